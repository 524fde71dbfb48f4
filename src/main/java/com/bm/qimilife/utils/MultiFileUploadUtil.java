/*
 * Singleton that sends form fields and files as one multipart POST through a shared OkHttp client
 * and reports the result to the single listener set beforehand. setOnUploadProcessListener must be
 * called before upload. A later call replaces the listener for every user of the instance.
 */
package com.bm.qimilife.utils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 表单方式上传文件：调用者在线程池里调 upload，本方法同步 POST，完成后在同一工作线程回调
 * onUploadDone（1 为成功，message 为服务器返回的原文）。
 */
public class MultiFileUploadUtil {

	private static MultiFileUploadUtil instance;

	private final OkHttpClient client = new OkHttpClient();
	private OnUploadProcessListener listener;

	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);
	}

	public static synchronized MultiFileUploadUtil getInstance() {
		if (instance == null) {
			instance = new MultiFileUploadUtil();
		}
		return instance;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.listener = listener;
	}

	/** 文本参数加文件（表单名为各自的键），返回码非 2xx 时回调 HTTP 状态码，连不上时回调 -1 */
	public void upload(String url, Map<String, String> params, Map<String, File> files) {
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.addFormDataPart(param.getKey(), param.getValue());
		}
		for (Map.Entry<String, File> file : files.entrySet()) {
			// Each file part takes its map key as the field name and the file's own name as
			// filename: key "img" with a file a.jpg sends field img named a.jpg.
			builder.addFormDataPart(file.getKey(), file.getValue().getName(),
					RequestBody.create(MediaType.parse("multipart/form-data"), file.getValue()));
		}
		Request request = new Request.Builder().url(url).post(builder.build()).build();
		try {
			Response response = client.newCall(request).execute();
			// Any 2xx status becomes 1; other statuses pass through, such as 500. The body text is
			// passed in both cases.
			listener.onUploadDone(response.isSuccessful() ? 1 : response.code(), response.body().string());
		} catch (IOException e) {
			listener.onUploadDone(-1, e.toString());
		}
	}
}
