/*
 * Stand-in for the Dropbox API server, for tests: the real SDK (dropbox-core-sdk 3.1.5) talks to
 * it for the five calls DropboxService makes, files/list_folder, list_folder/continue,
 * list_folder/longpoll, download and upload. It keeps the files, lower-case names at the root
 * only, in the folder it is given; each write with new content gets a new rev; a cursor marks a
 * point in its sequence of changes; a long poll is held until a change, its timeout or stop();
 * uploads honour the write mode; any token but its own is refused (401). It listens on
 * 127.0.0.1 and points the SDK's https hosts at itself for the whole JVM (see Redirect).
 */
package com.LorreZo.v2010.dropbox;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DropboxServer {
	private static final String PORT = "dropbox.standin.port";
	private static final String NOT_FOUND = "{\"error_summary\": \"path/not_found/\", \"error\": {\".tag\": \"path\", \"path\": {\".tag\": \"not_found\"}}}";
	private static final String RESET = "{\"error_summary\": \"reset/\", \"error\": {\".tag\": \"reset\"}}";

	private final File folder;
	private final String token;
	/** Cursors carry it, so another server's cursor is unknown here. */
	private final String era = Long.toHexString(System.nanoTime());
	/** Sequence number of the last write of each file. */
	private final Map<String,Long> writes = new TreeMap<String,Long>();
	private final HttpServer server;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private long sequence;
	private int polls, held, newest;
	private boolean stopped;

	/** Serves the files already in folder; "Bearer " + token is the only authorization taken. */
	public DropboxServer(File folder, String token) throws IOException {
		this.folder = folder;
		this.token = token;
		for (String name : folder.list()) {
			writes.put(name, ++sequence);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(threads);
		server.start();
		System.setProperty(PORT, Integer.toString(server.getAddress().getPort()));
		Redirect.install();
	}

	/** Writes a file as another device would. */
	public synchronized void put(String name, String text) throws IOException {
		write(name, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Number of long polls received so far. */
	public synchronized int polls() {
		return polls;
	}

	/** Number (1, 2, ... as received) of the latest long poll still held, 0 when none is held. */
	public synchronized int heldPoll() {
		return newest;
	}

	/** Answers a held poll with no changes, then stops listening. */
	public void stop() {
		synchronized (this) {
			if (stopped) {
				return;
			}
			stopped = true;
			notifyAll();
			while (held > 0) {
				try {
					wait(100);
				}
				catch (InterruptedException e) {
					break;
				}
			}
		}
		server.stop(0);
		threads.shutdownNow();
		System.clearProperty(PORT);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String call = exchange.getRequestURI().getPath();
			byte[] body = exchange.getRequestBody().readAllBytes();
			String arg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
			Map<String,String> args = parse(arg != null ? arg : new String(body, StandardCharsets.UTF_8));
			if ("/2/files/list_folder/longpoll".equals(call)) {
				longpoll(exchange, args);
			}
			else if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				reply(exchange, 401, "{\"error_summary\": \"invalid_access_token/\", \"error\": {\".tag\": \"invalid_access_token\"}}");
			}
			else if ("/2/files/list_folder".equals(call)) {
				reply(exchange, "".equals(args.get("path")) ? 200 : 409, "".equals(args.get("path")) ? listing(0) : NOT_FOUND);
			}
			else if ("/2/files/list_folder/continue".equals(call)) {
				long since = since(args.get("cursor"));
				reply(exchange, since < 0 ? 409 : 200, since < 0 ? RESET : listing(since));
			}
			else if ("/2/files/download".equals(call)) {
				download(exchange, name(args.get("path")));
			}
			else if ("/2/files/upload".equals(call)) {
				upload(exchange, name(args.get("path")), args, body);
			}
			else {
				reply(exchange, 400, "Unknown call " + call);
			}
		}
		finally {
			exchange.close();
		}
	}

	private void longpoll(HttpExchange exchange, Map<String,String> args) throws IOException {
		long since = since(args.get("cursor"));
		if (since < 0) {
			reply(exchange, 409, RESET);
			return;
		}
		boolean changes;
		synchronized (this) {
			int number = ++polls;
			long end = System.currentTimeMillis() + 1000 * Long.parseLong(args.getOrDefault("timeout", "30"));
			held++;
			newest = number;
			try {
				for (long left; !stopped && sequence == since && (left = end - System.currentTimeMillis()) > 0; ) {
					wait(left);
				}
			}
			catch (InterruptedException e) {
				// answered below
			}
			if (newest == number) {
				newest = 0;
			}
			changes = sequence > since;
			try {
				// Counted as held until answered, so that stop() waits for the answer.
				reply(exchange, 200, "{\"changes\": " + changes + "}");
			}
			finally {
				held--;
				notifyAll();
			}
		}
	}

	private synchronized void download(HttpExchange exchange, String name) throws IOException {
		if (name == null || !writes.containsKey(name)) {
			reply(exchange, 409, NOT_FOUND);
			return;
		}
		byte[] data = Files.readAllBytes(new File(folder, name).toPath());
		exchange.getResponseHeaders().add("Dropbox-API-Result", metadata(name));
		exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, data.length);
		exchange.getResponseBody().write(data);
	}

	/** add and update keep a file with other content in place; overwrite replaces it. */
	private synchronized void upload(HttpExchange exchange, String name, Map<String,String> args, byte[] data) throws IOException {
		String mode = args.get("mode");
		if (name == null) {
			reply(exchange, 409, "{\"error_summary\": \"path/malformed_path/\", \"error\": {\".tag\": \"path\", \"reason\": {\".tag\": \"malformed_path\"}, \"upload_session_id\": \"\"}}");
		}
		else if (writes.containsKey(name) && !Arrays.equals(data, Files.readAllBytes(new File(folder, name).toPath()))
				&& !"overwrite".equals(mode) && !("update".equals(mode) && rev(name).equals(args.get("mode.update")))) {
			reply(exchange, 409, "{\"error_summary\": \"path/conflict/file/\", \"error\": {\".tag\": \"path\", \"reason\": {\".tag\": \"conflict\", \"conflict\": {\".tag\": \"file\"}}, \"upload_session_id\": \"\"}}");
		}
		else {
			write(name, data);
			reply(exchange, 200, metadata(name));
		}
	}

	/** Content equal to the file's leaves it as it is, rev and all. */
	private void write(String name, byte[] data) throws IOException {
		File file = new File(folder, name);
		if (!writes.containsKey(name) || !Arrays.equals(data, Files.readAllBytes(file.toPath()))) {
			Files.write(file.toPath(), data);
			writes.put(name, ++sequence);
			notifyAll();
		}
	}

	private synchronized String listing(long since) {
		StringBuilder entries = new StringBuilder();
		for (Map.Entry<String,Long> write : writes.entrySet()) {
			if (write.getValue() > since) {
				entries.append(entries.length() == 0 ? "" : ", ").append(metadata(write.getKey()));
			}
		}
		return "{\"entries\": [" + entries + "], \"cursor\": " + quote(era + "-" + sequence) + ", \"has_more\": false}";
	}

	/** The sequence number a cursor marks, -1 for a cursor this server did not give. */
	private synchronized long since(String cursor) {
		try {
			long since = Long.parseLong(cursor.substring(era.length() + 1));
			return cursor.startsWith(era + "-") && since <= sequence ? since : -1;
		}
		catch (RuntimeException e) {
			return -1;
		}
	}

	private String rev(String name) {
		return String.format("%09x", writes.get(name));
	}

	private String metadata(String name) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		File file = new File(folder, name);
		String time = quote(format.format(new Date(file.lastModified())));
		return "{\".tag\": \"file\", \"name\": " + quote(name) + ", \"id\": " + quote("id:" + name)
			+ ", \"client_modified\": " + time + ", \"server_modified\": " + time + ", \"rev\": " + quote(rev(name))
			+ ", \"size\": " + file.length() + ", \"path_lower\": " + quote("/" + name) + ", \"path_display\": " + quote("/" + name) + "}";
	}

	/** The file name of a root-level path, lower case; null for any other path. */
	private static String name(String path) {
		return path != null && path.matches("/[^/]+") ? path.substring(1).toLowerCase() : null;
	}

	/** Top-level fields as text; a field holding an object gives its ".tag" and "field.member" entries. */
	private static Map<String,String> parse(String json) throws IOException {
		Map<String,String> args = new HashMap<String,String>();
		JsonParser parser = new JsonFactory().createParser(json.isEmpty() ? "{}" : json);
		parser.nextToken();
		while (parser.nextToken() == JsonToken.FIELD_NAME) {
			String field = parser.getCurrentName();
			if (parser.nextToken() == JsonToken.START_OBJECT) {
				while (parser.nextToken() == JsonToken.FIELD_NAME) {
					String member = parser.getCurrentName();
					parser.nextToken();
					args.put(".tag".equals(member) ? field : field + "." + member, parser.getText());
					parser.skipChildren();
				}
			}
			else {
				args.put(field, parser.getText());
				parser.skipChildren();
			}
		}
		return args;
	}

	/** A JSON string, ASCII only so that it may stand in a header. */
	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			quoted.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return quoted.append('"').toString();
	}

	private static void reply(HttpExchange exchange, int code, String json) throws IOException {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/**
	 * Sends https requests for api, content and notify.dropboxapi.com to http://127.0.0.1 on the
	 * port of the server running now, which it reads from a system property. A JVM takes one
	 * URLStreamHandlerFactory, and Robolectric loads test classes again in each sandbox: the one
	 * set is this class as the system class loader loads it, so it outlives every sandbox.
	 */
	public static class Redirect extends URLStreamHandler implements URLStreamHandlerFactory {
		public URLStreamHandler createURLStreamHandler(String protocol) {
			return "https".equals(protocol) ? this : null;
		}

		protected URLConnection openConnection(URL url) throws IOException {
			return openConnection(url, Proxy.NO_PROXY);
		}

		protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
			String port = System.getProperty(PORT);
			if (port == null || !url.getHost().matches("(api|content|notify)\\.dropboxapi\\.com")) {
				throw new ConnectException("No stand-in serves " + url);
			}
			return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile()).openConnection(Proxy.NO_PROXY);
		}

		static synchronized void install() {
			Class<?> type;
			try {
				type = ClassLoader.getSystemClassLoader().loadClass(Redirect.class.getName());
			}
			catch (ClassNotFoundException e) {
				type = Redirect.class;
			}
			try {
				URL.setURLStreamHandlerFactory((URLStreamHandlerFactory) type.getDeclaredConstructor().newInstance());
			}
			catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			catch (Error set) {
				// set already, by an earlier server in this JVM
			}
		}
	}
}
