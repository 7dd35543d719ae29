/*
 * Parses SOAP XML responses with SAX. It keeps each service call's single result as a string and
 * collects every Table row as an ordered map. startElement clears the text buffer and opens a new
 * row map at each Table, characters appends text, and endElement either copies the buffer into the
 * matching result field or files the finished row in the catalog entry named Table. While
 * m_itemFound is set, between a Table's start and end, each child's text is stored in the current
 * map. Callers read the outcome through the getters after parsing; a result field keeps its
 * default if its element never appears.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Handler extends DefaultHandler {
	private boolean m_schoolValid = false;
	private boolean m_teacherValid = false;
	private boolean m_parentsValid = false;
	private boolean m_changePwdValid = false;
	private boolean m_postDailyDairyValid = false;
	private boolean m_postInstaAlertValid = false;
	private boolean m_postCommentValid = false;
	private boolean m_postAttendanceValid = false;
	private boolean m_postLatemarkValid = false;
	private boolean m_staffValidation = false;
	private boolean m_year_flag = false;
	/**
	 * Static, so one list is shared by every Handler instance; nothing in this class clears it, so
	 * rows filed by earlier parses remain in it.
	 */
	static ArrayList<XmlObjectContainer> m_objectCatalog = new ArrayList<XmlObjectContainer>();
	/**
	 * True from a Table's start to its end; while it is set, endElement stores each child
	 * element's text into m_item.
	 */
	boolean m_itemFound = false;
	String m_elementValue = "";
	/**
	 * Defaults returned by the getters when a response lacks the matching element, e.g.
	 * getChangePwdResult() stays "failure" and getParentAuthenticationResult() stays "Invalid
	 * Data".
	 */
	String m_schoolAuthenticationResult = "invalid";
	String m_teacherAuthenticationResult = "invalid";
	String m_changePwdResult = "failure";
	String m_postDailyDairyResult = "failure";
	String m_postInstaAlertResult = "failure";
	String m_postCommentResult = "failure";
	String m_postAttendanceResult = "failure";
	String m_postLatemarkResult = "failure";
	String m_staffStatus = "invalid";
	String m_serverDateTime = "";
	String m_year = "";
	/**
	 * Row being filled for the current Table; the LinkedHashMap keeps children in document order,
	 * e.g. Id before Name if Id came first.
	 */
	LinkedHashMap<String, String> m_item;
	String m_parentsAuthentication = "Invalid Data";

	public ArrayList<XmlObjectContainer> getObjectCatalog() {
		return m_objectCatalog;
	}

	/**
	 * Same value as getNumObjectsInCatalog: the number of distinct element names in the catalog,
	 * not the number of rows, which sit inside each container's ObjectsArray.
	 */
	public int getObjectCatalogSize() {
		return m_objectCatalog.size();

	}

	public int getNumObjectsInCatalog() {
		return m_objectCatalog.size();
	}

	/**
	 * The index must be from 0 to size minus one, or ArrayList.get throws
	 * IndexOutOfBoundsException.
	 */
	public XmlObjectContainer getObjectFromCatalogAtGivenIndex(int index) {
		return m_objectCatalog.get(index);
	}

	/**
	 * Linear search that returns the first container whose m_xmlElement equals localName, or null
	 * if none does; endElement uses the null to decide whether to create a new container.
	 */
	public XmlObjectContainer getObjectInCatalog(String localName) {
		XmlObjectContainer existingObject = null;

		for (int i = 0; i < m_objectCatalog.size(); i++) {
			XmlObjectContainer catalogObject = m_objectCatalog.get(i);
			if (catalogObject.m_xmlElement.equals(localName)) {
				existingObject = catalogObject;
				break;
			}
		}
		return existingObject;
	}

	public String getTeacherAuthenticationResult() {
		return m_teacherAuthenticationResult;
	}

	public String getSchoolAuthenticationResult() {
		return m_schoolAuthenticationResult;
	}

	public String getStaffStatus() {
		return m_staffStatus;
	}

	public String getChangePwdResult() {
		return m_changePwdResult;
	}

	public String getYear() {
		return m_year;
	}

	public String getPostDailyDairyResult() {
		return m_postDailyDairyResult;
	}

	public String getPostInstaAlertResult() {
		return m_postInstaAlertResult;
	}

	public String getPostCommentResult() {
		return m_postCommentResult;
	}

	public String getPostAttendanceResult() {
		return m_postAttendanceResult;
	}

	public String getPostLatemarkResult() {
		return m_postLatemarkResult;
	}

	public String getParentAuthenticationResult() {
		return m_parentsAuthentication;
	}

	public String getServerTimeStamp() {
		return m_serverDateTime;
	}

	@Override
	public void startDocument() throws SAXException {
		Log.d("Handler-", "startDocument");
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// Every element start clears the text buffer. Only result elements and Table set state here.
		// Any other element is otherwise handled only in endElement.
		m_elementValue = "";
		if (localName.equals("AuthenticateSchoolResult")
				|| localName.equals("AuthenticateTeacherResult")
				|| localName.equals("GetParentLoginResult")
				|| localName.equals("UpdatePasswordResult")
				|| localName.equals("postDailyDiaryResult")
				|| localName.equals("postDailyAlertResult")
				|| localName.equals("postPersonalCommentResult")
				|| localName.equals("postAttendanceDailyInResult")
				|| localName.equals("postLatemarkResult")
				|| localName.equals("UpdateYearIdForstaffResponse")
				|| localName.equals("Mobile_GetStaffstatusPassResult")
				|| localName.equals("Table")) {
			if (localName.equals("AuthenticateSchoolResult")) {
				m_schoolValid = true;
			} else if (localName.equals("AuthenticateTeacherResult")) {
				m_teacherValid = true;
			} else if (localName.equals("UpdateYearIdForstaffResponse")) {
				m_year_flag = true;
			} else if (localName.equals("GetParentLoginResult")) {
				m_parentsValid = true;
			} else if (localName.equals("UpdatePasswordResult")) {
				m_changePwdValid = true;
			} else if (localName.equals("postDailyDiaryResult")) {
				m_postDailyDairyValid = true;
			} else if (localName.equals("postDailyAlertResult")) {
				m_postInstaAlertValid = true;
			} else if (localName.equals("postPersonalCommentResult")) {
				m_postCommentValid = true;
			} else if (localName.equals("postAttendanceDailyInResult")) {
				m_postAttendanceValid = true;
			} else if (localName.equals("postLatemarkResult")) {
				m_postLatemarkValid = true;
			} else if (localName.equals("Mobile_GetStaffstatusPassResult")) {
				m_staffValidation = true;
			} else {
				// A new map for every Table, so the row already added to the catalog at the
				// previous Table end is not overwritten by the next row's children.
				m_item = new LinkedHashMap<String, String>();
				m_itemFound = true;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text node in several chunks, so text is appended. It is reset when
		// an element starts and when an element that consumes it ends.
		m_elementValue += new String(ch, start, length);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		// Worked example: for <AuthenticateTeacherResult>OK</AuthenticateTeacherResult>, the
		// buffer holds OK at this point, and the branch below stores it as the teacher result.
		if (localName.equals("AuthenticateSchoolResult")
				|| localName.equals("AuthenticateTeacherResult")
				|| localName.equals("GetParentLoginResult")
				|| localName.equals("UpdatePasswordResult")
				|| localName.equals("postDailyDiaryResult")
				|| localName.equals("postDailyAlertResult")
				|| localName.equals("postPersonalCommentResult")
				|| localName.equals("postAttendanceDailyInResult")
				|| localName.equals("postLatemarkResult")
				|| localName.equals("GetServerDateTimeResponse")
				|| localName.equals("UpdateYearIdForstaffResponse")
				|| localName.equals("Mobile_GetStaffstatusPassResult")
				|| localName.equals("Table")) {

			if (localName.equals("AuthenticateSchoolResult")) {
				m_schoolValid = false;
				m_schoolAuthenticationResult = m_elementValue;
				m_elementValue = "";
			} else if (localName.equals("AuthenticateTeacherResult")) {
				m_teacherValid = false;
				m_teacherAuthenticationResult = m_elementValue;
				m_elementValue = "";
			} else if (localName.equals("UpdateYearIdForstaffResponse")) {
				m_teacherValid = false;
				// The wrapper's result child is not in either list, and m_itemFound is false, so
				// the child's end leaves the buffer alone; its text is still here when the wrapper
				// ends.
				m_year = m_elementValue;
				m_elementValue = "";
			} else if (localName.equals("GetParentLoginResult")) {
				m_parentsValid = false;
				m_parentsAuthentication = m_elementValue;
				m_elementValue = "";
			} else if (localName.equals("UpdatePasswordResult")) {
				m_changePwdValid = false;
				m_changePwdResult = m_elementValue;
				m_elementValue = "";
			} else if (localName.equals("postDailyDiaryResult")) {
				m_postDailyDairyValid = false;
				m_postDailyDairyResult = m_elementValue;
				m_elementValue = "";
			} else if (localName.equals("postDailyAlertResult")) {
				m_postInstaAlertValid = false;
				m_postInstaAlertResult = m_elementValue;
				m_elementValue = "";
			} else if (localName.equals("postPersonalCommentResult")) {
				m_postCommentValid = false;
				m_postCommentResult = m_elementValue;
				m_elementValue = "";
			} else if (localName.equals("postAttendanceDailyInResult")) {
				m_postAttendanceValid = false;
				m_postAttendanceResult = m_elementValue;
				m_elementValue = "";
			} else if (localName.equals("postLatemarkResult")) {
				m_postLatemarkValid = false;
				m_postLatemarkResult = m_elementValue;
				m_elementValue = "";
			} else if (localName.equals("Mobile_GetStaffstatusPassResult")) {
				m_staffValidation = false;
				m_staffStatus = m_elementValue;
				m_elementValue = "";
			} else if (localName.equals("GetServerDateTimeResponse")) {
				// This name is not in startElement's list, so the buffer was last cleared when the
				// inner result element started, and it still holds that element's text here.
				m_serverDateTime = m_elementValue;
				m_elementValue = "";
			} else {
				// Only Table reaches this branch, because every other name in the test above has
				// its own case, so all rows end up in a single container named Table.
				XmlObjectContainer catalogObject = getObjectInCatalog(localName);
				m_itemFound = false;
				m_elementValue = "";
				// Example: two <Table> rows, each with Id and Name children, give one container
				// whose ObjectsArray holds two maps; the first Table creates it, and the second is
				// appended here.
				if (catalogObject != null) {
					// If an object by that name already exists, just add it to list
					catalogObject.ObjectsArray.add(m_item);
				} else {
					// If no catalog object exists with this localName then you have
					// to create one for this localName.
					XmlObjectContainer catalogObjectsToAdd = new XmlObjectContainer();
					catalogObjectsToAdd.m_xmlElement = localName;
					catalogObjectsToAdd.ObjectsArray.add(m_item);
					m_objectCatalog.add(catalogObjectsToAdd);
				}
			}

		} else {
			// Inside a Table, each child element stores its text under its own name. Outside a
			// Table nothing is stored and m_elementValue is not reset, so that text carries into
			// the enclosing result element when it ends.
			if (m_itemFound) {

				// Read all the elements that come here and ensure they are not
				// result elements and store the rest in an object.
				m_item.put(localName, m_elementValue);
				// The stored value is the text gathered since this child's start; if a child name
				// appears twice in one Table, put keeps only the later value.
				m_elementValue = "";

			}
		}
	}

}
