/*
 * Stands in for org.ksoap2.SoapEnvelope of ksoap2-android, which is not served by any registry
 * this build can use. This is the project's own small replacement, written from what the app
 * calls: only SOAP 1.1.
 */
package org.ksoap2;

/**
 * A SOAP 1.1 message: the transport asks it for the request text and hands it the reply text.
 */
public abstract class SoapEnvelope {
	/** SOAP 1.1, the only version the app uses (some callers pass the literal 110). */
	public static final int VER11 = 110;
	/** Namespace of the SOAP 1.1 Envelope, Header, Body and Fault elements. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The Envelope element with the request in its Body, without an XML declaration. */
	public abstract String getRequestXml();

	/** Keeps the raw reply of the last call, read later by getResponse. */
	public abstract void setResponseXml(String xml);
}
