package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CommunicationManager 
{
    
    String m_schoolId ="";
    String m_branchId ="";
    
    Context m_context;
    
    public String PostDailyDiary(String classid, String divisionid, String categoryid, String comment, String staffid, String datetime, String title) throws Exception 
    {
        try
        {
    	Log.d("KK", "Inside PostDailyDiary method");
    	
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = null;
        
        String result= "failure";
        
        XmlParser parser = new XmlParser();
        
        try 
        {
            // Define request
            SoapObject request
                    = new SoapObject("http://tempuri.org/", "postDailyDiary");
            request.addProperty("schoolid", m_schoolId);
            request.addProperty("branchid", m_branchId);
            request.addProperty("classid", classid);
            request.addProperty("divisionid", divisionid);
            request.addProperty("comment", comment);
            request.addProperty("staffid", staffid);
            request.addProperty("categoryid", categoryid);
            request.addProperty("datetime", datetime);
            request.addProperty("title", title);
            
            // Attach the Base64-encoded image, or an empty value when there is none
            if(AddDairy_Activity.encodedBase64Image.length()==0)
            {
            	request.addProperty("imgstream", "");
            }
            else
            {
            	request.addProperty("imgstream", AddDairy_Activity.encodedBase64Image);
            }
            
            // Create envelope (110 = SOAP 1.1)
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
        	
        	androidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
        	
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call("http://tempuri.org/postDailyDiary", envelope);
			
			result = androidHttpTransport.responseDump;

		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        finally
        {
            Log.i("getClass().getSimpleName()", "requestDump : "+ androidHttpTransport.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : "+ androidHttpTransport.responseDump);
        }
        
        if(!result.equals("null"))
        {
	        if(result.contains("faultcode"))
	        {
	        	Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
	        }
	        else
	        {
	        	 parser.parse(result);
	        	 result = parser.m_postDailyDairyResult;
	        }
        
        }
       return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }
    
    
    public String PostUpdateDailyDiary(String schoolid, String branchid, String yearid, String diaryid, String comment) throws Exception 
    {
        try
        {
    	Log.d("KK", "Inside PostUpdateDailyDiary method");
    	
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = null;
        
        String result= "failure";
        
        XmlParser parser = new XmlParser();
        
        try 
        {
            // Define request
            SoapObject request
                    = new SoapObject("http://tempuri.org/", "Mobile_GetUpdateDiarybyStaffid");
            request.addProperty("schoolid", schoolid);
            request.addProperty("branchid", branchid);
            request.addProperty("yearid", yearid);
            request.addProperty("diaryid", diaryid);
            request.addProperty("comment", comment);
            
            // Create envelope (110 = SOAP 1.1)
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
        	
        	androidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
        	
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call("http://tempuri.org/Mobile_GetUpdateDiarybyStaffid", envelope);
			
			result = androidHttpTransport.responseDump;

		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        finally
        {
            Log.i("getClass().getSimpleName()", "requestDump : "+ androidHttpTransport.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : "+ androidHttpTransport.responseDump);
        }
        
        if(!result.equals("null"))
        {
	        if(result.contains("faultcode"))
	        {
	        	Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
	        }
	        else
	        {
	        	 parser.parse(result);
	        	 result = parser.m_postDailyDairyResult;
	        }
        
        }
       return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    } 
    
    public String PostUpdateAlert(String schoolid, String branchid, String yearid, String alertid, String comment) throws Exception 
    {
        try
        {
    	Log.d("KK", "Inside PostUpdateAlert method");
    	
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = null;
        
        String result= "failure";
        
        XmlParser parser = new XmlParser();
        
        try 
        {
            // Define request
            SoapObject request
                    = new SoapObject("http://tempuri.org/", "Mobile_GetUpdateAlertbyStaffid");
            request.addProperty("schoolid", schoolid);
            request.addProperty("branchid", branchid);
            request.addProperty("yearid", yearid);
            request.addProperty("alertid", alertid);
            request.addProperty("comment", comment);
            
            // Create envelope (110 = SOAP 1.1)
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
        	
        	androidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
        	
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call("http://tempuri.org/Mobile_GetUpdateAlertbyStaffid", envelope);
			
			result = androidHttpTransport.responseDump;

		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        finally
        {
            Log.i("getClass().getSimpleName()", "requestDump : "+ androidHttpTransport.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : "+ androidHttpTransport.responseDump);
        }
        
        if(!result.equals("null"))
        {
	        if(result.contains("faultcode"))
	        {
	        	Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
	        }
	        else
	        {
	        	 parser.parse(result);
	        	 result = parser.m_postDailyDairyResult;
	        }
        
        }
       return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    } 
   
    
    public String getYearData(String schoolid, String branchid) throws Exception 
    {
        try
        {
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = null;
        
        XmlParser obj = new  XmlParser();
        
        String result=null;
        
        try 
        {
            SoapObject request= new SoapObject("http://tempuri.org/", "UpdateYearIdForstaff");
            request.addProperty("schoolid", schoolid);
            request.addProperty("branchid", branchid);
            
            // Create envelope (110 = SOAP 1.1)
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
        	
        	androidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call("http://tempuri.org/UpdateYearIdForstaff", envelope);
			
			
			result = androidHttpTransport.responseDump;

		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        finally
        {
            Log.i("getClass().getSimpleName()", "requestDump : "+ androidHttpTransport.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : "+ androidHttpTransport.responseDump);
        }
        
        if(result!=null)
        {
        	obj.parse(result);
        }
        
        return obj.m_ParentYear;
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }
   
    public String PostAlert(String classid, String divisionid, String categoryid, String comment, String staffid, String datetime) throws Exception 
    {
        try
        {
    	Log.d("KK", "Inside PostaLERT method");
    	
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = null;
        
        String result= "failure";
        
        XmlParser parser = new XmlParser();
        
        try 
        {
            SoapObject request
                    = new SoapObject("http://tempuri.org/", "postDailyAlert");
            request.addProperty("schoolid", m_schoolId);
            request.addProperty("branchid", m_branchId);
            request.addProperty("classid", classid);
            request.addProperty("divisionid", divisionid);
            request.addProperty("comment", comment);
            request.addProperty("staffid", staffid);
            request.addProperty("categoryid", categoryid);
            request.addProperty("datetime", datetime);
            
            // Create envelope (110 = SOAP 1.1)
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
        	
        	androidHttpTransport = new HttpTransportSE("http://webservice.example/mobile/attendance.asmx");
        	
			androidHttpTransport.debug = true;
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call("http://tempuri.org/postDailyAlert", envelope);
			
			result = androidHttpTransport.responseDump;

		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        finally
        {
            Log.i("getClass().getSimpleName()", "requestDump : "+ androidHttpTransport.requestDump);
            Log.i("getClass().getSimpleName()", "responseDump : "+ androidHttpTransport.responseDump);
        }
        
        if(!result.equals("null"))
        {
	        if(result.contains("faultcode"))
	        {
	        	Toast.makeText(m_context, "Communication error", Toast.LENGTH_SHORT).show();
	        }
	        else
	        {
	        	 parser.parse(result);
	        	 result = parser.m_postInstaAlertResult;
	        }
        
        }
       return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }
   

}
