/* Stand-in for afinal's FinalHttp (afinal is served by no registry): real HTTP(S) requests over
 * HttpURLConnection on a worker thread, with the callbacks posted to the main thread. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class FinalHttp {
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private int timeout = 30000;

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		start("GET", url, null, null, null, false, callBack);
	}

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<String> callBack) {
		start("POST", url, entity, contentType, null, false, callBack);
	}

	public HttpHandler download(String url, String target, AjaxCallBack<File> callBack) {
		return download(url, target, false, callBack);
	}

	public HttpHandler download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		return start("GET", url, null, null, new File(target), isResume, callBack);
	}

	/** The body of a GET made on the calling thread, or null when it fails. */
	public Object getSync(String url) {
		try {
			return new String(read(open("GET", url, null, null, null), null, null, null), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private <T> HttpHandler start(final String method, final String url, final HttpEntity entity,
			final String contentType, final File target, final boolean isResume, final AjaxCallBack<T> callBack) {
		final HttpHandler handler = new HttpHandler();
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		WORKERS.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = open(method, url, entity, contentType,
							isResume && target.exists() ? target.length() : null);
					final Object result;
					if (target == null) {
						result = new String(read(connection, callBack, handler, null), "UTF-8");
					} else {
						target.getParentFile().mkdirs();
						boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
						OutputStream out = new FileOutputStream(target, append);
						try {
							read(connection, callBack, handler, out);
						} finally {
							out.close();
						}
						result = target;
					}
					if (handler.isStopped()) {
						return;
					}
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess((T) result);
						}
					});
				} catch (final HttpStatusException e) {
					fail(callBack, e, e.code, e.getMessage());
				} catch (final Exception e) {
					fail(callBack, e, 0, e.toString());
				}
			}
		});
		return handler;
	}

	private void fail(final AjaxCallBack<?> callBack, final Throwable t, final int code, final String message) {
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(t, code, message);
			}
		});
	}

	private HttpURLConnection open(String method, String url, HttpEntity entity, String contentType, Long from)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		if (from != null) {
			connection.setRequestProperty("Range", "bytes=" + from + "-");
		}
		if (entity != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			out.close();
		}
		return connection;
	}

	/** Reads the body into out, or returns it when out is null, reporting progress as it goes. */
	private byte[] read(HttpURLConnection connection, final AjaxCallBack<?> callBack, HttpHandler handler,
			OutputStream out) throws IOException {
		int code = connection.getResponseCode();
		// Only codes of 400 and up fail in this stub, with the server's error body as the message;
		// afinal fails on any code from 300 up, with its own message naming the code.
		if (code >= 400) {
			InputStream error = connection.getErrorStream();
			String body = error == null ? "" : new String(readAll(error), "UTF-8");
			throw new HttpStatusException(code, body.isEmpty() ? connection.getResponseMessage() : body);
		}
		InputStream in = connection.getInputStream();
		if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
			in = new GZIPInputStream(in);
		}
		final long total = connection.getContentLengthLong();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		long current = 0;
		try {
			for (int n; (n = in.read(buffer)) != -1; ) {
				if (handler != null && handler.isStopped()) {
					return null;
				}
				(out == null ? body : out).write(buffer, 0, n);
				current += n;
				// Progress is posted for every block whenever the length is known, whereas afinal
				// sends it only if the callback asks for progress, at most once per the callback's
				// rate.
				if (callBack != null && total > 0) {
					final long loaded = current;
					main.post(new Runnable() {
						public void run() {
							callBack.onLoading(total, loaded);
						}
					});
				}
			}
		} finally {
			in.close();
		}
		return body.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static class HttpStatusException extends IOException {
		final int code;

		HttpStatusException(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
