/*
 * Static app settings; FileTools.init fills both directory paths.
 */
package com.evverio.log;

public class AppConfig {
    // 程序名字
    public static String APP_NAME = "LogService";
    public static String Boot_File;
    public static String Cache_Dir;
}
