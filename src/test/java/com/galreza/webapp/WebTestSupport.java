/*
 * Starts the GalreZa Jetty server once per test class on a free port and gives subclasses request
 * helpers. GET and form POST go through one shared HttpClient, and any status but 200 fails the
 * test. Further helpers create and index projects through the /config forms and wait for them to
 * be listed. startServer sets base, so it must run before any helper; a subclass's own
 * @BeforeClass runs after it.
 */
package com.galreza.webapp;

import static org.junit.Assert.assertTrue;

import com.galreza.GalreZaServer;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the web application on a free port and sends it requests as a browser does.
 */
public abstract class WebTestSupport {

	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	protected static Server server;
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		server = GalreZaServer.start(0);
		// Port 0 makes Jetty pick a free port, and the real port is read back from the first
		// connector.
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	protected static String get(String pathAndQuery) throws Exception {
		// Only spaces are escaped, so "/config?x=a b" becomes "a%20b"; other characters go out
		// unchanged.
		return send(HttpRequest.newBuilder(URI.create(base + pathAndQuery.replace(" ", "%20"))).GET());
	}

	/**
	 * Posts a form of name and value pairs.
	 */
	protected static String post(String path, String... form) throws Exception {
		StringJoiner body = new StringJoiner("&");
		// Form entries alternate name and value, and only values are URL-encoded: ("bugSummary",
		// "a b") gives "bugSummary=a+b". An odd count overruns the array.
		for (int i = 0; i < form.length; i += 2) {
			body.add(form[i] + "=" + URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
		}
		return send(HttpRequest.newBuilder(URI.create(base + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())));
	}

	protected static String send(HttpRequest.Builder request) throws Exception {
		HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
		// The default HttpClient does not follow redirects, so a redirect also fails here, with
		// its status and body.
		if (response.statusCode() != 200) {
			throw new AssertionError(response.statusCode() + " " + response.body());
		}
		return response.body();
	}

	protected static URI uri(String path) {
		return URI.create(base + path);
	}

	protected static String project(String name, String path, String jiraUrl, String user, String password) throws Exception {
		return post("/config/create", "projectName", name, "projectVersion", "1.0", "pathToProjectSource", path,
				"jiraURL", jiraUrl, "jiraProxyURL", "", "jiraUser", user, "jiraPassword", password);
	}

	/**
	 * Indexing sends empty JIRA fields; only name, version and source path are filled.
	 */
	protected static String index(String name, String path) throws Exception {
		return post("/config/index", "projectName", name, "projectVersion", "1.0", "pathToProjectSource", path,
				"jiraURL", "", "jiraProxyURL", "", "jiraUser", "", "jiraPassword", "");
	}

	/**
	 * Waits until /config lists the entry as given, for at most 30 seconds.
	 */
	protected static void awaitListed(String entry) throws Exception {
		// Polls 300 × 100 ms, about 30 s. The "<li>entry <a" pattern needs the entry followed
		// directly by its link, so an entry with a suffix does not match.
		for (int i = 0; i < 300 && !get("/config").contains("<li>" + entry + " <a"); i++) {
			Thread.sleep(100);
		}
		assertTrue(entry, get("/config").contains("<li>" + entry + " <a"));
	}
}
