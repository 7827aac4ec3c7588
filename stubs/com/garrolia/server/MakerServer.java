// A stand-in for the maker's server, which can't be had here; JDK only. It answers the requests of
// NetworkUtils (link), Banners (banners) and ToastAndroid (toast) from a table of apps, by default
// stubs/apps.tsv, on localhost.
package com.garrolia.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class MakerServer {
	/** java -cp target/classes com.garrolia.server.MakerServer [port] [table] */
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/apps.tsv");
	}

	/** Starts the server on the port of localhost (0: a free one) with the table's apps. */
	public static HttpServer start(int port, String table) throws IOException {
		final List<String[]> apps = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(table), StandardCharsets.UTF_8))
			if (!line.isEmpty() && !line.startsWith("#"))
				apps.add(line.split("\t", -1));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer = answer(apps, exchange.getRequestURI().getPath().substring(1), request);
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = answer.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	/**
	 * link "wanted/asking": the wanted app's store link; banners "id-more": a page linking every app
	 * but that one; toast "package": that app's toast. Anything unknown gets null.
	 */
	static String answer(List<String[]> apps, String path, String request) {
		if (path.equals("link")) {
			String[] app = find(apps, request.split("/")[0]);
			return app == null ? null : app[2];
		} else if (path.equals("banners")) {
			String asking = request.replaceFirst("-more$", "");
			if (find(apps, asking) == null)
				return null;
			StringBuilder page = new StringBuilder("<html><body>");
			for (String[] app : apps)
				if (!app[0].equals(asking))
					page.append("<p><a href=\"").append(app[2]).append("\">").append(app[1]).append("</a></p>");
			return page.append("</body></html>").toString();
		} else if (path.equals("toast")) {
			for (String[] app : apps)
				if (app[2].endsWith("id=" + request) && !app[3].isEmpty())
					return app[3];
		}
		return null;
	}

	private static String[] find(List<String[]> apps, String id) {
		for (String[] app : apps)
			if (app[0].equals(id))
				return app;
		return null;
	}
}
