package com.evverio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evverio.common.Common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求：POST Common.ASYNHTTPREQUEST + page，请求体为 JSON（头像上传为 multipart），
 * 回调在主线程执行
 */
public class AsynHttpUtils {
	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 15000;
	private static ExecutorService executorService = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsynHttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsynHttpUtils() {
	}

	public void YoJuRequest(Context context, HttpRequest.HttpMethod method, String page,
			JSONObject jsonObject, RequestCallBack<String> callBack) {
		send(method, page, jsonObject, null, callBack);
	}

	public void YoJuHeadRequest(Context context, HttpRequest.HttpMethod method, String page,
			JSONObject jsonObject, File file, RequestCallBack<String> callBack) {
		send(method, page, jsonObject, file, callBack);
	}

	public void DeleteYoJuRequest(HttpRequest.HttpMethod method, String page,
			JSONObject jsonObject, RequestCallBack<String> callBack) {
		send(method, page, jsonObject, null, callBack);
	}

	public void UpLoadYoJuRequest(HttpRequest.HttpMethod method, String page,
			JSONObject jsonObject, RequestCallBack<String> callBack) {
		send(method, page, jsonObject, null, callBack);
	}

	private void send(final HttpRequest.HttpMethod method, final String page,
			final JSONObject jsonObject, final File file, final RequestCallBack<String> callBack) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(Common.ASYNHTTPREQUEST + page).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					if (file == null) {
						writeJson(conn, jsonObject);
					} else {
						writeMultipart(conn, jsonObject, file);
					}
					final int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						final String msg = code + " " + conn.getResponseMessage();
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(new HttpException(msg), msg);
							}
						});
						return;
					}
					final String result = read(conn.getInputStream());
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void writeJson(HttpURLConnection conn, JSONObject jsonObject) throws IOException {
		byte[] body = jsonObject.toJSONString().getBytes(CHARSET);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
	}

	private void writeMultipart(HttpURLConnection conn, JSONObject jsonObject, File file)
			throws IOException {
		String boundary = "----AsynHttpUtils" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"json\"\r\n"
				+ "Content-Type: application/json; charset=utf-8\r\n\r\n").getBytes(CHARSET));
		body.write(jsonObject.toJSONString().getBytes(CHARSET));
		body.write(("\r\n--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		in.close();
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
		conn.setFixedLengthStreamingMode(body.size());
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
	}

	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString(CHARSET);
	}
}
