package com.sydabex.preschoolapp.teacherapp;
import android.util.Log;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CommunicationManager {

	ConfigurationParameter m_config;
	
					
			
	public String DeleteComment(String schoolid, String branchid, String yearid,String commentid) throws Exception
	{		
		Log.d("KK", "Inside DeleteComment method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "Mobile_GetDeleteCommentbyStaffid";
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		 SoapObject request = new SoapObject(NAMESPACE, methodName);
             request.addProperty("schoolid", schoolid);
             request.addProperty("branchid", branchid);
             request.addProperty("yearid", yearid);
             request.addProperty("commentid", commentid);
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);

			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             mHttpTransport.call(SOAP_ACTION, envelope);
             responseString = mHttpTransport.responseDump;			 
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

       		return responseString;
	
	}		
	
	public void GetAllStaff() throws Exception
	{
		Log.d("KK", "Inside GetAllStaff method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetAllStaff";
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		Log.d("KK", "Entered in try block");
      		SoapObject request = new SoapObject(NAMESPACE, methodName);
             request.addProperty("schoolid", m_config.m_schoolId);
             request.addProperty("branchid", m_config.m_branchId);
             Log.d("KK", "before SoapSerializationEnvelope initialization");
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);
             Log.d("KK", "After setOutputSoapObject method");
			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             Log.d("KK", "before call method");
             mHttpTransport.call(SOAP_ACTION, envelope);
             Log.d("KK", "after call method");
             responseString = mHttpTransport.responseDump;			 
             Log.d("KK", "responseDump");
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

		
	
	}		
	

	public void GetAllClasses() throws Exception
	{
		Log.d("KK", "Inside GetAllClasses method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetAllClasses";
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "NULL";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		 SoapObject request = new SoapObject(NAMESPACE, methodName);
             request.addProperty("schoolid", m_config.m_schoolId);
             request.addProperty("branchid", m_config.m_branchId);
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);

			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             mHttpTransport.call(SOAP_ACTION, envelope);
             responseString = mHttpTransport.responseDump;			 
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

		
	
	}		
	
	public void GetAllDivisions() throws Exception
	{
		Log.d("KK", "Inside GetAllDivisions method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetAllDivisions";
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "NULL";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		 SoapObject request = new SoapObject(NAMESPACE, methodName);
             request.addProperty("schoolid", m_config.m_schoolId);
             request.addProperty("branchid", m_config.m_branchId);
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);

			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             mHttpTransport.call(SOAP_ACTION, envelope);
             responseString = mHttpTransport.responseDump;			 
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

		
	
	}		
	

	public void GetAllSubjects() throws Exception
	{
		Log.d("KK", "Inside GetAllSubjects method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetAllSubjects";
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "NULL";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		 SoapObject request = new SoapObject(NAMESPACE, methodName);
             request.addProperty("schoolid", m_config.m_schoolId);
             request.addProperty("branchid", m_config.m_branchId);
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);

			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             mHttpTransport.call(SOAP_ACTION, envelope);
             responseString = mHttpTransport.responseDump;			 
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

		
	
	}		
	

	public void GetClassDivisionAllocation() throws Exception
	{
		Log.d("KK", "Inside GetClassDivisionAllocation method");
		String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetClassDivisionAllocation";
		String SOAP_ACTION = NAMESPACE + methodName;	    		
		HttpTransportSE mHttpTransport = null;
		String responseString = "NULL";
     	XmlParser objParser = new XmlParser();	   
		
      	try
      	 {
           //Connect To Web Service through SoapObject 
      		 SoapObject request = new SoapObject(NAMESPACE, methodName);
             request.addProperty("schoolid", m_config.m_schoolId);
             request.addProperty("branchid", m_config.m_branchId);
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
             envelope.dotNet = true;
             envelope.setOutputSoapObject(request);

			 String URL_ATTENDANCE = "http://school-api.example/mobile/attendance.asmx";
             mHttpTransport = new HttpTransportSE(URL_ATTENDANCE);
             
             //this is the actual part that will call the webservice
             mHttpTransport.debug = true;
             mHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
             mHttpTransport.call(SOAP_ACTION, envelope);
             responseString = mHttpTransport.responseDump;			 
           }
         catch (Exception e) 
           {
        	 e.printStackTrace(); 
        	 m_config.m_deviceNotSynched = true;
           }
       	finally
         {
        	 Log.i("getClass().getSimpleName()", "requestDump : "+ mHttpTransport.requestDump );
     		 Log.i("getClass().getSimpleName()", "responseDump : "+ mHttpTransport.responseDump );
         }
       	
       	 	if(!responseString.equals("null"))
       		{
       			if (!responseString.contains("faultcode"))
       		   		objParser.parse(responseString);
       			else
       				m_config.m_deviceNotSynched = true;
       		}
       		else
       			m_config.m_deviceNotSynched = true;

		
	
	}		
	

}
