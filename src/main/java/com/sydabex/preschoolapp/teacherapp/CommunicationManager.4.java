package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CommunicationManager {

    Context m_context ;

    ConfigurationParameter m_config;

    String m_schoolId = "";
    String m_branchId = "" ;


    public void GetClassSubjectAllocation() throws Exception {
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside GetClassSubjectAllocation method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "GetClassSubjectAllocation");
            soapObject.addProperty("schoolid", m_config.m_schoolId);
            soapObject.addProperty("branchid", m_config.m_branchId);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/GetClassSubjectAllocation", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
            m_config.m_deviceNotSynched = true ;
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            if (!xmlString.contains("faultcode")) {
                parser.parse(xmlString);
            }else{
                m_config.m_deviceNotSynched = true ;
            }

        }else{
            m_config.m_deviceNotSynched = true ;
        }
    }


    public void GetAlertCategory() throws Exception {
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside GetAlertCategory method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "GetAlertCategory");
            soapObject.addProperty("schoolid", m_config.m_schoolId);
            soapObject.addProperty("yearid", m_config.m_yearId);
            soapObject.addProperty("branchid", m_config.m_branchId);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/GetAlertCategory", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
            m_config.m_deviceNotSynched = true ;
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            if (!xmlString.contains("faultcode")) {
                        parser.parse(xmlString);
            }else{
                m_config.m_deviceNotSynched = true ;
            }

        } else{
            m_config.m_deviceNotSynched = true ;
        }


    }

    public void GetDairyCategory(String schoolid, String acdemicYearId, String branchid) throws Exception {
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside GetDiaryCategory method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "GetDiaryCategory");
            soapObject.addProperty("schoolid", schoolid);
            soapObject.addProperty("yearid", acdemicYearId);
            soapObject.addProperty("branchid", branchid);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/GetDiaryCategory", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
            m_config.m_deviceNotSynched = true ;
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            if (!xmlString.contains("faultcode")) {
                parser.parse(xmlString);
            }else{
                m_config.m_deviceNotSynched = true ;
            }

        } else{
            m_config.m_deviceNotSynched = true ;
        }

    }

    public void GetInstaAlerts(String ClassId, String DivisionId, String CategoryID) throws
            Exception {
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside GetInstaAlerts method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "GetInstantAlerts");
            soapObject.addProperty("schoolid", m_config.m_schoolId);
            soapObject.addProperty("branchid", m_config.m_branchId);

            soapObject.addProperty("divisionid", DivisionId);
            soapObject.addProperty("categoryid", CategoryID);
            soapObject.addProperty("classid", ClassId);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/GetInstantAlerts", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            if (!xmlString.contains("faultcode")) {
                parser.parse(xmlString);
            }else{
                Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
            }


        }
    }


    public void GetDataUpdates(String lastUpdatedSyncDate){
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside GetDataUpdates method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "GetDataUpdates");
            soapObject.addProperty("schoolid", m_config.m_schoolId);
            soapObject.addProperty("date", lastUpdatedSyncDate);

            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/GetDataUpdates", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            if (!xmlString.contains("faultcode")) {
                parser.parse(xmlString);
            }else{
                Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
            }


        }

    }

    public String PostAttendanceDailyIn(String classId, String divisionId,
                                      String absentStudentsList, String timeOfPost, String teacherId) throws Exception {
        HttpTransportSE httpTransportSE = null;
        String xmlString = "NULL" ;
        Log.d("KK","Inside PostAttendanceDailyIn method");
        XmlParser parser = new XmlParser() ;
        try {
            SoapObject soapObject = new SoapObject("http://tempuri.org/",
                    "postAttendanceDailyIn");
            soapObject.addProperty("schoolid", m_schoolId);
            soapObject.addProperty("branchid", m_branchId);
            soapObject.addProperty("classid", classId);
            soapObject.addProperty("divisionid", divisionId);
            soapObject.addProperty("absentstudentlist", absentStudentsList);
            soapObject.addProperty("datetime", timeOfPost);
            soapObject.addProperty("teacherid", teacherId);



            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            httpTransportSE = new HttpTransportSE("http://service.example/mobile/attendance.asmx");
            httpTransportSE.debug=true;
            httpTransportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            httpTransportSE.call("http://tempuri.org/postAttendanceDailyIn", soapSerializationEnvelope);

            xmlString = httpTransportSE.responseDump;

        } catch (Exception e) {

            e.printStackTrace();
        } finally{
            Log.i("getClass().getSimpleName()", "requestDump : " + httpTransportSE.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : " + httpTransportSE.responseDump);
        }

        if (!xmlString.equals("null")) {
            if (!xmlString.contains("faultcode")) {
                parser.parse(xmlString);
                xmlString = parser.m_postAttendanceResult ;
            }else{
                Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
            }


        }
        return xmlString;
    }

   
}
