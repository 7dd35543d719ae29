package com.sydabex.preschoolapp.teacherapp;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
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
 * Sends a SOAP 1.1 request. The parsed response is left in the static xmlPullParser for the
 * caller; the return value is that parser's first event type, or -1 if the call or parsing fails.
 */
public class SoapHelper {
	/**
	 * Static, so every instance shares it and each call replaces the parser from the last one.
	 */
	static XmlPullParser xmlPullParser;

	public int getSoapRequest(String nAMESPACE, String mETHOD_NAME, String uRL, String sOAP_ACTION, LinkedHashMap<String, String> values) {
		// Set to -1 if anything fails; -1 is not an XmlPullParser event type.
		int eventType = 0;
		boolean callFailed = false;
		try {
			SoapObject request = new SoapObject(nAMESPACE, mETHOD_NAME);
			addParameters(values, request);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 format parameters the way ASP.NET services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// Timeout is 100000 ms, that is 100 seconds.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(uRL, 100000);
			// Needed to fill requestDump and responseDump, which are read below.
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			// Errors from the call are noted here; parsing still uses whatever response dump
			// exists, but -1 is returned. With no dump, the outer catch returns -1.
			try {
				androidHttpTransport.call(sOAP_ACTION, envelope);
			} catch (Exception e) {
				e.printStackTrace();
				callFailed = true;
			}

			String sRequest = androidHttpTransport.requestDump;
			Log.d(mETHOD_NAME + " Request in XML", sRequest);

			String sResponse = androidHttpTransport.responseDump;
			Log.d(mETHOD_NAME + " Response in XML", sResponse);

			InputStream is = new ByteArrayInputStream(sResponse.getBytes());
			InputStreamReader isReader = new InputStreamReader(is);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(isReader);
			eventType = xmlPullParser.getEventType();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return callFailed ? -1 : eventType;
	}

	private void addParameters(LinkedHashMap<String, String> values, SoapObject request) {
		// LinkedHashMap keeps insertion order, so properties are sent in the order the caller put
		// them.
		Iterator<Map.Entry<String, String>> it = values.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> pairs = it.next();
			request.addProperty(pairs.getKey(), pairs.getValue());
		}
	}
}
