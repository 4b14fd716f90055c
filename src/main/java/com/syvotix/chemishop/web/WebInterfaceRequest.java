/*
 * Sends a form-encoded POST to the service base URL and returns the response body as a string with
 * Unicode escapes decoded. getWebPost adds the op, client and act fields to the caller's list and
 * calls doPost. doPost runs the request with Apache HttpClient and reads the body only on HTTP
 * 200, using downloadFromInputStream. A failed request gives an empty string, and a failed read
 * gives null.
 */
package com.syvotix.chemishop.web;

import android.text.TextUtils;
import android.util.Log;

import com.syvotix.chemishop.common.utils.UncodeConvertUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class WebInterfaceRequest {
	public static final String getWebPost(String act, String op, List<NameValuePair> params) {

		String url =UrlManager.REQUEST_SERVICE_URL;
	  String	 operateArg = "index";
		// The caller's list is changed in place; with a null list no fields are added and the POST
		// is sent without a body.
		if (params != null) {
			// op falls back to "index" when it is null or empty.
			if (op != null && !TextUtils.isEmpty(op)) {
				operateArg = op;
			}
			params.add(new BasicNameValuePair("op", operateArg));
			params.add(new BasicNameValuePair("client", "android"));
			params.add(new BasicNameValuePair("act", act));

		}
		// 请求参数可能含密码或令牌，只记录接口名
		Log.i("devlog", "getWebPost:  act: " + act + " op: " + operateArg);
		String reString = UncodeConvertUtils.decodeUnicode(doPost(url, params));
		Log.i("devlog", "post--> result11:  " + reString);
		return reString;
	}
	public static String doPost(String baseUrl, List<NameValuePair> values) {
		Log.i("devlog", "post--> url:  " + baseUrl);
		InputStream is = null;
		String result = "";
		HttpPost request = new HttpPost(baseUrl);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// An empty or null list sends no entity at all.
			if ((values != null) && (values.size() > 0)) {
				request.setEntity(new UrlEncodedFormEntity(values, HTTP.UTF_8));
			}
			HttpResponse response = client.execute(request);
			// A non-200 status leaves is null, so the method returns "".
			if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is != null)
			result = downloadFromInputStream(is);
		return result;
	}
	
	public static String downloadFromInputStream(InputStream is) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String line;
			// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// Reached only after an IOException while reading, so callers may get null here.
		return null;
	}
}
