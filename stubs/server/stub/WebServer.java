package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's web server (BaseService.WEBPATH), which can't be had here. It listens on
 * 127.0.0.1, takes form-encoded POSTs and answers JSON, {"code":"success",...} or
 * {"code":"error","msg":...}. Its shops, ads, categories and items come from data.json beside this
 * file; the users it registers and the codes it "sends" (its outbox) live in memory. Any .png path
 * answers with placeholder.png.
 */
public class WebServer {

	private static final String DIR = "stubs/server/stub";
	/** Points that one check-in adds. */
	private static final int SIGN_SCORE = 10;

	/** The last code "sent" to each mobile, in the order they were sent. */
	public final Map<String, String> outbox = new LinkedHashMap<String, String>();
	private final Map<String, User> users = new HashMap<String, User>();
	private final Random random = new Random();
	private final JSONObject data;
	private final byte[] placeholder;
	private final HttpServer http;

	/** Starts listening on the given port of 127.0.0.1; 0 takes any free port. */
	public WebServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR, "data.json")), StandardCharsets.UTF_8));
		placeholder = Files.readAllBytes(Paths.get(DIR, "placeholder.png"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** What BaseService.WEBPATH is to be set to. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		try {
			if (path.endsWith(".png")) {
				body = placeholder;
			} else {
				JSONObject answer = answer(path, form(exchange.getRequestBody()));
				status = answer == null ? 404 : 200;
				body = (answer == null ? "" : answer.toString()).getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException | RuntimeException e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private JSONObject answer(String path, Map<String, String> p) throws JSONException {
		String mobile = p.get("mobile");
		User user = userById(p.get("user_id"));
		switch (path) {
			case "/Api/User/sendCode":
				return users.containsKey(mobile) ? error("该手机号已注册") : sendCode(mobile);
			case "/Api/User/sendCodePwd":
				return users.containsKey(mobile) ? sendCode(mobile) : error("该手机号未注册");
			case "/Api/User/register":
				if (!codeMatches(mobile, p.get("yzm"))) {
					return error("验证码错误");
				}
				if (users.containsKey(mobile)) {
					return error("该手机号已注册");
				}
				user = new User(String.valueOf(users.size() + 1), p.get("password"), p.get("nickname"));
				users.put(mobile, user);
				outbox.remove(mobile);
				return ok().put("data", user.data());
			case "/Api/User/findPwd":
				if (!codeMatches(mobile, p.get("yzm")) || !users.containsKey(mobile)) {
					return error("验证码错误");
				}
				users.get(mobile).password = p.get("pwd");
				outbox.remove(mobile);
				return ok();
			case "/Api/User/updatePwd":
				if (user == null) {
					return error("请先登录");
				}
				if (!user.password.equals(p.get("old_pwd"))) {
					return error("原密码错误");
				}
				if (!p.get("new_pwd").equals(p.get("repeat_new_pwd"))) {
					return error("两次输入的新密码不一致");
				}
				user.password = p.get("new_pwd");
				return ok();
			case "/Api/User/sign":
				if (user == null) {
					return error("请先登录");
				}
				String today = LocalDate.now().toString();
				if (today.equals(user.signedOn)) {
					return error("今天已经签到过了");
				}
				user.signedOn = today;
				user.score += SIGN_SCORE;
				return ok().put("score", String.valueOf(SIGN_SCORE));
			case "/Api/Home/main":
				return ok().put("data", data.getJSONArray("ads"));
			case "/Api/Home/shopList":
				return ok().put("data", page(data.getJSONArray("shops"), Integer.parseInt(p.get("page_curr")),
						Integer.parseInt(p.get("page_size"))));
			case "/Api/MianFeiDai/typeList":
				return ok().put("data", data.getJSONArray("categories"));
			case "/Api/MianFeiDai/goodsList":
				return goodsList(p.get("pid"), p.get("sid"));
			default:
				return null;
		}
	}

	private JSONObject sendCode(String mobile) throws JSONException {
		if (mobile == null || mobile.isEmpty()) {
			return error("请输入手机号");
		}
		outbox.put(mobile, String.format("%04d", random.nextInt(10000)));
		return ok();
	}

	private boolean codeMatches(String mobile, String code) {
		return code != null && code.equals(outbox.get(mobile));
	}

	private User userById(String id) {
		for (User user : users.values()) {
			if (user.id.equals(id)) {
				return user;
			}
		}
		return null;
	}

	private static JSONArray page(JSONArray all, int page, int size) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < all.length() && i < page * size; i++) {
			result.put(all.get(i));
		}
		return result;
	}

	/** The items of sub-category sid, refused unless sid is a child of top category pid. */
	private JSONObject goodsList(String pid, String sid) throws JSONException {
		JSONArray types = data.getJSONArray("categories");
		for (int i = 0; i < types.length(); i++) {
			JSONArray child = types.getJSONObject(i).getJSONArray("child");
			for (int j = 0; j < child.length(); j++) {
				JSONObject type = child.getJSONObject(j);
				if (type.getString("id").equals(sid) && type.getString("pid").equals(pid)) {
					JSONArray items = data.getJSONArray("items");
					JSONArray result = new JSONArray();
					for (int k = 0; k < items.length(); k++) {
						if (items.getJSONObject(k).getString("sid").equals(sid)) {
							result.put(items.get(k));
						}
					}
					return ok().put("data", result);
				}
			}
		}
		return error("分类不存在");
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", "success");
	}

	private static JSONObject error(String msg) throws JSONException {
		return new JSONObject().put("code", "error").put("msg", msg);
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static class User {
		final String id;
		final String name;
		String password;
		int score;
		String signedOn;

		User(String id, String password, String name) {
			this.id = id;
			this.password = password;
			this.name = name;
		}

		JSONObject data() throws JSONException {
			return new JSONObject().put("id", id).put("name", name).put("head_img", "/Uploads/head/" + id + ".png")
					.put("level", String.valueOf(1 + score / 100)).put("age", "").put("sex", "");
		}
	}
}
