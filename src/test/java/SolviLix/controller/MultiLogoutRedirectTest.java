/*
 * Drives the logout steps of the webapp through real HTTP. Each test makes a browser, an
 * HttpClient whose cookie store already holds SISESSION at both hosts, and follows the pages as a
 * browser would: form() reads a page's action and hidden fields, post() sends them on. The servers
 * and context parameters set in start() are shared by all tests, and two tests rewrite domain A's
 * SISLOList before their requests.
 */
package SolviLix.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import SolviLix.SSO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The webapp as web.xml joins it, as two domains (http://localhost:port/a and http://127.0.0.1:port/b,
 * two contexts of one embedded Jetty), against the SSO-server stand-in of stubs/, which holds the tokens LIVE and CHAIN.
 */
class MultiLogoutRedirectTest {
	static final String SLO = "/SISLO/MultiLogoutRedirect.sf";
	static Process ssoServer;
	static Server server;
	static WebAppContext domainA, domainB;
	static String ssoPort, urlA, urlB;

	@BeforeAll
	static void start() throws Exception {
		// Runs the server source with the single-file launcher; port 0 lets it pick a free port,
		// and LIVE and CHAIN are its live tokens.
		ssoServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SsoServer.java", "0", "LIVE", "CHAIN").start();
		String line = new BufferedReader(new InputStreamReader(ssoServer.getInputStream())).readLine();
		// The first output line ends with the listening port, so a line ending " 51234" gives
		// 51234.
		ssoPort = line.substring(line.lastIndexOf(' ') + 1);
		// Port 0 again; the real port is read from the connector once the server has started.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		domainA = new WebAppContext("src/main/webapp", "/a");
		domainB = new WebAppContext("src/main/webapp", "/b");
		server.setHandler(new HandlerList(domainA, domainB));
		server.start();
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		// Two host names on one port keep each domain's cookies apart, as for two sites.
		urlA = "http://localhost:" + port + "/a";
		urlB = "http://127.0.0.1:" + port + "/b";
		// Set after start, so these take effect only where the webapp reads them at request time,
		// as MultiLogout reads SISLOList on each GET.
		domainA.setInitParameter("SIPortNumber", ssoPort);
		domainB.setInitParameter("SIPortNumber", ssoPort);
		// B's list holds A's URL and A's URL plus /logout.asp with an ASPSESSIONID cookie id;
		// BEGIN_URL values posted to B are checked against it.
		domainB.setInitParameter("SISLOList", urlA + "|JSESSIONID," + urlA + "/logout.asp|ASPSESSIONIDABC");
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
		ssoServer.destroy();
	}

	/** A new browser that holds the cookie SISESSION=token at both domains' hosts. */
	static HttpClient browser(String token) throws Exception {
		CookieManager cookies = new CookieManager();
		for (String url : new String[] {urlA, urlB}) {
			// Path=/ lets the cookie reach both contexts on each host.
			cookies.put(URI.create(url), Map.of("Set-Cookie", List.of("SISESSION=" + token + "; Path=/")));
		}
		return HttpClient.newBuilder().cookieHandler(cookies).build();
	}

	static HttpResponse<String> get(HttpClient browser, String url) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
	}

	static HttpResponse<String> post(HttpClient browser, String url, Map<String, String> fields) throws Exception {
		StringJoiner body = new StringJoiner("&");
		// Values are URL-encoded as UTF-8 and names go as given.
		fields.forEach((name, value) -> body.add(name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)));
		return browser.send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** The answer's auto-posted form: its action and hidden fields. */
	static Map<String, String> form(HttpResponse<String> answer) {
		Map<String, String> form = new LinkedHashMap<>();
		// A match without a value is the form action; each other match is a hidden field, so
		// name="BEGIN_TYPE" value="JAVA" gives BEGIN_TYPE to JAVA. The meta tag has neither
		// attribute and is skipped, and values are kept as written in the page.
		Matcher field = Pattern.compile("(?:action|name)=\"([^\"]*)\"(?: value=\"([^\"]*)\")?").matcher(answer.body());
		while (field.find()) {
			form.put(field.group(2) == null ? "action" : field.group(1), field.group(2) == null ? field.group(1) : field.group(2));
		}
		return form;
	}

	static void assertCookieDeleted(HttpResponse<String> answer) {
		List<String> setCookies = answer.headers().allValues("Set-Cookie");
		// A deleting header has an empty SISESSION value and Max-Age=0; the header list is the
		// failure message.
		assertTrue(setCookies.stream().anyMatch(c -> c.startsWith("SISESSION=;") && c.contains("Max-Age=0")), setCookies.toString());
	}

	static Map<String, String> logoutFields(String token, String beginURL, String beginType) {
		return Map.of("SISESSION", token, "BEGIN_URL", beginURL, "BEGIN_TYPE", beginType, "COOKIE_DELETE", "true");
	}

	@Test
	void otherDomainDeletesTheCookieAndPostsBackToTheBeginDomain() throws Exception {
		// B answers a live token from begin domain A by deleting its cookie and posting the same
		// four fields back to A's step, with no FAIL_DOMAIN.
		HttpResponse<String> answer = post(browser("LIVE"), urlB + SLO, logoutFields("LIVE", urlA, "JAVA"));
		assertCookieDeleted(answer);
		Map<String, String> back = new LinkedHashMap<>(logoutFields("LIVE", urlA, "JAVA"));
		back.put("action", urlA + SLO);
		assertEquals(back, form(answer));

		// With BEGIN_TYPE ASP the way back is the BEGIN_URL itself, not the step under it.
		assertEquals(urlA + "/logout.asp", form(post(browser("LIVE"), urlB + SLO, logoutFields("LIVE", urlA + "/logout.asp", "ASP"))).get("action"));
	}

	@Test
	void otherDomainRefusesABeginUrlOutsideSISLOList() throws Exception {
		// Empty, live and unknown tokens alike get a 500 and no form when BEGIN_URL is not in B's
		// SISLOList.
		for (String token : new String[] {"", "LIVE", "DEAD"}) {
			HttpResponse<String> answer = post(browser(token), urlB + SLO, logoutFields(token, "http://elsewhere.example", "JAVA"));
			assertEquals(500, answer.statusCode(), token);
			assertNull(form(answer).get("action"), token);
		}
	}

	@Test
	void deadTokenAtOtherDomainPostsBackWithFailDomain() throws Exception {
		// The SSO server does not hold DEAD, so B names itself as FAIL_DOMAIN in the form back to
		// A.
		Map<String, String> back = form(post(browser("DEAD"), urlB + SLO, logoutFields("DEAD", urlA, "JAVA")));
		assertEquals(urlA + SLO, back.get("action"));
		assertEquals(urlB, back.get("FAIL_DOMAIN"));
	}

	@Test
	void beginDomainWithEmptyOrDeadTokenRedirectsToRelayState() throws Exception {
		// A fresh browser has no SLO_LIST in its session, so an empty or dead token at the begin
		// domain ends at once with a redirect and cookie deletion.
		for (String token : new String[] {"", "DEAD"}) {
			HttpResponse<String> answer = post(browser(token), urlA + SLO, logoutFields(token, urlA, "JAVA"));
			assertEquals(302, answer.statusCode());
			assertEquals(urlA, answer.headers().firstValue("Location").get()); // no RELAY_STATE in the session: the domain's URL
			assertCookieDeleted(answer);
		}
	}

	@Test
	void getIsRefused() throws Exception {
		// The redirect step accepts only POST.
		assertEquals(500, get(browser("LIVE"), urlA + SLO).statusCode());
	}

	@Test
	void logoutLinkIsFollowedAcrossBothDomainsToRelayStateAndEndsTheToken() throws Exception {
		// Set before the GET because MultiLogout reads the list on each request.
		domainA.setInitParameter("SISLOList", urlA + "|JSESSIONID," + urlB + "|JSESSIONID");
		HttpClient browser = browser("CHAIN");
		HttpResponse<String> answer = get(browser, urlA + "/SISLO/MultiLogout.sf?COOKIE_DELETE=true&RELAY_STATE=http://localhost/done");
		List<String> posts = new ArrayList<>();
		// Posts each answer's form on until an answer is not 200; ten hops bound a chain that
		// never ends.
		for (int hop = 0; answer.statusCode() == 200 && hop < 10; hop++) {
			Map<String, String> form = form(answer);
			posts.add(form.remove("action"));
			answer = post(browser, posts.get(hop), form);
		}
		// A is the first SLO_LIST entry, so A posts to its own step once more, then to B, which
		// posts back to A before A's 302 to the relay state.
		assertEquals(List.of(urlA + SLO, urlA + SLO, urlB + SLO, urlA + SLO), posts);
		assertEquals(302, answer.statusCode());
		assertEquals("http://localhost/done", answer.headers().firstValue("Location").get());
		// The SISESSION cookie must be gone from the store at both hosts.
		assertEquals(List.of(), ((CookieManager) browser.cookieHandler().get()).getCookieStore().getCookies().stream()
				.filter(c -> c.getName().equals("SISESSION")).collect(Collectors.toList())); // deleted at both hosts

		SSO sso = new SSO("YOUR_API_KEY");
		sso.setHostName("localhost");
		sso.setPortNumber(Integer.parseInt(ssoPort));
		// CHAIN must no longer verify at the SSO server, so the chain ended the session there.
		assertNotEquals(0, sso.verifyToken("CHAIN"));
	}

	@Test
	void beginDomainHandsOnStraightToAnAspEntryAndPastAFailDomain() throws Exception {
		domainA.setInitParameter("SISLOList", "http://localhost/logout.asp|ASPSESSIONIDABC," + urlB + "|JSESSIONID");
		HttpClient browser = browser("LIVE");
		Map<String, String> start = form(get(browser, urlA + "/SISLO/MultiLogout.sf?COOKIE_DELETE=true"));
		assertEquals(urlA + SLO, start.remove("action"));
		// The ASP entry comes first, and A hands the form straight to its URL.
		assertEquals("http://localhost/logout.asp", form(post(browser, urlA + SLO, start)).get("action"));

		// Naming the ASP entry as FAIL_DOMAIN makes A pass over it and go on to B.
		start.put("FAIL_DOMAIN", "http://localhost/logout.asp");
		assertEquals(urlB + SLO, form(post(browser, urlA + SLO, start)).get("action"));
	}
}
