package com.rd.wdb.tools;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rd.wdb.custom.MyApplication;
import com.rd.wdb.vo.BaseParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Requests to the server: BaseParam.URL plus a path, with names and values paired by index. */
public class HttpApi {

	public interface HttpRequestListener<T> {
		void requestListener(T result);
	}

	/**
	 * Sends the pairs to BaseParam.URL + path and hands the reply body to the listener on the main
	 * thread; a failed request hands on "", which no caller can parse. isPost sends the pairs as a
	 * form, else as the query; canRetry lets a timed-out request be sent once more, which an
	 * action must not be.
	 */
	public static void generalRequest(String path, final HttpRequestListener<String> listener,
			List<String> param, List<String> value, boolean isPost, boolean canRetry) {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i < param.size(); i++) {
			params.put(param.get(i), value.get(i) == null ? "" : value.get(i));
		}
		String url = isPost ? BaseParam.URL + path : setWebUrl(path, param, value);
		StringRequest request = new StringRequest(isPost ? Request.Method.POST : Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listener.requestListener(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppTools.debug("HttpApi", String.valueOf(error));
						listener.requestListener("");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS * 4,
				canRetry ? 1 : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		MyApplication.getRequestQueue().add(request);
	}

	/** BaseParam.URL + path with the pairs URL-encoded as its query. */
	public static String setWebUrl(String path, List<String> param, List<String> value) {
		StringBuilder url = new StringBuilder(BaseParam.URL + path);
		for (int i = 0; i < param.size(); i++) {
			url.append(i == 0 ? "?" : "&").append(param.get(i)).append("=");
			try {
				url.append(URLEncoder.encode(value.get(i) == null ? "" : value.get(i), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return url.toString();
	}
}
