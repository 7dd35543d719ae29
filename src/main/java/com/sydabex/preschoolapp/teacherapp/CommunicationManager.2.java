package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CommunicationManager {

	Context m_context;
	ConfigurationParameter m_config;

	public String AuthenticateSchool(String p_schoolid, String p_branchid, String p_StaffidPasswordSaltedhash) throws Exception {

		
		Log.d("KK", "Inside AuthenticateSchool method");
		String l_schoolAuthResult = "";
		String l_resultString = "";
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		HttpTransportSE aAndroidHttpTransport = null;
		XmlParser l_xmlParser = new XmlParser(); 
	
		try 
		{

			request = new SoapObject("http://tempuri.org/","AuthenticateSchool");
			request.addProperty("schoolid", p_schoolid);
			request.addProperty("branchid", p_branchid);
			request.addProperty("password", p_StaffidPasswordSaltedhash	);
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
			
			aAndroidHttpTransport.debug = true;
			aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			aAndroidHttpTransport.call("http://tempuri.org/AuthenticateSchool", envelope);
			l_resultString = aAndroidHttpTransport.responseDump;
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		} 
		finally 
		{
			// The request carries the password, so only the response is logged
			Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
		}

		if (!l_resultString.equals("null")) 
		{
			// Parsing data
			if (!l_resultString.contains("faultcode")){
				l_xmlParser.parse(l_resultString);
				l_schoolAuthResult = l_xmlParser.m_schoolAuthResult;
			}
			else{
				Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
				l_schoolAuthResult = "invalid";
			}
		} 
		else 
		{
				l_schoolAuthResult = "invalid";
		}
		return l_schoolAuthResult;
	}

	public String StudentProfileInfo(String p_schoolid, String p_branchid, String p_yearid, String p_studentid) throws Exception {
		
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		HttpTransportSE aAndroidHttpTransport =null;
		XmlParser l_xmlParser = new XmlParser();
		String l_resultString = "";
		try 
		{

			request = new SoapObject("http://tempuri.org/","mobile_GetStudentProfileInfo");
			request.addProperty("schoolid", p_schoolid);
			request.addProperty("branchid", p_branchid);
			request.addProperty("yearid", p_yearid);
			request.addProperty("studentid", p_studentid);
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
			
			aAndroidHttpTransport.debug = true;
			aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			aAndroidHttpTransport.call("http://tempuri.org/mobile_GetStudentProfileInfo", envelope);
			l_resultString = aAndroidHttpTransport.responseDump;
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			l_resultString = null;
		} 
		finally 
		{
			Log.i("getClass().getSimpleName()", "requestDump : " + aAndroidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
		}
		
		
		if (l_resultString != null && !l_resultString.equals("null")) {
			// Parsing data
			l_xmlParser.parse(l_resultString);
		} 

		return l_resultString;
	}
	
		
	//This function gets all the students.
		public void GetAllStudents() throws Exception {

		Log.d("KK", "Inside GetAllStudents method");
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		HttpTransportSE aAndroidHttpTransport = null;
		
		String l_resultString = "";
		XmlParser l_xmlParser = new XmlParser(); 
		

		try 
		{
			request = new SoapObject("http://tempuri.org/","GetAllStudents");
			request.addProperty("schoolid", m_config.m_schoolId);
			request.addProperty("branchid", m_config.m_branchId);
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
			aAndroidHttpTransport.debug = true;
			aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			aAndroidHttpTransport.call("http://tempuri.org/GetAllStudents", envelope);
			l_resultString = aAndroidHttpTransport.responseDump;
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			m_config.m_deviceNotSynched = true;
		} 
		finally 
		{
			Log.i("getClass().getSimpleName()", "requestDump : " + aAndroidHttpTransport.requestDump);
			Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
		}

		if (!l_resultString.equals("null")) 
		{
			// Parsing data
			if (!l_resultString.contains("faultcode"))
				l_xmlParser.parse(l_resultString);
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
		
		
		//This function gets all the comments
		public void GetAllComment(String p_schoolid, String p_branchid, String p_yearid, String p_SDate, String p_EDate, String p_staffid) throws Exception {

			Log.d("KK", "Inside GetAllComment method");
			SoapObject request = null;
			SoapSerializationEnvelope envelope = null;
			HttpTransportSE aAndroidHttpTransport = null;
			String l_resultString = "";
			XmlParser l_xmlParser = new XmlParser(); 
			

			try 
			{
				request = new SoapObject("http://tempuri.org/","Mobile_GetAllCommentByStaffid");
				request.addProperty("schoolid", p_schoolid);
				request.addProperty("branchid", p_branchid);
				request.addProperty("yearid", p_yearid);
				request.addProperty("SDate", p_SDate);
				request.addProperty("EDate", p_EDate);
				request.addProperty("staffid", p_staffid);		
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
				aAndroidHttpTransport.debug = true;
				aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				aAndroidHttpTransport.call("http://tempuri.org/Mobile_GetAllCommentByStaffid", envelope);
				l_resultString = aAndroidHttpTransport.responseDump;
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				m_config.m_deviceNotSynched = true;
			} 
			finally 
			{
				Log.i("getClass().getSimpleName()", "requestDump : " + aAndroidHttpTransport.requestDump);
				Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
			}

			if (!l_resultString.equals("null")) 
			{
				// Parsing data
				if (!l_resultString.contains("faultcode"))
					l_xmlParser.parse(l_resultString);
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

		//This function gets all the diary entries of a staff member between two dates
		public void GetAllDiary(String p_schoolid, String p_branchid,
		 String p_yearid, String p_classId, String p_divId, String p_catId, String p_SDate, String p_EDate, String p_staffid) throws Exception {

			Log.d("KK", "Inside GetAllDiary method");
			SoapObject request = null;
			SoapSerializationEnvelope envelope = null;
			HttpTransportSE aAndroidHttpTransport = null;
			String l_resultString = "";
			
			XmlParser l_xmlParser = new XmlParser(); 
			

			try 
			{
				request = new SoapObject("http://tempuri.org/","Mobile_GetAllDiaryByStaffid");
				request.addProperty("schoolid", p_schoolid);
				request.addProperty("branchid", p_branchid);
				request.addProperty("yearid", p_yearid);
				request.addProperty("classId",p_classId);
				request.addProperty("divId",p_divId);
				request.addProperty("catId",p_catId);
				request.addProperty("SDate", p_SDate);
				request.addProperty("EDate", p_EDate);
				request.addProperty("staffid", p_staffid);		
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
				aAndroidHttpTransport.debug = true;
				aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				aAndroidHttpTransport.call("http://tempuri.org/Mobile_GetAllDiaryByStaffid", envelope);
				l_resultString = aAndroidHttpTransport.responseDump;
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				m_config.m_deviceNotSynched = true;
			} 
			finally 
			{
				Log.i("getClass().getSimpleName()", "requestDump : " + aAndroidHttpTransport.requestDump);
				Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
			}

			if (!l_resultString.equals("null")) 
			{
				// Parsing data
				if (!l_resultString.contains("faultcode"))
					l_xmlParser.parse(l_resultString);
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
		
		//This function deletes a diary entry
		public void GetDeleteDiary(String p_schoolid, String p_branchid,String p_yearid, String p_diaryid) throws Exception{
			Log.d("KK", "Inside GetDeleteDiary method");
			SoapObject request = null;
			SoapSerializationEnvelope envelope = null;
			HttpTransportSE aAndroidHttpTransport = null;
			String l_resultString = "";
			
			XmlParser l_xmlParser = new XmlParser(); 
			

			try 
			{
				request = new SoapObject("http://tempuri.org/","Mobile_GetDeleteDiarybyStaffid");
				request.addProperty("schoolid", p_schoolid);
				request.addProperty("branchid", p_branchid);
				request.addProperty("yearid", p_yearid);
				request.addProperty("diaryid",p_diaryid);
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				aAndroidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
				aAndroidHttpTransport.debug = true;
				aAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				aAndroidHttpTransport.call("http://tempuri.org/Mobile_GetDeleteDiarybyStaffid", envelope);
				l_resultString = aAndroidHttpTransport.responseDump;
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				m_config.m_deviceNotSynched = true;
			} 
			finally 
			{
				Log.i("getClass().getSimpleName()", "requestDump : " + aAndroidHttpTransport.requestDump);
				Log.i("getClass().getSimpleName()", "responseDump : " + aAndroidHttpTransport.responseDump);
			}

			if (!l_resultString.equals("null")) 
			{
				// Parsing data
				if (!l_resultString.contains("faultcode"))
					l_xmlParser.parse(l_resultString);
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
	}
