// Stand-in for the app's content server: serves the sample catalogue and media of stubs/content over loopback HTTP.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the files under stubs/content (relative to the working directory, the project root) at
 * http://127.0.0.1:PORT/. In .json files every "{base}" is replaced by that base URL, so the
 * catalogue's links point back at this server. GET and HEAD only; a missing file gives 404.
 */
public class ContentServer {
	private static final Path ROOT = Paths.get("stubs", "content");

	private final HttpServer server;
	private final ExecutorService executor;
	private final Path root;
	private final String baseUrl;

	private ContentServer(HttpServer server, ExecutorService executor, Path root) {
		this.server = server;
		this.executor = executor;
		this.root = root;
		this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Starts serving on the given loopback port; 0 picks any free port. */
	public static ContentServer start(int port) throws IOException {
		Path root = ROOT.toAbsolutePath().normalize();
		if (!Files.isDirectory(root)) {
			throw new IOException("no content folder at " + root);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// Daemon threads, so a run that forgets stop() still ends; several at once for parallel downloads.
		ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "content-server");
			thread.setDaemon(true);
			return thread;
		});
		ContentServer contentServer = new ContentServer(server, executor, root);
		server.createContext("/", contentServer::handle);
		server.setExecutor(executor);
		server.start();
		return contentServer;
	}

	/** For example http://127.0.0.1:PORT, without a trailing slash. */
	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			if (!method.equals("GET") && !method.equals("HEAD")) {
				send(exchange, 405, "text/plain; charset=utf-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Path file = resolve(exchange.getRequestURI());
			if (file == null || !Files.isRegularFile(file)) {
				send(exchange, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] body = Files.readAllBytes(file);
			String name = file.getFileName().toString();
			if (name.endsWith(".json")) {
				body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8);
			}
			send(exchange, 200, contentType(name), body);
		} finally {
			exchange.close();
		}
	}

	// The decoded request path inside the content folder, or null when it points outside it.
	private Path resolve(URI uri) {
		String path = uri.getPath();
		if (path == null) {
			return null;
		}
		Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
		return file.startsWith(root) ? file : null;
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String name) {
		if (name.endsWith(".json")) {
			return "application/json; charset=utf-8";
		} else if (name.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (name.endsWith(".mp4")) {
			return "video/mp4";
		} else if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		return "application/octet-stream";
	}
}
