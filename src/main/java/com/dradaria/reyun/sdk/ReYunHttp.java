/*
 * Sends a JSON body in a synchronous HTTP POST and reports the result to a callback on the calling
 * thread. A request succeeds only when the HTTP status is 200 and the response JSON has code 0.
 * Other outcomes go to onFailure with a code string: -2 for a timeout with no retries left or a
 * malformed URL, -3 for other I/O errors, -6 for unparsable JSON, and -7 for anything else.
 */
package com.dradaria.reyun.sdk;

import android.content.Context;

import com.dradaria.reyun.utils.CommonUtil;
import com.dradaria.reyun.utils.ReYunConst;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/** SDK网络请求类 */
public class ReYunHttp {

	private ReYunHttp() {
	}

	/**
	 * 同步提交http请求
	 * 
	 * @param url
	 *            主机url地址
	 * @param jsonText
	 *            要提交的json
	 * @param listener
	 *            该回调接口返回json文本.
	 * @param retryCount
	 *            超时重试次数, 成功不重试
	 */
	public static void postJson(Context context, String url, String jsonText,
			IReYunHttpListener listener, int retryCount) {
		CommonUtil.logi(ReYunConst.TAG, "========== Request Begin ==========");
		BufferedReader in = null;
		try {
			CommonUtil.logi(ReYunConst.TAG, "Request url:" + url);
			URL urlObj = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) urlObj
					.openConnection();
			connection.addRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.addRequestProperty("Accept-Charset", "UTF-8");
			
			//设置超时时间为30秒
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);

			connection.setRequestMethod("POST");
			// With a null body no output stream is opened, so the POST is sent with no content.
			if (jsonText != null) {
				connection.setDoOutput(true);
				DataOutputStream wr = new DataOutputStream(
						connection.getOutputStream());
				wr.writeBytes(jsonText);
				wr.flush();
				wr.close();
			}

			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			StringBuilder sb = new StringBuilder();

			int rspCode = connection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == rspCode) {
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}

				JSONObject jsonObj = new JSONObject(sb.toString());
				// A missing or non-integer code field becomes -1, so it counts as a failure, and
				// the server's message field is passed as the response text.
				int code = jsonObj.optInt("code", -1);
				if (code == 0) {
					listener.onSuccess(rspCode, jsonObj);
				} else {
					listener.onFailure(
							new Exception("Request nubia server failed! "
									+ "response Code=" + code),
							jsonObj.optString("message"));
				}
			} else {
				listener.onFailure(new Exception("Request http server failed!"),
						"response Code=" + rspCode);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			// 传入的重试次数为0 则上传失败
			if (retryCount == 0)
				listener.onFailure(e, "response Code=-2");
			else {
				// 重试次数不为0, 重试一次
				postJson(context, url, jsonText, listener, retryCount - 1);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			listener.onFailure(e, "response Code=-2");
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFailure(e, "response Code=-3");
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onFailure(e, "response Code=-6");
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailure(e, "response Code=-7");
		} finally {
			// The reader is closed on every path, including after failures.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		CommonUtil.logi(ReYunConst.TAG, "********** Request End **********");
	}

	/**
	 * Receives the result of postJson on the thread that called it.
	 */
	public static interface IReYunHttpListener {
		void onSuccess(int responseCode, JSONObject jsonObject);

		void onFailure(Throwable error, String response);
	}
}
