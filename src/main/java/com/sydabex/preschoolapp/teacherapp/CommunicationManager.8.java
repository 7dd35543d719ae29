package com.sydabex.preschoolapp.teacherapp;

import android.util.Log;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls the school web service over SOAP: registers devices for notifications,
 * reads and clears notification counts, and fetches staff and absentee data.
 */
public class CommunicationManager {

	String m_schoolId = "";
	String m_branchId = "";
	String m_staffId = "";
	
	public  String m_yearId = "";
	String planId="";

	public String RegisterDeviceForNotification(String schoolid,String studentid,String deviceTokan, String devicetype) throws Exception{
		String response = "";
		HttpTransportSE ht = null;
		String result = "invalid";
		SoapSerializationEnvelope envelope = null;
	
		XmlParser XMLParser = new XmlParser();
	try
	{
		String SOAP_ACTION = "http://tempuri.org/mobile_RegisterDeviceForNotification";
		String METHOD_NAME = "mobile_RegisterDeviceForNotification";
		String NAMESPACE = "http://tempuri.org/";
		String URL = "http://service.example/mobile/attendance.asmx";
			
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("schoolid", schoolid);
		request.addProperty("studentid", studentid);
		request.addProperty("deviceTokan", deviceTokan);
		request.addProperty("devicetype", devicetype);
		
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);	
		ht = new HttpTransportSE(URL);
		ht.debug = true;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		ht.call(SOAP_ACTION, envelope);		
		response = ht.responseDump;
		
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		Log.i("getClass().getSimpleName()", "requestDump : "+ht.requestDump);
		Log.i("getClass().getSimpleName()", "responseDump : "+ht.responseDump);
	}
	   
		if(!response.equals("null"))
		{		
			XMLParser.parse(response);
		}
		return result;
	}

	public String GetStaffstatus(String schoolid, String staffid, String branchid,String yearid,String password) throws Exception {
		String Result = "invalid";

		SoapHelper_JSON JsonHelper = new SoapHelper_JSON();
		LinkedHashMap<String, String> propertyMap = new LinkedHashMap<String, String>();

		propertyMap.put("schoolid", m_schoolId);
		propertyMap.put("staffid", m_staffId);
		propertyMap.put("branchid", m_branchId);
		propertyMap.put("yearid", m_yearId);
		propertyMap.put("password", password);


		JSONObject jsonobject = null;
		String response = JsonHelper.getSoapRequest("http://tempuri.org/",
				"Mobile_GetStaffstatusPass",
				"http://service.example/mobile/attendance.asmx",
				"http://tempuri.org/Mobile_GetStaffstatusPass",
				propertyMap);
		try {
			jsonobject = new JSONObject(response);
			JSONArray logindetails = jsonobject.getJSONArray("Templatelist");
			for (int i = 0; i < logindetails.length(); i++) {

				jsonobject = logindetails.getJSONObject(i);
				Result = jsonobject.getString("Result");
				planId= jsonobject.getString("PlanID");

			}

		} 
		catch (Exception e) {

			e.printStackTrace();
			Result = "error";
		}
		return Result;
	}
	public String GetNotificationCount(String schoolid, String staffid, String branchid,String yearid) throws Exception{
		String response = "";
		HttpTransportSE ht = null;
		String result = "invalid";
		SoapSerializationEnvelope envelope = null;

		XmlParser XMLParser = new XmlParser();
		try
		{
			String SOAP_ACTION = "http://tempuri.org/Mobile_GetNotificationCountForStaff";
			String METHOD_NAME = "Mobile_GetNotificationCountForStaff";
			String NAMESPACE = "http://tempuri.org/";
			String URL = "http://service.example/mobile/attendance.asmx";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("schoolid", schoolid);
			request.addProperty("staffid", staffid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
		

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);	
			ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			ht.call(SOAP_ACTION, envelope);		
			response = ht.responseDump;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "+ht.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "+ht.responseDump);
		}

		if(!response.equals("null"))
		{		
			XMLParser.parse(response);
		}
		return result;
	}

	public String ClearNotificationCount(String schoolid, String staffid, String branchid,String yearid,String moduleName) throws Exception{
		String response = "";
		HttpTransportSE ht = null;
		String result = "invalid";
		SoapSerializationEnvelope envelope = null;

		XmlParser XMLParser = new XmlParser();
		try
		{
			String SOAP_ACTION = "http://tempuri.org/Mobile_ClearNotificationCountForStaff";
			String METHOD_NAME = "Mobile_ClearNotificationCountForStaff";
			String NAMESPACE = "http://tempuri.org/";
			String URL = "http://service.example/mobile/attendance.asmx";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("schoolid", schoolid);
			request.addProperty("staffid", staffid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);			
			request.addProperty("moduleName", moduleName);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);	
			ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			ht.call(SOAP_ACTION, envelope);		
			response = ht.responseDump;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "+ht.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "+ht.responseDump);
		}

		if(!response.equals("null"))
		{		
			XMLParser.parse(response);
		}
		return result;
	}
	
	public String RegisterStaffDeviceForNotification(String schoolid,String Staffid,String deviceTokan, String devicetype) throws Exception{
		String response = "";
		HttpTransportSE ht = null;
		String result = "invalid";
		SoapSerializationEnvelope envelope = null;
	
		XmlParser XMLParser = new XmlParser();
	try
	{
		String SOAP_ACTION = "http://tempuri.org/mobile_RegisterStaffDeviceForNotification";
		String METHOD_NAME = "mobile_RegisterStaffDeviceForNotification";
		String NAMESPACE = "http://tempuri.org/";
		String URL = "http://service.example/mobile/attendance.asmx";
			
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		request.addProperty("schoolid", schoolid);
		request.addProperty("Staffid", Staffid);
		request.addProperty("deviceTokan", deviceTokan);
		request.addProperty("devicetype", devicetype);
		request.addProperty("deviceUniqueId", SplashScreen.SecureID);
		
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);	
		ht = new HttpTransportSE(URL);
		ht.debug = true;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		ht.call(SOAP_ACTION, envelope);		
		response = ht.responseDump;
		
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		Log.i("getClass().getSimpleName()", "requestDump : "+ht.requestDump);
		Log.i("getClass().getSimpleName()", "responseDump : "+ht.responseDump);
	}
	   
		if(!response.equals("null"))
		{		
			XMLParser.parse(response);
		}
		return result;
	}
	public String GetStudentAbsenteeForm(String schoolid,String branchid,String yearid,String staffid) throws Exception {
		
		Log.d("KK","Inside GetStudentAbsenteeForm method");
		String response = "NULL";
		HttpTransportSE ht = null;

		
		XmlParser XMLParser = new XmlParser();
		try
		{
			String SOAP_ACTION = "http://tempuri.org/Mobile_GetStudentAbsenteeForm";
			String METHOD_NAME = "Mobile_GetStudentAbsenteeForm";
			String NAMESPACE = "http://tempuri.org/";
			String URL = "http://service.example/mobile/attendance.asmx";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("schoolid", schoolid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
			request.addProperty("staffid", staffid);


			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);	
			ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			ht.call(SOAP_ACTION, envelope);		
			response = ht.responseDump;

		}
		catch(Exception e)
		{
				e.printStackTrace();
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "+ht.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "+ht.responseDump);
		}
		if(!response.equals("null") && !response.contains("faultcode"))
		 {		
			XMLParser.parse(response);
		 }	
		return response;	
	}

}
