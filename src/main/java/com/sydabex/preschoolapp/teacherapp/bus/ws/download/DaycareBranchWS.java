/*
 * Fetches the class list for one school from a SOAP web service and hands the raw reply to the
 * parser. onPreExecute shows a blocking progress dialog. doInBackground then sends a request with
 * a single schoolid field and returns the raw response XML. If the call throws, it returns null
 * instead. onPostExecute on the UI thread parses that text and, if parsing does not throw, sends
 * message code 200 to the caller's handler.
 */
package com.sydabex.preschoolapp.teacherapp.bus.ws.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.sydabex.preschoolapp.teacherapp.bus.parser.Parser;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DaycareBranchWS extends AsyncTask<String, Void, String> {

    /**
     * The action is the namespace followed by the operation name, and both must match the service
     * method for the call to be routed.
     */
    public final String SOAP_ACTION = "http://tempuri.org/Mobile_Dc_FillClass";
    public final String OPERATION_NAME = "Mobile_Dc_FillClass";
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    public final String SOAP_ADDRESS = "https://school-api.example/mobile/attendance.asmx";

    private Context mContext;
    private Handler handler ;
    private ProgressDialog pDialog;
    private String schoolId = "";

    public DaycareBranchWS(Context context, Handler handler , String sc_id) {
        this.mContext = context;
        this.handler = handler ;
        this.schoolId = sc_id;
    }

    @Override
    protected void onPreExecute() {

        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(false);
        // Not cancelable, so the back key cannot hide the dialog while the request is running.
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

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 qualify the parameters with the namespace, which ASP.NET services
        // need to bind them.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // The 30000 is the connection timeout in milliseconds, so a silent server gives an
        // exception after about 30 seconds and the result stays null.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS, 30000);
        String response = null ;

        try {
            // this is the actual part that will call the webservice
            androidHttpTransport.debug = true ;
            // debug must already be true here, because ksoap2 fills responseDump only in debug
            // mode, and the method returns that raw XML text.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The parsed value is discarded, but a SOAP fault in the reply makes this throw, which
            // skips the assignment and leaves the response null.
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
        Log.i("Response Branch Down  ", " "+result);
        try {
            Parser parser = new Parser();
            // The parser receives the reply even when it is null, and any exception it throws
            // skips the 200 message, so the handler hears nothing.
            parser.parserStudentClass(result, mContext);
            handler.obtainMessage(200).sendToTarget();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
