/*
 * Stand-in target site for the crawler (the real site behind a login can't be had here).
 * JDK only. Serves, on 127.0.0.1, a login form and, behind a session cookie, a home page, a list
 * of the records read from a CSV file (first line: the field names, the first field the record's
 * id) and one detail page per record, whose empty fields are left out.
 * Start: java stubs/site/TargetSite.java PORT stubs/records.csv
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TargetSite {

	private static final String COOKIE = "SESSION";

	private final String[] names;
	private final List<String[]> records;
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();

	private TargetSite(Path data) throws IOException {
		List<String[]> lines = Files.readAllLines(data).stream().filter(line -> !line.isBlank()).map(line -> line.split(",", -1)).toList();
		names = lines.get(0);
		records = lines.subList(1, lines.size());
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("Target site on http://127.0.0.1:" + server.getAddress().getPort() + "/login");
	}

	/** Starts the site; port 0 takes a free port. */
	public static HttpServer start(int port, Path data) throws IOException {
		TargetSite site = new TargetSite(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try (exchange) {
				site.handle(exchange);
			}
		});
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/login")) {
			if (exchange.getRequestMethod().equals("POST")) {
				login(exchange);
			} else {
				page(exchange, "Log in", "<form method=\"post\" action=\"/login\">"
						+ "<input type=\"text\" id=\"username\" name=\"username\">"
						+ "<input type=\"password\" id=\"password\" name=\"password\">"
						+ "<input type=\"submit\" id=\"login\" value=\"Log in\"></form>");
			}
		} else if (!loggedIn(exchange)) {
			redirect(exchange, "/login");
		} else if (path.equals("/home")) {
			page(exchange, "Home", "<a id=\"records-link\" href=\"/records\">Records</a>");
		} else if (path.equals("/records")) {
			StringBuilder rows = new StringBuilder("<table id=\"records\">");
			for (String[] record : records) {
				rows.append("<tr><td><a class=\"record\" href=\"/records/").append(record[0]).append("\">")
						.append(escape(record[1])).append("</a></td></tr>");
			}
			page(exchange, "Records", rows.append("</table>").toString());
		} else {
			String[] record = records.stream().filter(r -> path.equals("/records/" + r[0])).findFirst().orElse(null);
			if (record == null) {
				send(exchange, 404, "Not found");
				return;
			}
			StringBuilder fields = new StringBuilder("<table id=\"record\">");
			for (int i = 1; i < names.length; i++) {
				if (i < record.length && !record[i].isEmpty()) {
					fields.append("<tr><th>").append(escape(names[i])).append("</th><td id=\"").append(escape(names[i]))
							.append("\" class=\"").append(escape(names[i])).append("\">").append(escape(record[i])).append("</td></tr>");
				}
			}
			page(exchange, "Record " + escape(record[0]), fields.append("</table>").toString());
		}
	}

	private void login(HttpExchange exchange) throws IOException {
		String user = "", password = "";
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			String value = keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "";
			if (keyValue[0].equals("username")) {
				user = value;
			} else if (keyValue[0].equals("password")) {
				password = value;
			}
		}
		if (user.isEmpty() || password.isEmpty()) {
			redirect(exchange, "/login");
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.add(session);
		exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
		redirect(exchange, "/home");
	}

	private boolean loggedIn(HttpExchange exchange) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String cookie : header.split(";")) {
				String[] keyValue = cookie.trim().split("=", 2);
				if (keyValue.length == 2 && keyValue[0].equals(COOKIE) && sessions.contains(keyValue[1])) {
					return true;
				}
			}
		}
		return false;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void page(HttpExchange exchange, String title, String body) throws IOException {
		send(exchange, 200, "<!DOCTYPE html><html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().add("Location", location);
		exchange.sendResponseHeaders(302, -1);
	}

	private static void send(HttpExchange exchange, int status, String html) throws IOException {
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
