/*
 * Fetches server replies as text through PayTools.getHttpResponse. The GET helpers join the base
 * URL and query into one URL, while postRequest passes params where they pass null. Each call
 * builds a new PayTools with the stored context, casts element 0 of the returned array to the
 * response and returns its entity as a string. The result is null when there is no response or
 * when any exception is thrown.
 */
package com.ixtenia.framework.pay;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求辅助类
 */
public class HttpHelper {
	public static String lastResult = "";
	private boolean debugEnabled = false;
	/**
	 * Null when the no-arg constructor is used, and passed to PayTools as it is.
	 */
	private Context context;

	public HttpHelper() {
	}

	public HttpHelper(Context context) {
		this.context = context;
	}

	public String requestText(String baseUrl, String query) {
		try {
			String serverUrl = baseUrl + query;
			ArrayList headers = new ArrayList();
			// An empty header list and a null third argument make this the plain request, unlike
			// postRequest.
			HttpResponse response = (HttpResponse) new PayTools(this.context).getHttpResponse(serverUrl, headers, null)[0];
			if (response != null) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/** GET 请求，同 requestText */
	public String request(String baseUrl, String query) {
		return requestText(baseUrl, query);
	}

	/** GET 请求，同 requestText */
	public String sendRequest(String baseUrl, String query) {
		return requestText(baseUrl, query);
	}

	/** 以表单方式 POST 参数 */
	public String postRequest(String url, String params) {
		try {
			// Same path as requestText, except that params fill the third argument and the URL is
			// used unchanged.
			HttpResponse response = (HttpResponse) new PayTools(this.context).getHttpResponse(url, new ArrayList(), params)[0];
			if (response != null) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public void setDebugEnabled(boolean enabled) {
		this.debugEnabled = enabled;
	}
}
