/*
 * Holds HTTP method names, content type strings and the service base URL as public fields, plus
 * the Context passed in at construction.
 */
package com.sydabex.preschoolapp.teacherapp.bus.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkConnection {

    public String GET = "GET";
    public String POST = "POST";
    public String ContentType = "Content-Type";
    public String json = "application/json";
    public String xml = "application/xml";
    public String text = "text/plain";
    public String SERVER_URL = "http://service.example/Service.svc/";
    /**
     * URL is copied from SERVER_URL when the object is built, so changing SERVER_URL later does
     * not change URL.
     */
    public String URL = SERVER_URL;
    private static ConnectivityManager manager;
    private Context context;

    public NetworkConnection(Context context) {
        this.context = context;
    }

}
