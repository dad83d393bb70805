package com.evverio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天消息时间：保存为 yyyy-MM-dd HH:mm:ss，显示为 HH:mm
 */
public class DateUtil {
	private static final String SEND_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String HOURS_FORMAT = "HH:mm";

	public static String getSendMessageDate() {
		return new SimpleDateFormat(SEND_FORMAT).format(new Date());
	}

	public static String getHours(String sendDate) {
		try {
			Date date = new SimpleDateFormat(SEND_FORMAT).parse(sendDate);
			return new SimpleDateFormat(HOURS_FORMAT).format(date);
		} catch (ParseException e) {
			return sendDate;
		}
	}
}
