/*
 * Retrofit converter that reads every response body as UTF-8 JSON into BaseData typed by the class
 * given to the constructor. Request bodies are never converted, and toBody always throws. Any read
 * or parse failure is rethrown as ConversionException, which Retrofit reports to the request's
 * failure callback.
 */
package com.bm.qimilife.http;

import com.bm.qimilife.bean.BaseData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * 把返回的 json 解析成 BaseData&lt;mClass&gt;：object 为 mClass，list、siteTime 为 List&lt;mClass&gt;。
 * mClass 为空时只解析外层的 status、msg、Token 等，不读 data。
 */
public class ApiConverter implements Converter {

	private static final Gson gson = new Gson();

	private Class<?> mClass;

	public ApiConverter(Class<?> mClass) {
		this.mClass = mClass;
	}

	@Override
	public Object fromBody(TypedInput body, Type type) throws ConversionException {
		try {
			JsonObject json = JsonParser.parseReader(new InputStreamReader(body.in(), "UTF-8")).getAsJsonObject();
			if (mClass == null) {
				// Removing data first keeps Gson from mapping it when no target class is known, so
				// an unexpected data shape cannot fail the whole response.
				json.remove("data");
				return gson.fromJson(json, BaseData.class);
			}
			return gson.fromJson(json, TypeToken.getParameterized(BaseData.class, mClass).getType());
		} catch (Exception e) {
			throw new ConversionException(e);
		}
	}

	@Override
	public TypedOutput toBody(Object object) {
		throw new UnsupportedOperationException();
	}
}
