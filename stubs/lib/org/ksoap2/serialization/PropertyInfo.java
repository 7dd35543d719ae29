/*
 * Stands in for org.ksoap2.serialization.PropertyInfo of ksoap2-android, which is not served by
 * any registry this build can use. This is the project's own small replacement, written from
 * what the app calls.
 */
package org.ksoap2.serialization;

/**
 * One named request parameter. Every value is sent as its string form, so the type is only kept.
 */
public class PropertyInfo {
	String name;
	Object value;
	Object type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
