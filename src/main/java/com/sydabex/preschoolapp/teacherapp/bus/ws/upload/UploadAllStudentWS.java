/*
 * Posts a trip record for a bus to the TripPosting SOAP operation on a background thread, then
 * updates the dashboard and notifies the caller. The record holds today's date plus the school,
 * bus, staff and student ids and a flag. The constructor also stores a status string that is never
 * sent to the server; it is only passed to BusTrack_Dashboard.updateAll once a non-null reply
 * arrives. A non-null reply is the only case where the caller's Handler gets a message with what
 * 200. A null result closes the dialog and sends nothing.
 */
package com.sydabex.preschoolapp.teacherapp.bus.ws.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.sydabex.preschoolapp.teacherapp.bus.BusTrack_Dashboard;
import com.sydabex.preschoolapp.teacherapp.bus.support.SystemDate;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UploadAllStudentWS extends AsyncTask<String, Void, String> {

    public final String SOAP_ACTION = "http://tempuri.org/TripPosting";

    public final String OPERATION_NAME = "TripPosting";

    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    public final String SOAP_ADDRESS = "http://preschoolwebservice.example/mobile/attendance.asmx";

    private ProgressDialog pDialog;
    private final Context context;
    private Handler handler;
    private String schoolId;
    /**
     * studentId and flag are sent unchanged, while status stays on the device and drives the
     * dashboard update.
     */
    private String busId, staffId, studentId, flag, status;

    /**
     * The Handler passed here receives message 200 after a reply; each instance can be executed
     * only once.
     */
    public UploadAllStudentWS(Context context, Handler handler, String school_id, String bus_id, String staffId, String studentId, String flag, String status) {
        this.context = context;
        this.handler = handler;
        this.schoolId = school_id;
        this.busId = bus_id;
        this.staffId = staffId;
        this.studentId = studentId;
        this.flag = flag;
        this.status = status;
    }

    protected void onPreExecute() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * The urls arguments are ignored. Returns the raw reply XML from responseDump, or null if any
     * step throws.
     */
    protected String doInBackground(String... urls) {

        String response = null;

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        PropertyInfo schId = new PropertyInfo();
        schId.setName("schoolid");
        schId.setValue(schoolId);
        schId.setType(String.class);
        request.addProperty(schId);
        Log.i("schoolid  ", schoolId);

        PropertyInfo tripDate = new PropertyInfo();
        tripDate.setName("TripDate");
        // TripDate is the device's current date when the request is built, so a trip posted after
        // midnight carries the new day.
        tripDate.setValue(SystemDate.getSystemDate());
        tripDate.setType(String.class);
        request.addProperty(tripDate);
        Log.i("TripDate  ", " " + SystemDate.getSystemDate());

        PropertyInfo busIdPd = new PropertyInfo();
        busIdPd.setName("BusId");
        busIdPd.setValue(busId);
        busIdPd.setType(String.class);
        request.addProperty(busIdPd);
        Log.i("BusId  ", " " + busId);

        PropertyInfo staffIdPd = new PropertyInfo();
        staffIdPd.setName("StaffId");
        staffIdPd.setValue(staffId);
        staffIdPd.setType(String.class);
        request.addProperty(staffIdPd);
        Log.i("StaffId  ", " " + staffId);

        PropertyInfo studentIdPd = new PropertyInfo();
        studentIdPd.setName("StudentId");
        studentIdPd.setValue(studentId);
        studentIdPd.setType(String.class);
        request.addProperty(studentIdPd);
        Log.i("StudentId  ", " " + studentId);

        PropertyInfo flagPd = new PropertyInfo();
        flagPd.setName("Flag");
        flagPd.setValue(flag);
        flagPd.setType(String.class);
        request.addProperty(flagPd);
        Log.i("Flag  ", " " + flag);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Writes the parameters namespace-qualified, as an ASP.NET service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS, 30000);

        try {
            // Debug mode is required because response is read from responseDump, which ksoap2
            // captures only in debug mode.
            httpTransport.debug = true;
            httpTransport.call(SOAP_ACTION, envelope);
            // The cast expects a simple-valued result. A fault reply throws SoapFault and any
            // other result type throws ClassCastException; both are caught and leave response
            // null.
            SoapPrimitive resp = (SoapPrimitive) envelope.getResponse();
            System.out.println("??? " + resp);
            envelope.getResponse();
            response = httpTransport.responseDump.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            pDialog.dismiss();
        }
        // On success the dialog is left open here and is closed later in onPostExecute, after the
        // dashboard update.
        return response;
    }

    protected void onCancelled() {
        Log.i("onCancel ", " cancel ");
    }

    /**
     * On null the dialog is closed and nothing else happens, so the dashboard keeps its old state
     * and the caller gets no message. Otherwise updateAll runs with the stored status before
     * message 200 is posted to the Handler.
     */
    protected void onPostExecute(String content) {
        System.out.println("Final Response Upload All " + content);
        if (content == null) {
            pDialog.dismiss();
            return;
        }
        BusTrack_Dashboard.updateAll(status);
        pDialog.dismiss();
        handler.obtainMessage(200).sendToTarget();
    }
}
