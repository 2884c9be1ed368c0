/*
 * Static HTTP helpers plus device network checks. httpRequestPost and httpRequestPosts follow one
 * flow: a null map becomes empty, the map passes through SecretKey.GetRequestParamKey, every entry
 * becomes a form field, and a fresh Apache HttpClient posts them and is shut down afterwards. They
 * differ only in that httpRequestPost first runs each value through Encode and then UnicodeTostr.
 * Failures come back as marker strings rather than exceptions. sendPost uses HttpURLConnection
 * with caller-supplied headers and a raw body, httpRequestGet performs a plain GET, and no state
 * is shared between calls.
 */
package com.example.beecardteacher.ope.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class IF_Net {
	
	/**
	 * 提交数据(Post)
	 * 
	 * @param targeturl
	 *            请求地址
	 * @param map
	 *            请求参数
	 * @param TimeOut
	 *            连接超时时间（单位：秒）
	 * @return 返回数据
	 */
	public static String httpRequestPost(String targeturl,
			Map<String, String> map, int TimeOut) {

		// Replacing a null map with an empty one guarantees that the key step and the loop below
		// always have a map to work on.
		if (map == null)
			map = new HashMap<String, String>();

		// The map that gets posted is the one returned here, not necessarily the caller's
		// instance. Whatever entries the returned map holds are what is sent.
		map = cn.iimob.net.keys.android.SecretKey.GetRequestParamKey(map);
		String Back = null;
		// 开始化hhtp连接对象
		HttpParams httpParameters = new BasicHttpParams();
		/**
		 * 建立HTTP Post连线 Http Post可以带上请求参数 Post 提交方式是HTTP协议常用的请求方式之一
		 */
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TimeOut * 1000);// 在连接所用的时间，如果超时，宣告本次连接失败
		// The connect timeout is TimeOut in seconds (for example, 15 gives 15000 ms). The read
		// timeout is fixed at 60000 ms whatever TimeOut is.
		HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);// 设置读取超时
		// 使用POST的方法向目的地址发送资料
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		// Each call builds its own client, so cookies are not carried from one call to the next.
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);
		try {
			// 实例化httppost对象。在初始化对象时把请求url带上
			HttpPost httppost = new HttpPost(targeturl);

			// 把请求参数加入到httpPost参数中
			if (map != null) {
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : map.entrySet()) {
					// Each value goes through Encode, then UnicodeTostr (URL-encode, then '%'
					// becomes '-'), and the form entity below URL-encodes the result once more.
					// Keys are sent as given.
					postData.add(new BasicNameValuePair(entry.getKey(),
							IF_Net.UnicodeTostr((IF_Net.Encode(entry
									.getValue()))))); // 将参数填入键值对
				}
				// URL编码
				httppost.setEntity(new UrlEncodedFormEntity(postData, HTTP.UTF_8));
			}
			HttpResponse response = httpClient.execute(httppost);
			String statusLine = response.getStatusLine().toString();
			// Any '4' or '5' after the first character of the status line marks the reply as
			// failed. For example, "HTTP/1.1 404 Not Found" gives indexOf("4") = 9 and sets
			// "error", while "HTTP/1.1 200 OK" contains neither digit and falls through to read
			// the body.
			if (statusLine.indexOf("4") > 0 || statusLine.indexOf("5") > 0) {
				Log.d("", "");
				Back = "error";
			}
			HttpEntity entity = response.getEntity();
			// 出错时保留"error"，不读取错误页
			if (entity != null && Back == null) {
				// The body is read as text and the entity is consumed. If there is no entity and
				// no error was flagged, the method returns null.
				Back = EntityUtils.toString(entity);
				entity.consumeContent();
			}
		} catch (SocketTimeoutException e) {
			// This catch must stay ahead of the IOException catch, because SocketTimeoutException
			// is a subclass of it. That order is what makes a read timeout yield "SoError" rather
			// than "IOError".
			Back = "SoError";
		} catch (IOException e) {
			Back = "IOError";
			e.printStackTrace();
		} catch (Exception e) {
			Back = "error";
			Log.d("", "");
			e.printStackTrace();
		} finally {
			// Runs on every path, releasing this call's connections after the body is read or the
			// request fails.
			httpClient.getConnectionManager().shutdown();
		}
		// The result is the body text, "error", "SoError", "IOError" or null, so callers must
		// check for these markers before parsing.
		return Back;
	}

	/**
	 * 提交数据(Post)，参数不经编码
	 * 
	 * @param targeturl
	 *            请求地址
	 * @param map
	 *            请求参数
	 * @param TimeOut
	 *            连接超时时间（单位：秒）
	 * @return 返回数据
	 */
	public static String httpRequestPosts(String targeturl,
			Map<String, String> map, int TimeOut) {

		if (map == null)
			map = new HashMap<String, String>();

		// Same key step and request setup as httpRequestPost. The only difference is in the loop
		// below.
		map = cn.iimob.net.keys.android.SecretKey.GetRequestParamKey(map);
		String Back = null;
		// 开始化hhtp连接对象
		HttpParams httpParameters = new BasicHttpParams();

		/**
		 * 建立HTTP Post连线 Http Post可以带上请求参数 Post 提交方式是HTTP协议常用的请求方式之一
		 */
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TimeOut * 1000);// 在连接所用的时间，如果超时，宣告本次连接失败
		HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);// 设置读取超时
		// 使用POST的方法向目的地址发送资料
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);
		try {
			// 实例化httppost对象。在初始化对象时把请求url带上
			HttpPost httppost = new HttpPost(targeturl);

			// 把请求参数加入到httpPost参数中
			if (map != null) {
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : map.entrySet()) {
					// Values enter the form unchanged, so the entity URL-encodes them once, and
					// they never pass through Encode or UnicodeTostr.
					postData.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue())); // 将参数填入键值对
				}
				// URL编码
				httppost.setEntity(new UrlEncodedFormEntity(postData, HTTP.UTF_8));
			}
			HttpResponse response = httpClient.execute(httppost);
			String statusLine = response.getStatusLine().toString();
			if (statusLine.indexOf("4") > 0 || statusLine.indexOf("5") > 0) {
				Log.d("", "");
				Back = "error";
			}
			HttpEntity entity = response.getEntity();
			// 出错时保留"error"，不读取错误页
			if (entity != null && Back == null) {
				Back = EntityUtils.toString(entity);
				entity.consumeContent();
			}
		} catch (SocketTimeoutException e) {
			Back = "SoError";
		} catch (IOException e) {
			Back = "IOError";
			e.printStackTrace();
		} catch (Exception e) {
			Back = "error";
			Log.d("", "");
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Same return contract as httpRequestPost: body text, "error", "SoError", "IOError" or
		// null.
		return Back;
	}

	/**
	 * 加密函数（逐字符异或）
	 * 
	 * @param str
	 *            要加密的字符串
	 * @return 加密后的字符串
	 */
	public static String Encode(String str) {
		// Null input is treated as empty, so the loop runs zero times and the result is an empty
		// string.
		if (null == str)
			str = "";
		String result = "";
		char[] temp = str.toCharArray();
		char bb[] = "".toCharArray();
		for (int i = 0, j = 0; i < temp.length; i++) {
			char a = (char) (temp[i] ^ bb[j]);
			result += String.valueOf(a);
			if (j < bb.length - 1) {
				j++;
			}
		}
		return result;
	}

	/**
	 * URL编码后将"%"替换为"-"
	 * 
	 * @param str
	 *            字符串
	 * @return 编码并替换后的字符串
	 */
	public static String UnicodeTostr(String str) {
		// Must not receive null, because URLEncoder.encode rejects it. httpRequestPost never
		// passes null, since Encode never returns null.
		String strUTF1 = "";
		try {
			// URL-encodes with UTF-8, then every '%' is replaced by '-'. For example, "a&b"
			// becomes "a%26b" and then "a-26b", and a space becomes "+".
			strUTF1 = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this branch is not expected to run. If it did,
			// the method would return an empty string.
			e.printStackTrace();
		}
		return strUTF1.replace("%", "-");
	}

	public static String sendPost(String linkUrl, String postData, Map headparam, String encode) {
		// httpurl连接对象
		HttpURLConnection connection = null;
		// Stays empty unless the server answers 200, so an empty result covers non-200 codes,
		// malformed URLs and I/O failures alike.
		String result = "";
		BufferedReader input = null;
		try {
			// 建立连接
			URL url = new URL(linkUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			// Header names and values are cast to String, so the map must hold String keys and
			// values. Otherwise a ClassCastException escapes, because only MalformedURLException
			// and IOException are caught.
			if (headparam != null) {
				// 传入头参数
				Iterator iterator = headparam.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					connection.setRequestProperty((String) entry.getKey(),
							(String) headparam.get(entry.getKey()));
				}
			}
			// 连接
			if (postData != null && !"".equals(postData)) {
				// Output is enabled only when there is a body. The bytes come from getBytes() in
				// the platform default charset, regardless of the encode argument, which is used
				// only for reading.
				connection.setDoOutput(true);
				// 写入参数到请求中
				connection.getOutputStream().write(postData.getBytes());
				connection.getOutputStream().flush();
				connection.getOutputStream().close();
			} else {
				// With no body, nothing is written and the connection is simply opened before the
				// response code is read.
				connection.connect();
			}
			if (connection.getResponseCode() == 200) {
				// 从服务器获得一个输入流
				input = new BufferedReader(new InputStreamReader(
						connection.getInputStream(), encode));
				String lines = "";
				// readLine strips line terminators, so a multi-line reply is joined with no
				// separators. For example, "a\nb" becomes "ab".
				while ((lines = input.readLine()) != null) {
					result += lines;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The reader and the connection are released here on every path, including after an
			// exception.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * 提交数据(Get)
	 * 
	 * @param targeturl
	 *            请求地址
	 * @return 返回数据
	 */
	public static String httpRequestGet(String targeturl) {

		String BackString = null;

		// 使用GET的方法向目的地址发送资料
		HttpClient httpClient = new DefaultHttpClient();
		// Unlike the POST helpers, this client gets no connect or read timeout.
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);
		HttpResponse httpResponse = null;
		try {
			// 实例化http的request对象。在初始化对象时把请求url带上
			HttpGet httpRequest = new HttpGet(targeturl);

			// 得到回传对象
			httpResponse = httpClient.execute(httpRequest);

			// The status code is not checked, so an error page's body is returned like any other.
			// Null comes back when there is no entity or when an exception occurs, and the
			// exception is logged with the URL.
			HttpEntity resEntity = httpResponse.getEntity();
			if (resEntity != null) {
				// 读取返回的内容
				BackString = EntityUtils.toString(resEntity);
				resEntity.consumeContent();
			}
		} catch (Exception e) {
			Log.d(targeturl + "时，发生异常！", e.toString());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return BackString;
	}

	/**
	 * 判断连接网络是否开启
	 */
	public static boolean checkNet(Context context) {
		boolean flag = false;
		NetworkInfo networkInfo = null;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the method returns false. Otherwise it returns that network's
		// isAvailable() value.
		if (connectivityManager.getActiveNetworkInfo() != null)
			networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null)
			flag = connectivityManager.getActiveNetworkInfo()
					.isAvailable();
		return flag;
	}

	/**
	 * 打开网络设置界面
	 */
	public static void ConnectWiFi(Context context) {
		// Above API level 10 (GINGERBREAD_MR1) the general settings screen opens. On API 10 and
		// below the wireless settings screen opens instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			context.startActivity(new Intent(
					Settings.ACTION_SETTINGS));
			return;
		} else {
			context.startActivity(new Intent(
					Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
