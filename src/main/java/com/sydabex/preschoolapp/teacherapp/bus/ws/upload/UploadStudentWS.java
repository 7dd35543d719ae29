/*
 * Posts one student's trip record to a SOAP TripPosting service off the UI thread and, after a
 * response, updates that student's entry on the bus dashboard. onPreExecute shows a non-cancelable
 * progress dialog. doInBackground sends the school, today's date, bus, staff, student and status
 * flag as string properties and returns the raw response XML, or null when the call throws.
 * onPostExecute dismisses the dialog and passes the bean's local id with a new state to
 * BusTrack_Dashboard.updateList. AsyncTask runs onPreExecute first, so the dialog exists before
 * the other methods use it.
 */
package com.sydabex.preschoolapp.teacherapp.bus.ws.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.sydabex.preschoolapp.teacherapp.bus.BusTrack_Dashboard;
import com.sydabex.preschoolapp.teacherapp.bus.bean.StudentDetailsBean;
import com.sydabex.preschoolapp.teacherapp.bus.support.SystemDate;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UploadStudentWS extends
		AsyncTask<String, Void, String> {

	  private final Context context;
	    private ProgressDialog pDialog;
		private String schoolId;
		private Handler handler;
		private StudentDetailsBean bean;
		/**
		 * Sent to the server as the Flag property and also chooses the local state written after a
		 * successful upload.
		 */
		private String status;
		private String staffId;

		public final String SOAP_ACTION = "http://tempuri.org/TripPosting";
		public final String OPERATION_NAME = "TripPosting";
		public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
		public final String SOAP_ADDRESS = "http://service.example/mobile/attendance.asmx";

		/**
		 * Holds everything the one upload needs, because doInBackground reads these fields and
		 * ignores its args.
		 */
		public UploadStudentWS(Context context, String schoolId,String staffId,
								   StudentDetailsBean bean, String status) {
		       this.context = context;
		       this.schoolId = schoolId;
			   this.staffId = staffId;
			   this.bean = bean;
			   this.status = status;
		}
	        
	    @Override
	    protected void onPreExecute() {
	        pDialog = new ProgressDialog(context);
	        pDialog.setMessage("Please wait...");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(false);
	        pDialog.show();
	    }
	        
	    @Override
	    protected String doInBackground(String... args) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

			PropertyInfo pi=new PropertyInfo();
			pi.setName("schoolid");
			pi.setValue(this.schoolId);
			pi.setType(String.class);
			request.addProperty(pi);
			Log.i("schoolid  ", this.schoolId);

			PropertyInfo pi1=new PropertyInfo();
			pi1.setName("TripDate");
			// The date comes from SystemDate at send time rather than from the bean.
			pi1.setValue(SystemDate.getSystemDate());
			pi1.setType(String.class);
			request.addProperty(pi1);
			Log.i("TripDate  ", " "+SystemDate.getSystemDate());

			PropertyInfo pi2=new PropertyInfo();
			pi2.setName("BusId");
			pi2.setValue(bean.getBusId());
			pi2.setType(String.class);
			request.addProperty(pi2);
			Log.i("BusId  ", " "+bean.getBusId());

			PropertyInfo p3=new PropertyInfo();
			p3.setName("StaffId");
			p3.setValue(staffId);
			p3.setType(String.class);
			request.addProperty(p3);
			Log.i("StaffId  ", " " + staffId);

			PropertyInfo p4=new PropertyInfo();
			p4.setName("StudentId");
			p4.setValue(bean.getStudentId());
			p4.setType(String.class);
			request.addProperty(p4);
			Log.i("StudentId  ", " " + bean.getStudentId());

			PropertyInfo pi5=new PropertyInfo();
			pi5.setName("Flag");
			pi5.setValue(status);
			pi5.setType(String.class);
			request.addProperty(pi5);
			Log.i("Flag  ", " "+status);

			// 110 is the ksoap2 version value for SOAP 1.1.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					110);
			// Makes ksoap2 serialize the request in the style that .NET ASMX services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// Timeout is 30000 milliseconds, so a stalled server leaves the dialog up for up to
			// about 30 seconds before the call fails.
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS, 30000);

			// Stays null if any step below throws, which onPostExecute treats as a failed upload.
			String response = null;
			try {
				// Debug mode must be on before the call so the transport records responseDump,
				// which becomes the returned string.
				httpTransport.debug = true;
				httpTransport.call(SOAP_ACTION, envelope);
				// A response that is not a primitive throws ClassCastException here, which the
				// catch turns into a null result.
				SoapPrimitive resp = (SoapPrimitive) envelope.getResponse();
				System.out.println("??? " + resp);
				envelope.getResponse();
				response = httpTransport.responseDump.toString();

			} catch (Exception e) {
				e.printStackTrace();
				pDialog.dismiss();
			}
			return response;

			}

	    @Override
	    protected void onCancelled() {
	        // Only logs; AsyncTask does not call onPostExecute for a cancelled task.
	        Log.i("onCancel "," cancel ");
	    }
	     
	    @Override
	    protected void onPostExecute(String result) {
			// A failed call (result null) leaves the entry as it was. Otherwise status "1" becomes
			// local state "2" and any other value becomes "1". A null status throws here.
			if (result == null) {
				pDialog.dismiss();
				return;
			}
			if(this.status.equals("1")){
				BusTrack_Dashboard.updateList(bean.getLocalId(),"2");
			}else {
				BusTrack_Dashboard.updateList(bean.getLocalId(),"1");
			}
			System.out.println("Final Response Upload "+result);
	        // dismiss the dialog once done
	        pDialog.dismiss();
	    }
	
}
