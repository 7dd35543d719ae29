/*
 * Downloads today's bus trip data for a school and staff member from the SOAP service and parses
 * it twice, once for students and once for bus details. onPreExecute shows a blocking progress
 * dialog. doInBackground sends schoolid, UserId and TripDate and returns the raw response XML, or
 * null when the call throws. onPostExecute runs both parsers on that text. It then signals the
 * caller's handler with code 200 only if neither parser throws.
 */
package com.sydabex.preschoolapp.teacherapp.bus.ws.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.sydabex.preschoolapp.teacherapp.bus.parser.Parser;
import com.sydabex.preschoolapp.teacherapp.bus.support.SystemDate;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DownloadStudentWS extends AsyncTask<String, Void, String> {

    public final String SOAP_ACTION = "http://tempuri.org/GetBusDetailsnStudent";
    public final String OPERATION_NAME = "GetBusDetailsnStudent";
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    public final String SOAP_ADDRESS = "https://school-api.example/mobile/attendance.asmx";

    private Context mContext;
    private Handler handler ;
    private ProgressDialog pDialog;
    private String schoolId = "";
    private String staffId = "";

    /**
     * The school and staff ids are stored as given and sent later as the schoolid and UserId
     * fields.
     */
    public DownloadStudentWS(Context context, Handler handler , String sc_id, String s_id) {
        this.mContext = context;
        this.handler = handler ;
        this.schoolId = sc_id;
        this.staffId = s_id;
    }

    @Override
    protected void onPreExecute() {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
// Add the property to request object
        PropertyInfo paramPI = new PropertyInfo();
        paramPI.setName("schoolid");
        paramPI.setValue(schoolId);
        paramPI.setType(String.class);
        request.addProperty(paramPI);
        Log.i("schoolid  ", schoolId);

        PropertyInfo paramPI1 = new PropertyInfo();
        paramPI1.setName("UserId");
        paramPI1.setValue(staffId);
        paramPI1.setType(String.class);
        request.addProperty(paramPI1);
        Log.i("UserId  ", " "+staffId);

        PropertyInfo paramPI2 = new PropertyInfo();
        paramPI2.setName("TripDate");
        // The trip date is today's date on the device, formatted month/day/four-digit year, taken
        // when the background step runs rather than when the task was created.
        paramPI2.setValue(SystemDate.getSystemDate());
        paramPI2.setType(String.class);
        request.addProperty(paramPI2);
        Log.i("TripDate  ", " "+SystemDate.getSystemDate());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // The connection timeout is 30000 milliseconds, and a timeout ends in the catch block with
        // a null response.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS, 30000);
        String response = null ;

        try {
            // this is the actual part that will call the webservice
            androidHttpTransport.debug = true ;
            // debug must be on before calling, because the method returns responseDump, which
            // ksoap2 only fills in debug mode.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Used only for its check: a SOAP fault throws here, so no text is taken from a fault
            // reply.
            envelope.getResponse();
            response = androidHttpTransport.responseDump.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            pDialog.dismiss();
        }

        pDialog.dismiss();
        return response;
    }


    @Override
    protected void onCancelled() {
        Log.i("onCancel ", " canceled ");
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i("Response final Down ", " "+result);
        try {
            Parser parser = new Parser();
            // The same reply text is read twice, first for students and then for bus details. If
            // the first parser throws, the second is skipped and no 200 message is sent.
            parser.parserStudent(result, mContext);
            parser.parserBus(result, mContext);
            handler.obtainMessage(200).sendToTarget();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
