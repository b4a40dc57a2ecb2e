/*
 * Stand-in for the operator's gate server (HttpDataService.HOST_URL and FEEDBACK_HOST_URL): a small working
 * replacement, used by the tests and the start only. It answers every sid HttpDataService sends, on 127.0.0.1,
 * in the shape JsonFactory reads, with real state in memory seeded from stubs/gatestub/gate-data.json.
 * It also serves GET /traffic?adcode=N (stubs/gatestub/traffic/N.xml) and GET /download/NAME (a generated file).
 */
package gatestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GateServer {
	private static final String DIR = "stubs/gatestub/";
	private static final String[] PROFILE = { "username", "sex", "email", "birthday", "telephone" };
	private static final String[] VEHICLE = { "vehicleColor", "vehicleNo", "enginNo", "rackNo", "mobileNo", "ownerName" };
	private static final String UNBOUND = "该终端未绑定账号";
	private static final String NO_USER = "用户不存在";

	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, JSONObject> requests = new HashMap<String, JSONObject>();
	private final Random random = new Random();

	private GateServer() throws IOException {
		try {
			data = new JSONObject(new String(Files.readAllBytes(new File(DIR + "gate-data.json").toPath()), UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/gate", this::gate);
		server.createContext("/traffic", this::traffic);
		server.createContext("/download/", this::download);
	}

	/** Starts a server with fresh state from the data file, on a free port. */
	public static GateServer start() throws IOException {
		GateServer gate = new GateServer();
		gate.server.start();
		return gate;
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The value for HttpDataService.HOST_URL and FEEDBACK_HOST_URL. */
	public String url() {
		return baseUrl() + "/gate?";
	}

	/** The live state (layout as in gate-data.json); tests may change it between requests. */
	public JSONObject data() {
		return data;
	}

	/** The last reqData received for the sid, as sent, or null. */
	public synchronized JSONObject lastRequest(String sid) {
		return requests.get(sid);
	}

	private void gate(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String reply;
		synchronized (this) {
			try {
				String raw = q.get("reqData");
				JSONObject req = raw == null || raw.isEmpty() ? new JSONObject() : new JSONObject(raw);
				requests.put(q.get("sid"), req);
				reply = answer(String.valueOf(q.get("sid")), req).toString();
			} catch (JSONException | RuntimeException e) {
				e.printStackTrace();
				reply = "{\"status\":{\"code\":\"1\",\"msg\":\"服务器内部错误\"}}";
			}
		}
		send(ex, 200, "application/json; charset=utf-8", reply.getBytes(UTF_8));
	}

	private JSONObject answer(String sid, JSONObject req) throws JSONException {
		JSONObject a;
		JSONObject d;
		JSONArray rows = new JSONArray();
		switch (sid) {
		case "90001":
			return register(req);
		case "90002": // login
			a = account("loginName", req.optString("loginName"));
			if (a == null || !a.getString("password").equals(req.optString("password"))) {
				return fail("用户名或密码错误");
			}
			if (!a.optBoolean("bound")) {
				return fail("该账号未绑定终端");
			}
			return ok(new JSONObject().put("imei", a.getString("imei")).put("sim", a.getString("sim"))
					.put("userId", a.getString("userId")).put("loginState", a.getString("loginState")));
		case "90003": // location
			if ((d = device(req)) == null) {
				return fail(UNBOUND);
			}
			JSONObject pos = d.getJSONObject("position");
			return ok(new JSONObject().put("rows", pos)).put("state", pos.optString("state"));
		case "90004": // track dates, newest first
			if ((d = device(req)) == null) {
				return fail(UNBOUND);
			}
			TreeSet<String> dates = new TreeSet<String>(Collections.reverseOrder());
			for (JSONObject t : list(d.getJSONArray("trips"), "startTime")) {
				dates.add(t.getString("startTime").substring(0, 10));
			}
			if ("0".equals(req.optString("type"))) {
				dates.retainAll(Collections.singleton(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
			}
			for (String s : dates) {
				rows.put(new JSONObject().put("time", s));
			}
			return ok(new JSONObject().put("rows", rows));
		case "90005": // trips of a day
			if ((d = device(req)) == null) {
				return fail(UNBOUND);
			}
			for (JSONObject t : list(d.getJSONArray("trips"), "startTime")) {
				if (t.getString("startTime").startsWith(req.optString("queryTime") + " ")) {
					rows.put(new JSONObject().put("traveId", t.getString("traveId"))
							.put("startTime", t.getString("startTime").substring(11))
							.put("endTime", t.getString("endTime").substring(11))
							.put("startDesc", t.getString("startDesc")).put("endDesc", t.getString("endDesc")));
				}
			}
			return ok(new JSONObject().put("rows", rows));
		case "90006": // track points within [startTime, endTime]
			if ((d = device(req)) == null) {
				return fail(UNBOUND);
			}
			for (JSONObject p : list(d.getJSONArray("points"), "gpstime")) {
				String t = p.getString("gpstime");
				if (t.compareTo(req.optString("startTime")) >= 0 && t.compareTo(req.optString("endTime")) <= 0) {
					rows.put(p);
				}
			}
			return ok(new JSONObject().put("rows", rows));
		case "90007": // modify password
			if ((a = account("loginName", req.optString("loginName"))) == null) {
				return fail(NO_USER);
			}
			if (!a.getString("password").equals(req.optString("oldpassword"))) {
				return fail("原密码错误");
			}
			a.put("password", req.optString("newpassword"));
			return ok(new JSONObject());
		case "90008": // version
			JSONObject v = data.getJSONObject("version");
			return ok(new JSONObject().put("version", v.getString("version"))
					.put("upload", baseUrl() + v.getString("upload")));
		case "90009": // user info
			if ((a = bound(req.optString("imei"))) == null) {
				return fail(UNBOUND);
			}
			JSONObject info = new JSONObject();
			for (String k : new String[] { "username", "password", "loginName", "imei", "sim", "termNum", "sex",
					"email", "birthday", "telephone" }) {
				info.put(k, a.optString(k));
			}
			JSONObject car = a.optJSONObject("vehicle");
			for (String k : VEHICLE) {
				info.put(k, car == null ? "" : car.optString(k));
			}
			return ok(info);
		case "90010": // update user info; termNum arrives URL-encoded once more
			if ((a = bound(req.optString("imei"))) == null) {
				return fail(UNBOUND);
			}
			for (String k : new String[] { "sex", "email", "telephone", "birthday" }) {
				a.put(k, req.optString(k));
			}
			a.put("termNum", URLDecoder.decode(req.optString("termNum"), UTF_8));
			return ok(new JSONObject());
		case "90012": // unbind
			if ((a = bound(req.optString("imei"))) == null) {
				return fail(UNBOUND);
			}
			a.put("bound", false);
			return ok(new JSONObject());
		case "90013": // reset password
			if ((a = account("loginName", req.optString("loginName"))) == null) {
				return fail(NO_USER);
			}
			String password = sixDigits();
			a.put("password", md5(password));
			return reply("0", "密码已重置，新密码为" + password, new JSONObject());
		case "90019": // register vehicle
			if ((a = account("userId", req.optString("userId"))) == null) {
				return fail(NO_USER);
			}
			JSONObject vehicle = new JSONObject();
			for (String k : VEHICLE) {
				vehicle.put(k, req.optString(k));
			}
			a.put("vehicle", vehicle).put("loginState", "1");
			return ok(new JSONObject());
		case "90020": // violations of the account's vehicle, totals summed from the rows
			if ((a = account("userId", req.optString("userId"))) == null) {
				return fail(NO_USER);
			}
			if (a.optJSONObject("vehicle") == null) {
				return fail("您还没有登记车辆信息");
			}
			JSONArray found = data.getJSONObject("violations").optJSONArray(a.getJSONObject("vehicle").optString("vehicleNo"));
			int points = 0;
			BigDecimal fee = BigDecimal.ZERO;
			for (JSONObject r : list(found == null ? new JSONArray() : found, "illegalTime")) {
				points += r.getInt("points");
				fee = fee.add(new BigDecimal(r.getString("fee")));
				rows.put(r);
			}
			return ok(new JSONObject().put("totalTimes", String.valueOf(rows.length()))
					.put("totalPoints", String.valueOf(points)).put("totalFee", fee.toPlainString()).put("rows", rows));
		case "70014": // feedback
			if (req.optString("content").trim().isEmpty()) {
				return fail("反馈内容不能为空");
			}
			data.getJSONArray("feedback").put(req);
			return ok(new JSONObject());
		default:
			return fail("未知的服务：" + sid);
		}
	}

	private JSONObject register(JSONObject req) throws JSONException {
		String imei = req.optString("imei");
		if (req.optString("loginName").isEmpty()) {
			return fail("用户名不能为空");
		}
		if (imei.isEmpty()) {
			return fail("终端IMEI不能为空");
		}
		if (account("loginName", req.optString("loginName")) != null) {
			return fail("该用户名已被注册");
		}
		if (bound(imei) != null) {
			return fail("该终端已被其他账号绑定");
		}
		String password = req.optString("password");
		if (password.isEmpty()) {
			password = sixDigits();
		}
		int userId = 1000;
		for (JSONObject a : list(data.getJSONArray("accounts"), null)) {
			userId = Math.max(userId, a.getInt("userId"));
		}
		JSONObject a = new JSONObject().put("userId", String.valueOf(userId + 1))
				.put("loginName", req.optString("loginName")).put("password", md5(password))
				.put("termNum", req.optString("tremNum")).put("imei", imei).put("sim", req.optString("sim"))
				.put("bound", true).put("loginState", "0");
		for (String k : PROFILE) {
			a.put(k, req.optString(k));
		}
		data.getJSONArray("accounts").put(a);
		JSONObject devices = data.getJSONObject("devices");
		if (!devices.has(imei)) {
			JSONObject pos = new JSONObject().put("state", "0");
			for (String k : new String[] { "longitude", "latitude", "gpstime", "speed", "direction", "desc" }) {
				pos.put(k, "");
			}
			devices.put(imei, new JSONObject().put("position", pos).put("trips", new JSONArray())
					.put("points", new JSONArray()));
		}
		return ok(new JSONObject().put("password", password));
	}

	private JSONObject account(String key, String value) throws JSONException {
		for (JSONObject a : list(data.getJSONArray("accounts"), null)) {
			if (a.optString(key).equals(value)) {
				return a;
			}
		}
		return null;
	}

	/** The account the device is bound to, or null. */
	private JSONObject bound(String imei) throws JSONException {
		for (JSONObject a : list(data.getJSONArray("accounts"), null)) {
			if (a.optBoolean("bound") && a.optString("imei").equals(imei)) {
				return a;
			}
		}
		return null;
	}

	/** The data of the request's device while it is bound, or null. */
	private JSONObject device(JSONObject req) throws JSONException {
		String imei = req.optString("imei");
		return bound(imei) == null ? null : data.getJSONObject("devices").optJSONObject(imei);
	}

	/** The array's objects, sorted by the given key when it is not null. */
	private static List<JSONObject> list(JSONArray array, String sortKey) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		if (sortKey != null) {
			list.sort(Comparator.comparing(o -> o.optString(sortKey)));
		}
		return list;
	}

	private static JSONObject reply(String code, String msg, JSONObject body) throws JSONException {
		JSONObject r = new JSONObject().put("status", new JSONObject().put("code", code).put("msg", msg));
		return body == null ? r : r.put("data", body);
	}

	private static JSONObject ok(JSONObject body) throws JSONException {
		return reply("0", "success", body);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return reply("1", msg, null);
	}

	private String sixDigits() {
		return String.format("%06d", random.nextInt(1000000));
	}

	/** Lower-case hex MD5 of the UTF-8 bytes, as the app's MD5.getMD5. */
	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void traffic(HttpExchange ex) throws IOException {
		String adcode = query(ex).get("adcode");
		File file = new File(DIR + "traffic/" + adcode + ".xml");
		if (adcode == null || !adcode.matches("\\d+") || !file.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		} else {
			send(ex, 200, "text/xml; charset=utf-8", Files.readAllBytes(file.toPath()));
		}
	}

	private void download(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/download/".length());
		int size;
		synchronized (this) {
			size = data.optJSONObject("downloads").optInt(name, -1);
		}
		if (size < 0) {
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			return;
		}
		byte[] body = new byte[size];
		for (int i = 0; i < size; i++) {
			body[i] = (byte) (i * 31 + name.length());
		}
		send(ex, 200, "application/vnd.android.package-archive", body);
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> map = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String part : raw == null ? new String[0] : raw.split("&")) {
			int i = part.indexOf('=');
			map.put(URLDecoder.decode(i < 0 ? part : part.substring(0, i), UTF_8),
					i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), UTF_8));
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// a client that sends Accept-Encoding: gzip gets the body gzipped, as web servers do
		boolean gzip = String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
		if (gzip) {
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(code, gzip ? 0 : body.length);
		try (OutputStream out = gzip ? new GZIPOutputStream(ex.getResponseBody()) : ex.getResponseBody()) {
			out.write(body);
		}
	}
}
