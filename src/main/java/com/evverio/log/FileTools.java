/*
 * Works out storage paths from a Context: init fills the static fields here and
 * AppConfig.Boot_File and Cache_Dir, which stay null until it runs. With external storage mounted,
 * both AppConfig paths point to an APP_NAME folder on it, ending in a separator; otherwise they
 * point to the app cache directory without one.
 */
package com.evverio.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileTools {
    public static String APP_FILES;
    public static String SD_PATH;
    public static String SD_FILES;
    public Context context;


    public static void init(Context context) {
        APP_FILES = context.getFilesDir().getAbsolutePath();
        SD_PATH = hasSDCard() ? Environment.getExternalStorageDirectory()
                .getPath() : "";
        SD_FILES = SD_PATH + File.separator + AppConfig.APP_NAME;
        AppConfig.Boot_File = hasSDCard() ? SD_FILES + File.separator
                : context.getCacheDir().getPath();
        AppConfig.Cache_Dir = AppConfig.Boot_File;
    }



    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) ? true : false;
    }


}
