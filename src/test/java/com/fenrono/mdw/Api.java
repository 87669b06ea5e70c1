package com.fenrono.mdw;

import android.content.Context;
import android.widget.EditText;
import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stub.WebServer;

/** Test helpers: calls to the stand-in server as the app makes them, and form filling. */
public class Api {

	/** POSTs the fields (name, value, ...) and returns the JSON answer. */
	public static JSONObject post(WebServer server, String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Registers the mobile with the password and stores its uid as the app does; returns the uid. */
	public static String signedIn(WebServer server, String mobile, String password) throws Exception {
		post(server, "/Api/User/sendCode", "mobile", mobile);
		String uid = post(server, "/Api/User/register", "mobile", mobile, "password", password, "nickname", "n",
				"yzm", server.outbox.get(mobile)).getJSONObject("data").getString("id");
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("uid", uid).commit();
		return uid;
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
