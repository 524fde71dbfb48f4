/*
 * Builds a Retrofit proxy for the app's server on every call. The caller's context and a new error
 * handler are stored in static fields, and the RestAdapter is given that handler, a request
 * interceptor that adds nothing, the server URL as endpoint and a converter built from the passed
 * class. Each call replaces the shared static state, so error toasts always use the context of the
 * latest caller.
 */
package com.bm.qimilife.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public class ApiClient<T> {
	private static Context mContext;

	private static Handler errorHandler;

	private static CustomApiInterface customApiInterface;

	private static RequestInterceptor requestInterceptor = new RequestInterceptor() {
		@Override
		public void intercept(RequestFacade request) {

		}
	};

	public static CustomApiInterface getCustomApiClient(Context context, final Class<?> mClass) {
		mContext = context;
		// Handler() binds to the calling thread's looper, so getCustomApiClient must be called on
		// a thread that has one, such as the main thread.
		errorHandler = new Handler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				// msg.obj is expected to be a RetrofitError. Kinds are compared by ordinal, and a
				// CONVERSION error matches no branch, so it shows no toast.
				RetrofitError error = (RetrofitError) msg.obj;
				if (error.getKind().ordinal() == RetrofitError.Kind.NETWORK.ordinal()) {
					Toast.makeText(mContext, R.string.general_network_error, 300).show();
				} else if (error.getKind().ordinal() == RetrofitError.Kind.HTTP.ordinal()) {
					Toast.makeText(mContext, R.string.general_server_down, 300).show();
				} else if (error.getKind().ordinal() == RetrofitError.Kind.UNEXPECTED.ordinal()) {
					Toast.makeText(mContext, R.string.general_error, 300).show();
				}
			}
		};
		// The class passed in goes to the converter, so each proxy decodes responses for that one
		// type.
		RestAdapter restAdapter = new RestAdapter.Builder().setErrorHandler(new RetrofitErrorHandler(errorHandler))
				.setEndpoint(APP.getServerUrl() + "/").setRequestInterceptor(requestInterceptor)
				.setConverter(new ApiConverter(mClass)).build();

		customApiInterface = restAdapter.create(CustomApiInterface.class);

		return customApiInterface;
	}

	public interface CustomApiInterface {

		/** 单文件上传 */
		@Multipart
		@POST("/userinfoapi/uploadFaceImage")
		<T> void uploadHeader(@Part("oldToken") String oldToken, @Part("faceImage") TypedFile faceImage,
				Callback<BaseData<T>> response);

		/** 多文件上传 */
		@Multipart
		@POST("/{url}")
		<T> void uploadImages(@Path(value = "url", encode = false) String url, @PartMap HashMap<String, String> params,
				@PartMap Map<String, TypedFile> files, Callback<BaseData<T>> response);

		@Multipart
		@POST("/{url}")
		<T> void customMultiFileUpload(@Path(value = "url", encode = false) String url, @PartMap HashMap<String, String> params,
				@PartMap Map<String, TypedFile> files, Callback<BaseData<T>> response);

		/**
		 * With encode = false, url may contain slashes: "/messagesendapi/getSysMessage" is
		 * inserted as a path rather than escaped. params are sent as form fields.
		 */
		@FormUrlEncoded
		@POST("/{url}")
		<T> void customPostMethod(@Path(value = "url", encode = false) String url, @FieldMap HashMap<String, String> params,
				Callback<BaseData<T>> response);

		@GET("/{url}")
		<T> void customGetMethod(@Path(value = "url", encode = false) String url, Callback<BaseData<T>> response);

	}

}
