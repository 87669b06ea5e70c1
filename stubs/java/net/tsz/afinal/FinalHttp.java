package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Stand-in for afinal's FinalHttp (afinal is not served by any registry): a form-encoded HTTP POST
 * made off the main thread. onStart runs first; then onSuccess gets the body of a 200 answer, or
 * onFailure gets the error (errorNo is the HTTP status, 0 when no answer came), on the main thread.
 */
public class FinalHttp {

	private int timeout = 30 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(timeout);
					connection.setReadTimeout(timeout);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(params.toString().getBytes("UTF-8"));
					out.close();
					final int status = connection.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						final String message = connection.getResponseMessage();
						main.post(new Runnable() {
							public void run() {
								callBack.onFailure(null, status, message);
							}
						});
						return;
					}
					InputStream in = connection.getInputStream();
					final String body = new String(in.readAllBytes(), "UTF-8");
					in.close();
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, 0, e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
