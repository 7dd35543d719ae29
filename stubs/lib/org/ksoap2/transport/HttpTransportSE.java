/*
 * Stands in for org.ksoap2.transport.HttpTransportSE of ksoap2-android, which is not served by any
 * registry this build can use. This is the project's own small replacement, written from what
 * the app calls: a SOAP 1.1 POST over HttpURLConnection (http and https).
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	/** When true, call keeps the request and the raw reply in requestDump and responseDump. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	String url;
	int timeout;
	String xmlVersionTag = "";

	/**
	 * Timeout 20000 ms.
	 */
	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	/**
	 * @param timeout connect and read timeout in ms
	 */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Text written before the envelope, e.g. {@code <?xml version="1.0" encoding="utf-8"?>}.
	 */
	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	/**
	 * Posts the envelope's request and gives it the reply. An HTTP error status that comes with a
	 * body (e.g. 500 with a SOAP Fault) returns normally like a success; the envelope's
	 * getResponse then throws the fault.
	 *
	 * @throws IOException when the server can't be reached, or answers an error status with no body
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		responseDump = null;
		envelope.setResponseXml(null);
		String request = xmlVersionTag + envelope.getRequestXml();
		if (debug) {
			requestDump = request;
		}
		byte[] body = request.getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
			}
			String reply = read(in);
			if (debug) {
				responseDump = reply;
			}
			envelope.setResponseXml(reply);
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
