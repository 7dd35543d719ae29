/*
 * Sends one GPS position of a bus to the BusLatLongDtlsAdd SOAP operation on a background thread.
 * The position is tagged with the school, bus, driver and trip ids and the device's current date
 * and time. The constructor captures these values, onPreExecute puts up a progress dialog the user
 * cannot cancel, doInBackground builds and posts the request, and onPostExecute only logs the
 * result. Nothing reports success or failure back to the caller, so each instance is a single
 * upload of one point with no feedback.
 */
package com.sydabex.preschoolapp.teacherapp.bus.ws.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.sydabex.preschoolapp.teacherapp.bus.support.SystemDate;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BusLocationWS extends AsyncTask<String, Void, String> {

    public final String SOAP_ACTION = "http://tempuri.org/BusLatLongDtlsAdd";

    public final String OPERATION_NAME = "BusLatLongDtlsAdd";

    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    public final String SOAP_ADDRESS = "http://preschoolwebservice.example/mobile/attendance.asmx";

    /**
     * Latitude and longitude arrive already formatted as strings and are forwarded unchanged as
     * the latitude and longitude parameters.
     */
    String schoolId, busId, driverId, tripId, latitude, longitude;
    Context mContext;
    Handler mHandler;
    private ProgressDialog pDialog;

    /**
     * Each instance carries one position, and AsyncTask allows execute only once per instance, so
     * every new fix needs a new object.
     */
    public BusLocationWS(Context context, String school_id, String bus_id, String driver_id, String tripId, String latitude, String longitude) {
        this.mContext = context;
        this.schoolId = school_id;
        this.busId = bus_id;
        this.driverId = driver_id;
        this.tripId = tripId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The dialog blocks the screen while each position is sent, because the user cannot cancel it.
     */
    protected void onPreExecute() {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * The urls arguments are unused. Returns the text of the result, or null if the call, its
     * timeout or reading the response throws.
     */
    protected String doInBackground(String... urls) {

        String response = null;

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        PropertyInfo schId = new PropertyInfo();
        schId.setName("schoolid");
        schId.setValue(schoolId);
        schId.setType(String.class);
        request.addProperty(schId);
        Log.i("schoolid  ", " " + schoolId);

        PropertyInfo busIdPd = new PropertyInfo();
        busIdPd.setName("BusId");
        busIdPd.setValue(busId);
        busIdPd.setType(String.class);
        request.addProperty(busIdPd);
        Log.i("BusId  ", " " + busId);

        PropertyInfo driver_Id = new PropertyInfo();
        driver_Id.setName("DriverId");
        driver_Id.setValue(driverId);
        driver_Id.setType(String.class);
        request.addProperty(driver_Id);
        Log.i("DriverId  ", " " + driverId);

        PropertyInfo tripIdPd = new PropertyInfo();
        // This operation spells the trip parameter TripID, with a capital D; XML element names are
        // case-sensitive, so the spelling has to match the service exactly.
        tripIdPd.setName("TripID");
        tripIdPd.setValue(tripId);
        tripIdPd.setType(String.class);
        request.addProperty(tripIdPd);
        Log.i("TripId  ", " " + tripId);

        PropertyInfo brkdwn = new PropertyInfo();
        // The timestamp parameter is named tDatetime here and is filled from the device clock when
        // the request is built.
        brkdwn.setName("tDatetime");
        brkdwn.setValue(SystemDate.getDateAndTime());
        brkdwn.setType(String.class);
        request.addProperty(brkdwn);
        Log.i("tDatetime  ", SystemDate.getDateAndTime());

        PropertyInfo lati = new PropertyInfo();
        lati.setName("latitude");
        lati.setValue(latitude);
        lati.setType(String.class);
        request.addProperty(lati);
        Log.i("latitude  ", latitude);

        PropertyInfo longi = new PropertyInfo();
        longi.setName("longitude");
        longi.setValue(longitude);
        longi.setType(String.class);
        request.addProperty(longi);
        Log.i("longitude  ", longitude);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Writes the parameters namespace-qualified, as an ASP.NET service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // The timeout is given in milliseconds, so 30000 means 30 seconds.
        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS, 30000);

        try {
            // Keeps the raw reply in responseDump so that the log line below can print it.
            httpTransport.debug = true;
            httpTransport.call(SOAP_ACTION, envelope);
            Object obj_response = envelope.getResponse();
            Log.i("Response Break XML ", " " + httpTransport.responseDump);
            response = obj_response.toString();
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
     * Runs on the UI thread. The result is only written to the log, and the caller is not told
     * either way.
     */
    protected void onPostExecute(String content) {
        Log.i("Response Lat Long WS ", " " + content);
        if (content != null && content.contains("success")) {
        }
    }
}
