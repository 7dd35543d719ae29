package com.sydabex.preschoolapp.teacherapp;

import android.util.Log;

import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Sends a SOAP 1.1 request to a web method that answers JSON. The JSON text is the content of the
 * method's Result element and is returned as it is; callers build a JSONObject from it.
 */
public class SoapHelper_JSON {

	/**
	 * Returns the text of the {@code <methodNameResult>} element, or "" when the call, the reply
	 * or the parsing fails, so callers never get null.
	 */
	public String getSoapRequest(String namespace, String methodName, String url, String soapAction, LinkedHashMap<String, String> params) {
		String result = "";
		// Some callers pass the method name with a trailing space.
		methodName = methodName.trim();
		try {
			SoapObject request = new SoapObject(namespace, methodName);
			addParameters(params, request);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 format parameters the way ASP.NET services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// Timeout is 100000 ms, that is 100 seconds, as in SoapHelper.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(url, 100000);
			// Needed to fill responseDump, which is read below.
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(soapAction, envelope);

			// The request may carry a password, so only the response is logged.
			String sResponse = androidHttpTransport.responseDump;
			Log.d(methodName + " Response in XML", "" + sResponse);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(sResponse));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equals(methodName + "Result")) {
					result = xmlPullParser.nextText();
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	private void addParameters(LinkedHashMap<String, String> params, SoapObject request) {
		// LinkedHashMap keeps insertion order, so properties are sent in the order the caller put
		// them.
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> pairs = it.next();
			request.addProperty(pairs.getKey(), pairs.getValue());
		}
	}
}
