/*
 * Stand-in for a JIRA server, which cannot be had here: a small HTTP server on loopback that
 * serves the two REST calls GalreZa makes. GET /rest/api/2/issue/{key} answers
 * {"fields":{"summary":...,"description":...}} from the file {key}.json of the issue folder, which
 * holds {"summary":...,"description":...}, and 404 for other keys. POST
 * /rest/api/2/issue/{id}/comment keeps and prints the posted body. Requests without the Basic
 * credentials it was started with get 403.
 *
 * Usage: JiraStubServer <issue folder> <user> <password> [port, default 8081]
 */
package jira.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JiraStubServer {

	private static final String ISSUE_PATH = "/rest/api/2/issue/";

	private final File issueFolder;
	private final String authorization;
	private final HttpServer server;

	/** Posted comment bodies by issue id. */
	public final Map<String, List<String>> comments = new ConcurrentHashMap<>();

	public JiraStubServer(File issueFolder, String user, String password, int port) throws IOException {
		this.issueFolder = issueFolder;
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.US_ASCII));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(ISSUE_PATH, this::handle);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.out.println("Usage JiraStubServer <issue folder> <user> <password> [port]");
			return;
		}
		JiraStubServer stub = new JiraStubServer(new File(args[0]), args[1], args[2], args.length > 3 ? Integer.parseInt(args[3]) : 8081);
		stub.start();
		System.out.println("JIRA stand-in serving " + args[0] + " on port " + stub.getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String rest = exchange.getRequestURI().getPath().substring(ISSUE_PATH.length());
		if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			send(exchange, 403, "");
		} else if ("POST".equals(exchange.getRequestMethod()) && rest.endsWith("/comment")) {
			String issueId = rest.substring(0, rest.length() - "/comment".length());
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			comments.computeIfAbsent(issueId, id -> new ArrayList<>()).add(body);
			System.out.println("Comment on issue " + issueId + ": " + body);
			// This echoes the posted body, whereas JIRA answers 201 with the created comment as
			// JSON, including its id and author.
			send(exchange, 201, body);
		} else {
			File issue = new File(issueFolder, rest + ".json");
			if ("GET".equals(exchange.getRequestMethod()) && issue.isFile()) {
				JSONObject fields = new JSONObject(new String(Files.readAllBytes(issue.toPath()), StandardCharsets.UTF_8));
				// Only key and fields are given, whereas JIRA's issue response also carries id and
				// self.
				send(exchange, 200, new JSONObject().put("key", rest).put("fields", fields).toString());
			} else {
				send(exchange, 404, "");
			}
		}
	}

	private void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
