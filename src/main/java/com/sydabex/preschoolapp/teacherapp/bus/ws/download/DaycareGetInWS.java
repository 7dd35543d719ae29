/*
 * Requests the students of one school, class and division from the service's IN operation and
 * passes the raw XML reply to the day-care parser. A progress dialog is shown before the
 * background work starts. The request carries five string fields, one of them the year held in the
 * static DayCareDashboard.yearId. The reply is returned as text, or null when the call throws.
 * After parsing, message code 200 goes to the caller's handler, unless the parser throws first.
 */
package com.sydabex.preschoolapp.teacherapp.bus.ws.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.sydabex.preschoolapp.teacherapp.bus.DayCareDashboard;
import com.sydabex.preschoolapp.teacherapp.bus.parser.Parser;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DaycareGetInWS extends AsyncTask<String, Void, String> {

    public final String SOAP_ACTION = "http://tempuri.org/Mobile_DC_GetStudentsByClassDivisionIN";
    public final String OPERATION_NAME = "Mobile_DC_GetStudentsByClassDivisionIN";
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    public final String SOAP_ADDRESS = "https://school-api.example/mobile/attendance.asmx";

    private Context mContext;
    private Handler handler ;
    private ProgressDialog pDialog;
    private String schoolId = "";
    private String classId = "";
    private String divId = "";

    /**
     * The three ids are kept as given and sent as string values, so the caller must supply them
     * already in the service's format.
     */
    public DaycareGetInWS(Context context, Handler handler, String sc_id, String cl_id, String div_id) {
        this.mContext = context;
        this.handler = handler ;
        this.schoolId = sc_id;
        this.classId = cl_id;
        this.divId = div_id;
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
        // Parameter names are matched by the service exactly, so the mixed case of schoolid,
        // classid, DivId and YearId must stay as written.
        paramPI.setName("schoolid");
        paramPI.setValue(schoolId);
        paramPI.setType(String.class);
        request.addProperty(paramPI);
        Log.i("schoolid  ", schoolId);

        PropertyInfo paramPI1 = new PropertyInfo();
        paramPI1.setName("classid");
        paramPI1.setValue(classId);
        paramPI1.setType(String.class);
        request.addProperty(paramPI1);
        Log.i("classid  ", " "+classId);

        PropertyInfo paramPI2 = new PropertyInfo();
        paramPI2.setName("DivId");
        paramPI2.setValue(divId);
        paramPI2.setType(String.class);
        request.addProperty(paramPI2);
        Log.i("DivId  ", " "+divId);

        PropertyInfo paramPI3 = new PropertyInfo();
        paramPI3.setName("YearId");
        // The year is read when the background work runs, not when the task is built, so
        // DayCareDashboard.yearId must be set before execute is called.
        paramPI3.setValue(DayCareDashboard.yearId);
        paramPI3.setType(String.class);
        request.addProperty(paramPI3);
        Log.i("YearId  ", " "+DayCareDashboard.yearId);

        PropertyInfo paramPI4 = new PropertyInfo();
        paramPI4.setName("StudentName");
        // The name field is always sent, with an empty value, so the request has the same five
        // fields on every call.
        paramPI4.setValue("");
        paramPI4.setType(String.class);
        request.addProperty(paramPI4);
        Log.i("StudentName  ", " ");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // The connection times out after 30000 milliseconds, and the exception that follows leaves
        // the response as null.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS, 30000);
        String response = null ;

        try {
            // this is the actual part that will call the webservice
            androidHttpTransport.debug = true ;
            // debug has to be on before this call, because the method returns the raw text in
            // responseDump and ksoap2 records it only in debug mode.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // A fault reply makes this throw, so the response stays null, while a normal reply is
            // parsed here and the result is ignored.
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
        Log.i("Response final Get In  ", " "+result);
        try {
            Parser parser = new Parser();
            // The whole SOAP envelope text, not just the result element, is handed to this parser
            // method.
            parser.parserStudentDaycare(result, mContext);
            // Code 200 tells the caller the reply was parsed. It is not sent when parsing throws.
            handler.obtainMessage(200).sendToTarget();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
