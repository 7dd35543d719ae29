/*
 * Parses an XML reply string with a SAX reader and keeps the outcome in plain string fields. parse
 * passes the text to a Handler, then copies every result the handler collected into a field, so
 * callers read the fields after parse returns. Until a parse succeeds, the fields keep their
 * defaults: "invalid" for the authentication and staff results, "failure" for the post results,
 * and null for the server timestamp and year.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlParser  {
	
	String m_schoolAuthResult= "invalid";  		     
 	String m_teacherAuthResult= "invalid";

	String m_changePwdResult = "failure";
	String m_postDailyDairyResult = "failure";
	String m_postInstaAlertResult = "failure";
	String m_postCommentResult = "failure";
	String m_postAttendanceResult = "failure"; 
	String m_postLateMarkResult = "failure";
	String m_ParentYear;

	String m_serverDateTime;                      
	
	String m_staffStatus = "invalid";
	String m_parentsAuthResult= "invalid";
	
	/* For parsing xml files
	 * 
	 */
	
	public XmlParser() {

	}
	/**
	 * Any exception from parser setup or from parsing is logged and swallowed. Because copying
	 * starts only after xr.parse returns, a parse that throws leaves every field at its previous
	 * value and not at partial results.
	 */
	public void parse(String strXMLFile) {
		try {		
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true); // Handler matches localName, which only a namespace-aware parser fills
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Never resolve external entities
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Returning an empty source makes any external DTD or entity reference resolve
					// to no content, so nothing is read from outside the given string.
					return new InputSource(new StringReader(""));
				}
			});
			
			// Create handler to handle XML Tags    
			 Handler dataHandler = new Handler();

			 xr.setContentHandler(dataHandler);
			 InputSource iSource = new InputSource();
			 iSource.setEncoding("UTF-8");
			 // The text arrives as an already decoded character stream, so the encoding set above
			 // is only a declared hint.
			 iSource.setCharacterStream(new StringReader(strXMLFile));
			 xr.parse(iSource);
			 
			 /*
			  * Copy the results collected by the Handler into the respective member variables
			  */
			 
			 m_schoolAuthResult= dataHandler.getSchoolAuthenticationResult();
			 m_teacherAuthResult = dataHandler.getTeacherAuthenticationResult();
			 
			 m_changePwdResult = dataHandler.getChangePwdResult();
			 m_postDailyDairyResult = dataHandler.getPostDailyDairyResult();
			 m_postInstaAlertResult = dataHandler.getPostInstaAlertResult();
			 m_postCommentResult = dataHandler.getPostCommentResult();
			 m_postAttendanceResult = dataHandler.getPostAttendanceResult();
			 m_postLateMarkResult = dataHandler.getPostLatemarkResult();
			 
			 m_serverDateTime = dataHandler.getServerTimeStamp();                      
			 m_staffStatus = dataHandler.getStaffStatus();
			 m_ParentYear = dataHandler.getYear();
			 m_parentsAuthResult = dataHandler.getParentAuthenticationResult();
		 } 
		 catch (Exception e) 
		 {
			 Log.d("XML","Parsing failed");
			 e.printStackTrace();
		 }
	}
	}
