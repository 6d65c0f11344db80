package com.ixvovel.b02.sgybqks.help;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.BaseHttpResponse;
import com.ixvovel.b02.sgybqks.net.IHttpResponse;
import com.ixvovel.b02.sgybqks.net.RequestParams;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 异步网络请求
 */
public final class AsyncHttpHelper {

	private Gson gson;

	private AsyncHttpClient httpClient;

	private static AsyncHttpHelper instance;

	/**
	 * Http请求的辅助类
	 */
	private AsyncHttpHelper() {

		// Reads the static context, so the application must already have been created when this
		// singleton is first used.
		Context context = MyApplication.context;

		// A null context only prints a stack trace. Construction still continues and passes null
		// to the client.
		if (context == null) {
			try {
				throw new Exception("Application Context IS NULL!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		httpClient = new AsyncHttpClient(context);
	}

	/**
	 * 获取实例
	 *
	 * @return 单例
	 */
	private static AsyncHttpHelper getInstance() {
		// Lazy double-checked creation. Every static method below goes through here, so the first
		// call of any of them builds the client.
		if (instance == null) {
			synchronized (AsyncHttpClient.class) {
				if (instance == null) {
					instance = new AsyncHttpHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Get请求
	 *
	 * @param httpURL  HttpURL 地址
	 * @param response 返回
	 */
	public static void getRequest(String httpURL, final BaseHttpResponse response) {
		// A null parameter map sends the request without any parameters.
		getRequest(httpURL, null, response);
	}

	/**
	 * Get请求
	 *
	 * @param httpURL  HttpURL地址
	 * @param params   请求参数
	 * @param response 返回
	 */
	public static void getRequest(String httpURL, HashMap<String, String> params, final BaseHttpResponse response) {
		RequestParams requestParams = null;

		if (params != null) {
			requestParams = new RequestParams(params);
		}

		getInstance().httpClient.get(httpURL, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (response != null) {
					response.onFailure(error, content);
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (response != null) {
					response.onSuccess(content);
				}
			}
		});
	}

	/**
	 * 请求（以Post方式发送），返回内容解析为实体
	 *
	 * @param httpURL  HttpURL地址
	 * @param params   请求参数
	 * @param response 返回
	 * @param <Entity> 类型
	 */
	public static <Entity> void getRequest(String httpURL, HashMap<String, String> params, final IHttpResponse<Entity> response) {
		RequestParams requestParams = null;

		if (params != null) {
			requestParams = new RequestParams(params);
		}

		// This overload sends a POST even though it is named getRequest. Only the callback type
		// tells it apart from the GET overload.
		getInstance().httpClient.post(httpURL, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (response != null) {
					response.onFailure(error, content);
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (response != null) {
					// The entity type is the one the caller's callback names as IHttpResponse<Entity>.
					Type type = entityType(response.getClass());
					// Content that does not parse as the entity is reported as a failure.
					Entity entity;
					try {
						entity = jsonParser(content, type);
					} catch (JsonParseException e) {
						response.onFailure(e, content);
						return;
					}
					response.onSuccess(entity, content);
				}
			}
		});
	}

	/**
	 * The type argument that this class or one of its superclasses gives IHttpResponse; null when
	 * none names a type.
	 */
	private static Type entityType(Class<?> clz) {
		for (Class<?> c = clz; c != null; c = c.getSuperclass()) {
			for (Type t : c.getGenericInterfaces()) {
				if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == IHttpResponse.class) {
					return ((ParameterizedType) t).getActualTypeArguments()[0];
				}
			}
		}
		return null;
	}

	/**
	 * Json解析
	 *
	 * @param inString String字符串
	 * @param type     类型
	 * @param <Entity> 解析后类型
	 * @return 解析后类型
	 */
	public static <Entity> Entity jsonParser(String inString, Type type) throws JsonParseException {
		Entity entity = null;

		// An empty or null body, or a null type, returns null without parsing. Callers must handle
		// a null entity.
		if (!TextUtils.isEmpty(inString) && type != null) {
			if (getInstance().gson == null) {
				// The Gson instance is created lazily and reused by every parse and serialise
				// call.
				getInstance().gson = new Gson();
			}
			entity = getInstance().gson.fromJson(inString, type);
		}

		return entity;
	}

	/**
	 * Json解析
	 *
	 * @param inString String字符串
	 * @param clz      类型
	 * @param <Entity> 解析后类型
	 * @return 解析后类型
	 */
	public static <Entity> Entity jsonParser(String inString, Class<Entity> clz) throws JsonParseException {
		Entity entity = null;

		if (!TextUtils.isEmpty(inString) && clz != null) {
			if (getInstance().gson == null) {
				getInstance().gson = new Gson();
			}
			entity = getInstance().gson.fromJson(inString, clz);
		}

		return entity;
	}

	public static String getJson(Object entity) {
		// A null input returns null instead of the JSON text "null".
		if (entity == null) {
			return null;
		}
		if (getInstance().gson == null) {
			getInstance().gson = new Gson();
		}
		return getInstance().gson.toJson(entity);
	}

	/**
	 * Post请求
	 *
	 * @param httpURL  HttpURL地址
	 * @param response 返回
	 */
	public static void postRequest(String httpURL, final BaseHttpResponse response) {
		postRequest(httpURL, null, response);
	}

	/**
	 * Post请求
	 *
	 * @param httpURL  HttpURL地址
	 * @param params   请求参数
	 * @param response 返回
	 */
	public static void postRequest(String httpURL, HashMap<String, String> params, final BaseHttpResponse response) {
		RequestParams requestParams = null;

		if (params != null) {
			requestParams = new RequestParams(params);
		}

		getInstance().httpClient.post(httpURL, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (response != null) {
					response.onFailure(error, content);
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (response != null) {
					response.onSuccess(content);
				}
			}
		});
	}
}
