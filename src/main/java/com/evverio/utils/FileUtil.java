package com.evverio.utils;

import com.evverio.log.FileTools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * SD卡是否可用
	 */
	public static boolean avaiableMedia() {
		return FileTools.hasSDCard();
	}

	/**
	 * 拍照文件名
	 */
	public static String getPhotoFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
	}
}
