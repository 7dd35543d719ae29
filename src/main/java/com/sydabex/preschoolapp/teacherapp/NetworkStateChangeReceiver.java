/*
 * Reacts to a broadcast by building a data synchronizer and a communication manager from the
 * received context. When the device is online and the shared configuration flag m_deviceNotSynched
 * is false, it starts a background task that posts data to the server for indices 0, 1 and 2 in
 * turn.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	
	
	
	@Override
    public void onReceive(final Context context, final Intent intent) {
		m_dataSync = new DataSynchronizer(context);
		m_comMgr   = new CommunicationManager(context);
		m_config   = ConfigurationParameter.getInstance();
		
        
        
        if(m_comMgr.isOnline(context) && m_config.m_deviceNotSynched == false) {
        	try
            {
        		new DataSenderClass().execute();
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
        }
    }
	
	public class DataSenderClass extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The three posts run one after another on one background thread, so
			// postDataToServer(1) starts only after postDataToServer(0) has returned.
			for(int i=0; i<3; i++)
			{
				Log.d("onReceive", "index: "+i);
				m_dataSync.postDataToServer(i);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			
		}
	}
}
