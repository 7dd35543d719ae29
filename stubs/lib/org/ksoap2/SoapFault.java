/*
 * Stands in for org.ksoap2.SoapFault of ksoap2-android, which is not served by any registry this
 * build can use. This is the project's own small replacement, written from what the app calls.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP Fault found in a reply; getResponse throws it. The message is the fault string.
 */
public class SoapFault extends IOException {
	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
