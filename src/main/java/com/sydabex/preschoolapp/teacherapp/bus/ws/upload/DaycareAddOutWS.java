/*
 * Records a daycare check-out for one student through the Mobile_DC_InOutTransactionOUTAdd SOAP
 * operation, off the UI thread. The caller supplies the class, division and student ids and a
 * transaction id, which is sent as dcTransId. The school id is read from the static field
 * DayCareDashboard.schoolId when the request is built. A null result, caused by any exception
 * during the call, shows a toast asking the user to try again. Otherwise the user sees nothing
 * beyond the dialog closing.
 */
package com.sydabex.preschoolapp.teacherapp.bus.ws.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.sydabex.preschoolapp.teacherapp.bus.DayCareDashboard;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DaycareAddOutWS extends AsyncTask<String, Void, String> {

    public final String SOAP_ACTION = "http://tempuri.org/Mobile_DC_InOutTransactionOUTAdd";

    public final String OPERATION_NAME = "Mobile_DC_InOutTransactionOUTAdd";

    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    public final String SOAP_ADDRESS = "http://preschoolwebservice.example/mobile/attendance.asmx";

    private ProgressDialog pDialog;
    private Context mContext;
    private Handler handler;
    private String schoolId;
    /**
     * tranId is sent to the service as the dcTransId parameter.
     */
    private String classId, divId, studentId, tranId;

    /**
     * There is no Handler parameter; the result is reported only to the user.
     */
    public DaycareAddOutWS(Context context, String class_id, String div_id, String student_id, String tran_id) {
        this.mContext = context;
        this.classId = class_id;
        this.divId = div_id;
        this.studentId = student_id;
        this.tranId = tran_id;
    }

    /**
     * The dialog cannot be cancelled, so the user waits for the call to finish or reach its
     * 30-second timeout.
     */
    protected void onPreExecute() {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * The urls arguments are ignored. Returns the raw reply XML, or null if any step of the call
     * throws.
     */
    protected String doInBackground(String... urls) {

        String response = null;

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        PropertyInfo schId = new PropertyInfo();
        schId.setName("schoolid");
        // Read from the shared dashboard state at run time, so the dashboard must set it before
        // execute is called.
        schId.setValue(DayCareDashboard.schoolId);
        schId.setType(String.class);
        request.addProperty(schId);
        Log.i("schoolid  ", DayCareDashboard.schoolId);

        PropertyInfo classid = new PropertyInfo();
        classid.setName("classid");
        classid.setValue(classId);
        classid.setType(String.class);
        request.addProperty(classid);
        Log.i("classid  ", classId);

        PropertyInfo divid = new PropertyInfo();
        divid.setName("DivId");
        divid.setValue(divId);
        divid.setType(String.class);
        request.addProperty(divid);
        Log.i("DivId  ", divId);

        PropertyInfo student_id = new PropertyInfo();
        student_id.setName("studentId");
        student_id.setValue(studentId);
        student_id.setType(String.class);
        request.addProperty(student_id);
        Log.i("studentId  ", studentId);


        PropertyInfo tranIdPd = new PropertyInfo();
        tranIdPd.setName("dcTransId");
        tranIdPd.setValue(tranId);
        tranIdPd.setType(String.class);
        request.addProperty(tranIdPd);
        Log.i("dcTransId  ", tranId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Writes the parameters namespace-qualified, as an ASP.NET service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS, 30000);

        try {
            // Debug mode is needed because response is read from responseDump, which ksoap2
            // captures only in debug mode.
            httpTransport.debug = true;
            httpTransport.call(SOAP_ACTION, envelope);
            // The result is discarded; the call is made so that a fault reply throws SoapFault
            // into the catch and leaves response null.
            envelope.getResponse();
            response = httpTransport.responseDump.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            pDialog.dismiss();
        }
        pDialog.dismiss();
        return response;
    }

    protected void onCancelled() {
        Log.i("onCancel ", " canceled ");
    }

    /**
     * Any non-null reply is treated as saved, including one whose body reports a problem without a
     * SOAP fault.
     */
    protected void onPostExecute(String content) {
        Log.i("Response Branch Down ", " " + content);
        if (content == null) {
            Toast.makeText(mContext, "Check-out could not be saved. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
