/*
 * Stands in for org.ksoap2.serialization.SoapPrimitive of ksoap2-android, which is not served by
 * any registry this build can use. This is the project's own small replacement, written from
 * what the app calls.
 */
package org.ksoap2.serialization;

/**
 * A reply element that holds only text; toString gives that text.
 */
public class SoapPrimitive {
	String namespace;
	String name;
	String value;

	SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
