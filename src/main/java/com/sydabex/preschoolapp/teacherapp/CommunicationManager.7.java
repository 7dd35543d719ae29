package com.sydabex.preschoolapp.teacherapp;

import android.util.Log;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CommunicationManager
{
	ConfigurationParameter m_config;

	public String GetAllBranches(String schoolId) throws Exception
	{

		String str_result = "invalid";
		String AuthenticateData = "";
		XmlParser xmlAuthenticate = new XmlParser();
		HttpTransportSE androidHttpTransport = null;
		try 
		{
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/GetAllBranches"; 
			String METHOD_NAME = "GetAllBranches";

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolId);


			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "  + androidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		if (!AuthenticateData.equals("null")) 
		{
			xmlAuthenticate.parse(AuthenticateData);
			str_result = xmlAuthenticate.m_schoolAuthResult; 
		}

		return str_result;
	}

	
	/******
	 * 
	 * @param schoolid
	 * @param branchid
	 * @param yearid
	 * @param classId
	 * @param divId
	 * @param catId
	 * @param SDate
	 * @param EDate
	 * @param staffid
	 * @throws Exception
	 ********/
	public void  GetAllAlert(String schoolid,String branchid, String yearid, String classId,String  divId,String catId,String  SDate, String EDate, String staffid) throws Exception 
	{
		Log.d("KK", "Inside GetAllAlert method");
		HttpTransportSE androidHttpTransport = null;
		String AuthenticateData = "";
		XmlParser xmlAuthenticate = new XmlParser();

		try 
		{
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/Mobile_GetAllAlertbyStaffid"; 
			String METHOD_NAME = "Mobile_GetAllAlertbyStaffid";		

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
			request.addProperty("classId", classId);
			request.addProperty("divId", divId);
			request.addProperty("catId", catId);
			request.addProperty("SDate", SDate);
			request.addProperty("EDate", EDate);
			request.addProperty("staffid", staffid);
			
			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			m_config.m_deviceNotSynched = true;
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "  + androidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		if (!AuthenticateData.equals("null")) 
		{
			if(!AuthenticateData.contains("faultcode"))
		    	{
				xmlAuthenticate.parse(AuthenticateData);
		    	}
			else
			{
				m_config.m_deviceNotSynched = true;
			}
		}
		else
		{
			m_config.m_deviceNotSynched = true;
		}
	
	
	}
	/*************
	 * 
	 * @param schoolid
	 * @param branchid
	 * @param yearid
	 * @param alertid
	 * @throws Exception
	 *************/
	public void  GetDeleteAlert(String schoolid,String branchid, String yearid,String alertid) throws Exception 
	{
		Log.d("KK", "Inside GetDeleteAlert method");
		HttpTransportSE androidHttpTransport = null;
		String AuthenticateData = "";
		XmlParser xmlAuthenticate = new XmlParser();

		try 
		{
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/Mobile_GetDeleteAlertbyStaffid"; 
			String METHOD_NAME = "Mobile_GetDeleteAlertbyStaffid";		

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
			request.addProperty("alertid", alertid);
	
			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			m_config.m_deviceNotSynched = true;
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "  + androidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		if (!AuthenticateData.equals("null")) 
		{
			if(!AuthenticateData.contains("faultcode"))
		    	{
				xmlAuthenticate.parse(AuthenticateData);
		    	}
			else
			{
				m_config.m_deviceNotSynched = true;
			}
		}
		else
		{
			m_config.m_deviceNotSynched = true;
		}
	
	
	}
	/****
	 * 
	 * @param schoolid
	 * @param branchid
	 * @param yearid
	 * @param alertid
	 * @param comment
	 * @throws Exception
	 *****/
	public void  GetEditAlert(String schoolid,String branchid, String yearid,String alertid,String comment) throws Exception
	{
		Log.d("KK", "Inside GetEditAlert method");
		HttpTransportSE androidHttpTransport = null;
		String AuthenticateData = "";
		XmlParser xmlAuthenticate = new XmlParser();

		try 
		{
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/Mobile_GetUpdateAlertbyStaffid"; 
			String METHOD_NAME = "Mobile_GetUpdateAlertbyStaffid";		

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
			request.addProperty("alertid", alertid);
			request.addProperty("comment", comment);
	
			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			m_config.m_deviceNotSynched = true;
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "  + androidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		if (!AuthenticateData.equals("null")) 
		{
			if(!AuthenticateData.contains("faultcode"))
		    	{
				xmlAuthenticate.parse(AuthenticateData);
		    	}
			else
			{
				m_config.m_deviceNotSynched = true;
			}
		}
		else
		{
			m_config.m_deviceNotSynched = true;
		}
	
	
	}
	public String  AuthenticateTeacher(String schoolid ,String username,String password)throws Exception
	{
		String student_Id = "";
		String AuthenticateData = null;
		XmlParser xmlAuthenticate = new XmlParser();
		HttpTransportSE androidHttpTransport = null;
		try {
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/AuthenticateTeacher";
			String METHOD_NAME = "AuthenticateTeacher";
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolid);
			request.addProperty("username", username);
			request.addProperty("password", password);
	
	
			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
	
			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	
			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// the request carries the password, so only the response is logged
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		if (!AuthenticateData.equals("null")) 
		{
			xmlAuthenticate.parse(AuthenticateData); 
			student_Id = xmlAuthenticate.m_teacherAuthResult;   
		}
		return student_Id;
	}/****
	 * 
	 * @param schoolid
	 * @param branchid
	 * @param yearid
	 * @param studentid
	 * @param currentDate
	 * @param lastDate
	 * @return
	 * @throws Exception
	 *****/
	public String StudentAttendanceReport(String schoolid,String branchid, String yearid,String studentid,String currentDate,String lastDate) throws Exception 
	{
		HttpTransportSE androidHttpTransport = null;
		String AuthenticateData ;
		XmlParser xmlAuthenticate = new XmlParser();

		try 
		{
			String URL = "http://webservice.example/mobile/attendance.asmx";
			String SOAP_ACTION = "http://tempuri.org/mobile_GetStudentAttendanceReport"; 
			String METHOD_NAME = "mobile_GetStudentAttendanceReport";		

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			// assigning values to the parameters
			request.addProperty("schoolid",schoolid);
			request.addProperty("branchid", branchid);
			request.addProperty("yearid", yearid);
			request.addProperty("studentid", studentid);
			request.addProperty("currentDate", currentDate);
			request.addProperty("lastDate", lastDate);
	
			// Create Envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// CreateHttpTransport Request
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			// Calling Web Service
			androidHttpTransport.call(SOAP_ACTION, envelope);
			AuthenticateData = androidHttpTransport.responseDump;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			AuthenticateData = null;
		}
		finally
		{
			Log.i("getClass().getSimpleName()", "requestDump : "  + androidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : "  + androidHttpTransport.responseDump);
		}
		 if (!AuthenticateData.equals("null")) 
			{
			 xmlAuthenticate.parse(AuthenticateData);
		
			}
	
		return AuthenticateData;
	
	
	}
}
