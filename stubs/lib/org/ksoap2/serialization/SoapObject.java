/*
 * Stands in for org.ksoap2.serialization.SoapObject of ksoap2-android, which is not served by
 * any registry this build can use. This is the project's own small replacement, written from
 * what the app calls.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * An element with child properties: the request (method name in the service namespace, one
 * property per parameter, in the order added) or a reply element that has child elements.
 */
public class SoapObject {
	String namespace;
	String name;
	ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo property = new PropertyInfo();
		property.setName(name);
		property.setValue(value);
		return addProperty(property);
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	/**
	 * The element name followed by its properties, e.g. {@code Table{schoolName=Demo; schoolId=1; }}.
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (PropertyInfo property : properties) {
			text.append(property.name).append('=').append(property.value).append("; ");
		}
		return text.append('}').toString();
	}
}
