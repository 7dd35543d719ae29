/*
 * Lists the staff user's alerts and opens either the edit screen or the detail screen for a tapped
 * row, depending on the "via" extra. Rows first come from two intent lists of texts and dates. On
 * each resume the database manager reloads its alerts, and when Config.isBackPressed is set the
 * rows are rebuilt from m_dbMgr.m_alertInfo. The static CALL flag, copied from the dashboard,
 * tells the detail screen whether to show its delete button.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewAlert_AlertList_Activity extends Activity implements
        ICommonUtilities {

    ListView listViewAddComment;
    ArrayList<String> m_alertId;
    ArrayList<String> m_alertsDateTime;
    DatabaseManager m_dbMgr;
    ArrayList<AlertInfo> m_alertInfo = new ArrayList<>();
    Intent intent;
    String via = "";
    /**
     * Read by the detail screen. It is set at the end of onCreate, so it holds the dashboard's
     * CALL_TYPE from the last time this screen was created.
     */
    public static boolean CALL = false;

    TextView no_records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_list);
        bindUiElements();

        intent = getIntent();
        m_alertId = intent.getStringArrayListExtra("m_alertsId");
        m_alertsDateTime = intent.getStringArrayListExtra("m_alertsDateTime");
        // Only the exact text "Edit" sends a tap to the edit screen; any other value opens the
        // detail screen.
        via = intent.getStringExtra("via");

        if (m_alertId.size() == 0) {
            no_records.setVisibility(View.VISIBLE);
            no_records.setText(R.string.str_no_records);
        }

        CustomAdapterEvents customAdapterEvents = new CustomAdapterEvents(this, m_alertId, m_alertsDateTime);
        listViewAddComment.setAdapter(customAdapterEvents);
        listViewAddComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                if (via.equals("Edit")) {
                    Intent inten = new Intent(ViewAlert_AlertList_Activity.this, EditAlert_View_Activity.class);
                    inten.putExtra("Pos", pos);
                    inten.putStringArrayListExtra("m_alertsId", m_alertId);
                    startActivity(inten);
                } else {
                    Intent inten = new Intent(ViewAlert_AlertList_Activity.this, ViewAlert_AlertDetail_Activity.class);
                    inten.putExtra("Pos", pos);
                    inten.putStringArrayListExtra("m_alertsId", m_alertId);
                    startActivity(inten);
                }
            }
        });

        Log.d("View Alert List ------------------", "" + InstaAlertDashboard_Activity.CALL_TYPE);
        CALL = InstaAlertDashboard_Activity.CALL_TYPE;
    }

    @Override
    public void bindUiElements() {
        listViewAddComment = (ListView) this.findViewById(R.id.lv_student_list);
        m_alertId = new ArrayList<>();
        m_alertsDateTime = new ArrayList<>();
        no_records = (TextView) this.findViewById(R.id.no_records);
        m_dbMgr = DatabaseManager.getInstance(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        System.out.println("RESUME");
        // Reloads the manager's alerts on every resume, including the first one after onCreate, so
        // m_dbMgr.m_alertInfo is current when the detail screen reads it.
        m_dbMgr.populateAlertsByStaffId();
        if (Config.isBackPressed) {
            m_alertInfo = m_dbMgr.m_alertInfo;
            // The lists are cleared and refilled in place rather than replaced, so the same
            // objects go to the new adapter and to the intents sent on later taps.
            m_alertId.clear();
            m_alertsDateTime.clear();

            for (int i = 0; i < m_alertInfo.size(); i++) {
                // Each row shows the alert's comment and its AddedOn1 date in m_alertInfo order,
                // so row i matches alert i.
                m_alertId.add(m_alertInfo.get(i).comment);
                m_alertsDateTime.add(m_alertInfo.get(i).AddedOn1);
            }
            if (m_alertId.size() == 0) {
                no_records.setVisibility(View.VISIBLE);
                no_records.setText(R.string.str_no_records);
            }
            CustomAdapterEvents customAdapter = new CustomAdapterEvents(this,m_alertId, m_alertsDateTime);
            listViewAddComment.setAdapter(customAdapter);
            // Reset here so later resumes only reload the manager's data and keep the current rows
            // until another screen sets the flag again.
            Config.isBackPressed = false;
        }
    }
}
