/*
 * Stand-in for the app's backend (https://m.mobile-portal.example/) and the activation service
 * (https://api.insurer.example/), which can't be reached here. An HTTPS server on 127.0.0.1:443
 * with the self-signed key store that build-res.sh makes; the JVM reaches it through
 * -Djdk.net.hosts.file=stubs/hosts and the key store as trust store (see pom.xml). It answers
 * from stubs/server/data.json and from what earlier calls did. The card payment itself happens in
 * the KuaiShua app and its processor: POST /stub/notify {quickposNo, result} is how that outside
 * side reports a payment.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubBackend implements HttpHandler {
	private static final File ROOT = new File("stubs/server");
	private static StubBackend running;

	private final JSONObject data;
	private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
	/** bizId to {quickposNo, state}, state waiting, success or fail. */
	private final Map<String, JSONObject> payments = new HashMap<String, JSONObject>();
	private final Map<String, String> activationCodes = new HashMap<String, String>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	private StubBackend() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File(ROOT, "data.json").toPath()), "UTF-8"));
	}

	/** Starts the server once per JVM; a later call, or one that finds the port taken, does nothing. */
	public static synchronized void start() throws Exception {
		if (running != null) {
			return;
		}
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
		keys.load(in, password);
		in.close();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, new SecureRandom());
		running = new StubBackend();
		try {
			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", running);
			server.start();
		} catch (BindException e) {
			// Another class loader of this JVM started it already.
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/stub/files/")) {
				File file = new File(ROOT, "files/" + new File(path).getName());
				if (!file.isFile()) {
					send(exchange, 404, "no such file");
				} else {
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				}
			} else if (path.equals("/publicAPI/findCode")) {
				findCode(exchange);
			} else if (path.equals("/cm/workflow/getNewVersion")) {
				send(exchange, 200, success(new JSONObject().put("Android", data.getJSONObject("version"))).toString());
			} else {
				String body = readBody(exchange);
				JSONObject answer;
				if (path.equals("/mobile/basedata/AppDetaileMobile/aPPborder")) {
					answer = order(new JSONObject(body));
				} else if (path.equals("/mobile/basedata/myTask/queryPayChannelAccount")) {
					answer = payChannel(new JSONObject(body));
				} else if (path.equals("/mobile/basedata/payment/pay")) {
					answer = pay(new JSONObject(body));
				} else if (path.equals("/mobile/basedata/payment/queryPayResult")) {
					answer = payResult(new JSONObject(body));
				} else if (path.equals("/stub/notify")) {
					answer = notifyPayment(new JSONObject(body));
				} else if (path.equals("/api/order-center/batch/imageUpLoad")) {
					answer = storeImages(body, false);
				} else if (path.equals("/api/order-center/batch/imageIdentify")) {
					answer = storeImages(body, true);
				} else {
					send(exchange, 404, "no such path");
					return;
				}
				send(exchange, 200, answer.toString());
			}
		} catch (Exception e) {
			send(exchange, 400, String.valueOf(e.getMessage()));
		}
	}

	private void findCode(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String imei = null;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("IMEI=")) {
				imei = URLDecoder.decode(pair.substring(5), "UTF-8");
			}
		}
		if (imei == null || imei.isEmpty()) {
			send(exchange, 400, "IMEI missing");
			return;
		}
		String code;
		synchronized (activationCodes) {
			code = activationCodes.get(imei);
			if (code == null) {
				code = Long.toHexString(new SecureRandom().nextLong()).toUpperCase();
				activationCodes.put(imei, code);
			}
		}
		send(exchange, 200, code);
	}

	private JSONObject order(JSONObject request) throws Exception {
		JSONObject order = data.getJSONObject("orders").optJSONObject(request.optString("processInstanceId"));
		if (order == null) {
			return fail("未找到订单 " + request.optString("processInstanceId"));
		}
		JSONObject delivery = new JSONObject().put("Tracenumber", order.getString("Tracenumber"));
		return success(new JSONObject().put("BorderDelivery", new JSONArray().put(delivery))
				.put("borderList", new JSONArray().put(order)));
	}

	private JSONObject payChannel(JSONObject request) throws Exception {
		JSONObject settlements = data.getJSONObject("settlements");
		String deptcode = request.optString("deptcode");
		Object settlementno = settlements.has(deptcode) ? settlements.get(deptcode) : JSONObject.NULL;
		return success(new JSONObject().put("settlementno", settlementno));
	}

	private JSONObject findOrderByBizId(String bizId) throws Exception {
		JSONObject orders = data.getJSONObject("orders");
		for (java.util.Iterator<String> keys = orders.keys(); keys.hasNext(); ) {
			JSONObject order = orders.getJSONObject(keys.next());
			if (order.getString("Paymentransaction").equals(bizId)) {
				return order;
			}
		}
		return null;
	}

	private synchronized JSONObject pay(JSONObject request) throws Exception {
		JSONObject pay = request.getJSONObject("payJsonStr");
		String bizId = pay.optString("bizId");
		JSONObject order = findOrderByBizId(bizId);
		if (order == null) {
			return fail("未找到业务单 " + bizId);
		}
		if (!order.getString("Totalpaymentamount").equals(pay.optString("amount"))) {
			return fail("支付金额与订单金额不符");
		}
		JSONObject payment = payments.get(bizId);
		if (payment != null && payment.getString("state").equals("success")) {
			return fail("订单已支付");
		}
		String quickposNo = "QP" + ids.incrementAndGet();
		payments.put(bizId, new JSONObject().put("quickposNo", quickposNo).put("state", "waiting"));
		return success(new JSONObject().put("quickposNo", quickposNo));
	}

	private synchronized JSONObject payResult(JSONObject request) throws Exception {
		JSONObject payment = payments.get(request.optString("bizId"));
		if (payment == null) {
			return fail("未找到支付记录");
		}
		String state = payment.getString("state");
		String message = state.equals("success") ? "支付成功" : state.equals("waiting") ? "等待支付结果" : "支付失败";
		return new JSONObject().put("status", state).put("message", message);
	}

	private synchronized JSONObject notifyPayment(JSONObject request) throws Exception {
		String result = request.optString("result");
		if (!result.equals("success") && !result.equals("fail")) {
			return fail("result must be success or fail");
		}
		for (JSONObject payment : payments.values()) {
			if (payment.getString("quickposNo").equals(request.optString("quickposNo"))) {
				payment.put("state", result);
				return success(payment);
			}
		}
		return fail("未找到支付流水 " + request.optString("quickposNo"));
	}

	/** A JSON array (BatchImageUploader) or a bare object (ImageUploadHelper) of images. */
	private JSONObject storeImages(String body, boolean identify) throws Exception {
		JSONArray list = body.trim().startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
		JSONArray stored = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject image = list.getJSONObject(i);
			byte[] bytes = decodeImage(image.optString("image"));
			if (bytes == null) {
				return new JSONObject().put("code", 400).put("msg", "图片缺失或无法解码: " + image.optString("fileName"));
			}
			if (identify && image.optString("imageType").isEmpty()) {
				return new JSONObject().put("code", 400).put("msg", "缺少 imageType");
			}
			String id = "IMG" + ids.incrementAndGet();
			synchronized (images) {
				images.put(id, bytes);
			}
			JSONObject entry = new JSONObject().put("id", id).put("fileName", image.optString("fileName"))
					.put("size", bytes.length);
			if (identify) {
				entry.put("imageType", image.getString("imageType"));
			}
			stored.put(entry);
		}
		JSONObject answer = stored.length() == 1 ? stored.getJSONObject(0) : new JSONObject().put("files", stored);
		return new JSONObject().put("code", 200).put("data", answer);
	}

	/** The bytes of a JPEG or PNG data URI, or null. */
	private static byte[] decodeImage(String dataUri) {
		int comma = dataUri.indexOf(',');
		if (!dataUri.startsWith("data:image/") || comma < 0) {
			return null;
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(dataUri.substring(comma + 1));
		} catch (IllegalArgumentException e) {
			return null;
		}
		boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 && (bytes[2] & 0xff) == 0xff;
		boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
		return jpeg || png ? bytes : null;
	}

	private static JSONObject success(JSONObject body) throws Exception {
		return new JSONObject().put("status", "success").put("message", "").put("body", body);
	}

	private static JSONObject fail(String message) throws Exception {
		return new JSONObject().put("status", "fail").put("message", message);
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		send(exchange, code, body.getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
