/*
 * Stands in for org.ksoap2.serialization.SoapSerializationEnvelope of ksoap2-android, which is
 * not served by any registry this build can use. This is the project's own small replacement,
 * written from what the app calls: it writes the request as a SOAP 1.1 envelope and reads the
 * reply with the platform's XmlPullParser.
 */
package org.ksoap2.serialization;

import java.io.StringReader;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * True: the parameters are written in the method's namespace, as ASP.NET services expect.
	 * False: they are written without a namespace.
	 */
	public boolean dotNet;

	Object bodyOut;
	String responseXml;

	/**
	 * The app always passes VER11; SOAP 1.1 is the only version written.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	/**
	 * The SoapObject sent as the request: its name is the method, its properties the parameters.
	 */
	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	public String getRequestXml() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder();
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		xml.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
		for (PropertyInfo property : request.properties) {
			xml.append('<').append(property.name).append(dotNet ? ">" : " xmlns=\"\">");
			if (property.value != null) {
				xml.append(escape(property.value.toString()));
			}
			xml.append("</").append(property.name).append('>');
		}
		xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	@Override
	public void setResponseXml(String xml) {
		responseXml = xml;
	}

	/**
	 * The first child of the reply's response element (e.g. the MethodResult inside
	 * MethodResponse): a SoapPrimitive with its text when it has no child elements, otherwise a
	 * SoapObject. Null when there is no reply or the response element is empty.
	 *
	 * @throws SoapFault when the Body holds a Fault, or when the reply can't be read as XML
	 */
	public Object getResponse() throws SoapFault {
		if (responseXml == null) {
			return null;
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(responseXml));

			int event = parser.next();
			while (!(event == XmlPullParser.START_TAG && "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace()))) {
				if (event == XmlPullParser.END_DOCUMENT) {
					throw new XmlPullParserException("no SOAP Body in the reply");
				}
				event = parser.next();
			}
			if (nextElement(parser) != XmlPullParser.START_TAG) {
				return null;
			}
			if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
				throw readFault(parser);
			}
			if (nextElement(parser) != XmlPullParser.START_TAG) {
				return null;
			}
			return readValue(parser);
		} catch (SoapFault fault) {
			throw fault;
		} catch (Exception e) {
			throw new SoapFault("Client", "Unreadable reply: " + e.getMessage());
		}
	}

	/**
	 * Moves to the next start or end tag, skipping text.
	 */
	private static int nextElement(XmlPullParser parser) throws Exception {
		int event = parser.next();
		while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the reply");
			}
			event = parser.next();
		}
		return event;
	}

	private static SoapFault readFault(XmlPullParser parser) throws Exception {
		String faultcode = null;
		String faultstring = null;
		while (nextElement(parser) == XmlPullParser.START_TAG) {
			String name = parser.getName();
			Object value = readValue(parser);
			if ("faultcode".equals(name)) {
				faultcode = value.toString();
			} else if ("faultstring".equals(name)) {
				faultstring = value.toString();
			}
		}
		return new SoapFault(faultcode, faultstring);
	}

	/**
	 * Reads the element the parser stands on, up to and including its end tag.
	 */
	private static Object readValue(XmlPullParser parser) throws Exception {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		int event = parser.next();
		while (event != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String childName = parser.getName();
				object.addProperty(childName, readValue(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the reply");
			}
			event = parser.next();
		}
		if (object != null) {
			return object;
		}
		return new SoapPrimitive(namespace, name, text.toString());
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
