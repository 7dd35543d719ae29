/*
 * Stand-in for the school's ASP.NET web service (/mobile/attendance.asmx), which can't be had here.
 * SOAP 1.1 over http (port 80) and https (port 443, self-signed certificate made by
 * scripts/standin-keystore.sh); the host names the app uses resolve to 127.0.0.1 through stubs/hosts.
 * Each request is dispatched on the body's first element's local name (trimmed) to a public method
 * String NAME(Map<String, String> params) of one of the area classes below; the answer is computed from
 * the Store, seeded from stubs/webservice/seed.txt. The files the app posted (diary photos, activity attachments)
 * are served over http at the URLs the lists give for them.
 */
package com.sydabex.preschoolapp.webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SchoolWebService {
	public static final String PATH = "/mobile/attendance.asmx";
	static final String NS = "http://tempuri.org/";

	private static SchoolWebService s_running;

	public final Store store;
	/** A web method that answers with a server fault, as a call that fails does; set by tests, null for none. */
	public volatile String failing;
	private final Object[] m_areas;
	private HttpServer m_http;
	private HttpsServer m_https;

	SchoolWebService(Store store) {
		this.store = store;
		m_areas = new Object[] { new CoreMethods(store), new AttendanceMethods(store), new DiaryMethods(store), new AlertMethods(store),
				new CommentMethods(store), new ActivityMethods(store), new EventMethods(store), new BusMethods(store) };
	}

	/** Starts the stand-in once per JVM (tests and the start share it) and returns it. */
	public static synchronized SchoolWebService start() throws Exception {
		if (s_running == null) {
			SchoolWebService s = new SchoolWebService(Store.load(System.getProperty("standin.seed", "stubs/webservice/seed.txt")));
			s.listen(Integer.getInteger("standin.http", 80), Integer.getInteger("standin.https", 443));
			s_running = s;
		}
		return s_running;
	}

	/** Stand-alone: the same JVM settings as the tests (see pom.xml, surefire's argLine). */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("school web-service stand-in listening on 127.0.0.1:80 and :443");
	}

	private void listen(int httpPort, int httpsPort) throws Exception {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		m_http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
		m_http.createContext(PATH, this::handle);
		m_http.createContext("/mobile/", this::file);
		m_http.setExecutor(Executors.newCachedThreadPool());
		m_http.start();
		String keys = System.getProperty("standin.keystore");
		if (keys != null) {
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(keys)) {
				ks.load(in, "standin".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "standin".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			m_https = HttpsServer.create(new InetSocketAddress(local, httpsPort), 0);
			m_https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			m_https.createContext(PATH, this::handle);
			m_https.setExecutor(Executors.newCachedThreadPool());
			m_https.start();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		try {
			byte[] request = readAll(ex.getRequestBody());
			// a call with an empty method name comes as "< xmlns=...></>", which is no XML: a call of no method
			Document doc = new String(request, "UTF-8").contains("Body>< ") ? null : parse(request);
			Element body = doc == null ? null : firstElement(doc.getDocumentElement(), "Body");
			Element call = body == null ? null : firstElement(body, null);
			String method = call == null ? "" : call.getLocalName().trim();
			if (method.equals(failing))
				throw new IllegalStateException(method + " fails");
			if (method.isEmpty()) {
				reply = envelope("");
			} else {
				Map<String, String> params = new LinkedHashMap<String, String>();
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element)
						params.put(n.getLocalName(), n.getTextContent());
				}
				reply = envelope(response(method, answer(method, params)));
			}
		} catch (Exception e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			System.err.println("stand-in: " + cause);
			status = 500;
			reply = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ Reply.esc(String.valueOf(cause)) + "</faultstring></soap:Fault>");
		}
		byte[] out = reply.getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The bytes of a diary photo or an activity's attachment at the URL the stand-in gave for it; 404 for any other. */
	private void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String posted = null;
		synchronized (store) {
			for (Map<String, String> d : store.table("Diary"))
				if (d.get("photourl") != null && d.get("photourl").endsWith(path))
					posted = d.get("photo");
			for (Map<String, String> a : store.table("ActivityPost"))
				if (ActivityMethods.attachment(a).endsWith(path))
					posted = a.get("filestream");
		}
		if (posted == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] out = Base64.getMimeDecoder().decode(posted);
		String type = URLConnection.guessContentTypeFromName(path);
		ex.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Runs the web method NAME of whichever area has it. */
	String answer(String name, Map<String, String> params) throws Exception {
		for (Object area : m_areas) {
			Method m;
			try {
				m = area.getClass().getMethod(name, Map.class);
			} catch (NoSuchMethodException e) {
				continue;
			}
			synchronized (store) {
				return (String) m.invoke(area, params);
			}
		}
		throw new NoSuchMethodException("no web method " + name);
	}

	/** A result goes inside NAMEResult; one that starts with Reply.RAW stands in NAMEResponse as it is. */
	static String response(String method, String result) {
		String inner = result.startsWith(Reply.RAW) ? result.substring(Reply.RAW.length())
				: result.isEmpty() ? "" : "<" + method + "Result>" + result + "</" + method + "Result>";
		return "<" + method + "Response xmlns=\"" + NS + "\">" + inner + "</" + method + "Response>";
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static Element firstElement(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			bo.write(b, 0, n);
		return bo.toByteArray();
	}
}
