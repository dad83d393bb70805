package com.evverio.utils.smile;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：assets/emoji.txt 每行 "图片名,[文字]"，把聊天文字中的 [文字] 换成对应的表情图片
 */
public class FaceConversionUtil {
	private static FaceConversionUtil mFaceConversionUtil = new FaceConversionUtil();
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	private volatile Map<String, String> emojiMap = new HashMap<String, String>();

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		return mFaceConversionUtil;
	}

	/**
	 * 读取表情配置文件
	 */
	public void getFileText(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("emoji.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int index = line.indexOf(',');
				if (index > 0) {
					map.put(line.substring(index + 1).trim(), line.substring(0, index).trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		emojiMap = map;
	}

	/**
	 * 把文字中的表情代码换成表情图片
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str);
		Map<String, String> map = emojiMap;
		Matcher matcher = FACE_PATTERN.matcher(str);
		while (matcher.find()) {
			String name = map.get(matcher.group());
			if (name == null) {
				continue;
			}
			int resId = context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());
			if (resId != 0) {
				spannableString.setSpan(new ImageSpan(context, resId), matcher.start(),
						matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
