package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CommunicationManager {

    String m_schoolId = "";
    String m_branchId = "";
    Context m_context;
    ConfigurationParameter m_config;

    public String PostPersonalComment(String classId,String divisionId,String studentId,String comment,String staffId,String date) throws Exception
    {
        try
        {
            Log.d("KK","Inside PostPersonalComment method");
            SoapObject request = null;
            final String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "postPersonalComment";
            HttpTransportSE httpTransport = null;
                final String URL = "http://school-service.example/mobile/attendance.asmx";
            String SOAP_ACTION = "http://tempuri.org/postPersonalComment";
            String response = "failure";

            XmlParser parser = new XmlParser();
            try {
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("schoolid", m_schoolId);
                request.addProperty("branchid", m_branchId);
                request.addProperty("classid", classId);
                request.addProperty("divisionid",divisionId);
                request.addProperty("studentid",studentId);
                request.addProperty("comment",comment);
                request.addProperty("staffid", staffId);
                request.addProperty("postdate", date);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                httpTransport = new HttpTransportSE(URL);
                httpTransport.debug = true;
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                response = httpTransport.responseDump;
            }
            catch (Exception e) {

                e.printStackTrace();
            }
            finally {
                //COMMUNICATION WITH SERVER & LOGGING **********************************
                Log.i("getClass().getSimpleName()", "requestDump : "  + httpTransport.requestDump);
                Log.i("getClass().getSimpleName()", "responseDump : " + httpTransport.responseDump);
            }

            if(!response.equals("null"))
            {
                if(!response.contains("faultcode")) {
                    Log.d("PostPersonalComment", "response not equals null & sent to parser");
                    parser.parse(response);
                    response = parser.m_postCommentResult;
                }
                else
                {
                    Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
                }

            }
            return response;
        }finally
        {
        }
    }

    public String PostLateMark(String studentid,String timeStamp,String staffId,String daystatus) throws Exception
    {
        try
        {
            Log.d("KK","Inside PostLateMark method");
            SoapObject request = null;
            final String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "postLatemark";
            HttpTransportSE httpTransport = null;
                final String URL = "http://school-service.example/mobile/attendance.asmx";
            String SOAP_ACTION = "http://tempuri.org/postLatemark";
            String response = "NULL";

            XmlParser parser = new XmlParser();
            try {
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("schoolid", m_schoolId);
                request.addProperty("branchid", m_branchId);
                request.addProperty("studentid", studentid);
                request.addProperty("datetime", timeStamp);
                request.addProperty("teacherid",staffId);
                request.addProperty("daystatus",daystatus);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                httpTransport = new HttpTransportSE(URL);
                httpTransport.debug = true;
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                response = httpTransport.responseDump;
            }
            catch (Exception e) {

                e.printStackTrace();
            }
            finally {
                //COMMUNICATION WITH SERVER & LOGGING **********************************
                Log.i("getClass().getSimpleName()", "requestDump : "  + httpTransport.requestDump);
                Log.i("getClass().getSimpleName()", "responseDump : " + httpTransport.responseDump);
            }

            if(!response.equals("null"))
            {
                if(!response.contains("faultcode")) {
                    parser.parse(response);
                    response = parser.m_postLateMarkResult;
                }
                else
                {
                    Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
                }

            }
            return response;
        }finally
        {
        }
    }


    public String UpdatePassword(String staffid,String currentpass,String newpass) throws Exception
    {
        try
        {
            Log.d("KK","Inside UpdatePassword method");
            SoapObject request = null;
            final String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "UpdatePassword";
            HttpTransportSE httpTransport = null;
                final String URL = "http://school-service.example/mobile/attendance.asmx";
            String SOAP_ACTION = "http://tempuri.org/UpdatePassword";
            String response = "failure";

            XmlParser parser = new XmlParser();
            try {
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("schoolid", m_schoolId);
                request.addProperty("branchid", m_branchId);
                request.addProperty("staffid", staffid);
                request.addProperty("oldpass",currentpass);
                request.addProperty("newpass",newpass);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                httpTransport = new HttpTransportSE(URL);
                httpTransport.debug = true;
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                response = httpTransport.responseDump;
            }
            catch (Exception e) {

                e.printStackTrace();
            }
            finally {
                // The request dump carries the passwords, so only the response is logged
                Log.i("getClass().getSimpleName()", "responseDump : " + httpTransport.responseDump);
            }

            if(!response.equals("null"))
            {
                if(!response.contains("faultcode")) {
                    parser.parse(response);
                    response = parser.m_changePwdResult;
                }
                else
                {
                    Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
                }

            }
            return response;
        }finally
        {
        }
    }


    public String GetServerDateTime()
    {
        try
        {
            SoapObject request = null;
            final String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "GetServerDateTime";
            HttpTransportSE httpTransport = null;
                final String URL = "http://school-service.example/mobile/attendance.asmx";
            String SOAP_ACTION = "http://tempuri.org/GetServerDateTime";
            String response = "null";
            String myTime = "";

            XmlParser parser = new XmlParser();
            try {

                request = new SoapObject(NAMESPACE, METHOD_NAME);

                request.addProperty("timeZoneID",m_config.m_timeZoneID);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                httpTransport = new HttpTransportSE(URL);
                httpTransport.debug = true;
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                response = httpTransport.responseDump;
            } catch (Exception e) {

                // Fall back to the device time when the server cannot be reached
                java.util.Calendar cal = java.util.Calendar.getInstance();
                java.util.Date d = cal.getTime();

                SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                myTime = s.format(d);
                Log.d("getTimeStamp method",""+myTime);
                Log.d("Response",""+e.getMessage());
            } finally {
                //COMMUNICATION WITH SERVER & LOGGING **********************************
                Log.i("getClass().getSimpleName()", "requestDump : "  + httpTransport.requestDump);
                Log.i("getClass().getSimpleName()", "responseDump : " + httpTransport.responseDump);
            }

            if(!response.equals("null"))
            {
                if(!response.contains("faultcode")) {
                    try {
                        Log.d("AuthenticateTeacher", "response not null");
                        parser.parse(response);
                        myTime = parser.m_serverDateTime;

                    }catch(Exception e)
                    {
                        java.util.Calendar cal = java.util.Calendar.getInstance();
                        java.util.Date d = cal.getTime();

                        SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                        myTime = s.format(d);
                        Log.d("getTimeStamp method",""+myTime);
                        Log.d("Response",""+e.getMessage());
                    }
                }
                else
                {
                    java.util.Calendar cal = java.util.Calendar.getInstance();
                    java.util.Date d = cal.getTime();

                    SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                    myTime = s.format(d);
                    Log.d("getTimeStamp method",""+myTime);
                }

            }
            else
            {
                java.util.Calendar cal = java.util.Calendar.getInstance();
                java.util.Date d = cal.getTime();

                SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                myTime = s.format(d);
                Log.d("getTimeStamp method",""+myTime);
            }
            return myTime;
        }finally
        {
        }
    }

    public boolean isOnline(Context context) {
        try {
            Log.d("CommunicationManager", "Entered in isOnline method");
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = cm.getActiveNetworkInfo();
            if ((ni != null) && ni.isConnected()) {

                return true;
            }
            return false;
        }finally
        {
        }
    }


    public String GetAllSchoolName() throws Exception
    {
        try
        {
            SoapObject request = null;
            final String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "GetAllSchoolName";
            HttpTransportSE httpTransport = null;
            final String URL = "http://school-service.example/mobile/attendance.asmx";
            String SOAP_ACTION = "http://tempuri.org/GetAllSchoolName";
            String response = "";

            String result = "invalid";
            XmlParser parser = new XmlParser();
            try {
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                httpTransport = new HttpTransportSE(URL);
                httpTransport.debug = true;
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                response = httpTransport.responseDump;

            }
            catch (Exception e)
            {

                e.printStackTrace();
            } finally {
                //COMMUNICATION WITH SERVER & LOGGING **********************************
                Log.i("getClass().getSimpleName()", "requestDump : "  + httpTransport.requestDump);
                Log.i("getClass().getSimpleName()", "responseDump : " + httpTransport.responseDump);
            }

            if(!response.equals("null"))
            {
                parser.parse(response);
                result = parser.m_schoolAuthResult;

            }
            return result;
        }finally
        {
        }
    }
}
