/*
 * Shows one alert's class, division, date, category and comment on a reused absence-form layout,
 * and lets the staff user delete it. The list screen passes a row position and a list through the
 * intent. The alert itself is read at that position from the database manager's m_alertInfo list,
 * so the row order and that list's order must match. Deleting goes through a confirmation dialog
 * into an AsyncTask, which removes the alert on the server through DataSynchronizer, then removes
 * the local AlertbyStaffid row, and then shows a message screen. On finishing, the task sets
 * Config.isBackPressed so the list screen rebuilds its rows from the database when it resumes.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewAlert_AlertDetail_Activity extends Activity implements
        ICommonUtilities {

    TextView ktv_student_name,
            vtv_student_name, ktv_parent_name, vtv_parent_name, ktv_reply_by,
            ktv_replied_comment, ktv_reason, vtv_reason, tv_class_nameK,
            tv_class_nameV, tv_division_nameK, tv_division_nameV,
            tv_added_onK, tv_added_onV;
    Button btn_delete;
    private TextView Vtv_reply_by, tv_replied_commentV;
    ConfigurationParameter m_config;
    SharedPreferences m_sharedPref;
    CommunicationManager m_comMgr;
    DatabaseManager m_dbMgr;
    DataSynchronizer m_dataSync;
    /**
     * m_alertId is set only inside the delete task, from the alert at pos. The other four ids come
     * from shared preferences and fall back to "0" when a key is missing.
     */
    String m_alertId, m_schoolId, m_branchId, m_staffId, m_yearId;
    /**
     * Starts empty in bindUiElements and is then replaced by the intent's list in onCreate. The
     * delete task removes the entry at pos from it.
     */
    ArrayList<String> m_alertIdList;
    /**
     * Set in onCreate to the list object that m_dbMgr.m_alertInfo holds at that moment. pos
     * indexes into it both for display and for the id to delete.
     */
    ArrayList<AlertInfo> m_alerts;
    AlertDialog.Builder alertDialog;
    ProgressDialog m_progressDialog;
    /**
     * Row index tapped in the list screen; it defaults to 0 when the extra is absent.
     */
    int pos;
    TableRow tr1;
    ImageView ivLine1, ivLine7, ivLine8;
    ScrollView scrollView;
    RelativeLayout rrLowerImgPrev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.absentee_form_details);

        // Must run first, because it creates m_sharedPref, m_dbMgr and the other helpers read
        // below, and it binds scrollView.
        bindUiElements();
        // Gives the scroll area full width and height with a weight of 10.
        scrollView.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 10));

        Intent intent = getIntent();
        pos = intent.getIntExtra("Pos", 0);
        m_alertIdList = intent
                .getStringArrayListExtra("m_alertsId");

        m_schoolId = m_sharedPref.getString("SchoolId", "0");
        m_branchId = m_sharedPref.getString("BranchId", "0");
        m_staffId = m_sharedPref.getString("StaffId", "0");
        m_yearId = m_sharedPref.getString("YearId", "0");
        Log.d("m_alertId",""+m_alertId);
        // Every field below reads this list at pos. An index past its end, for example pos 3 with
        // only three alerts, throws IndexOutOfBoundsException.
        m_alerts = m_dbMgr.m_alertInfo;
        tv_class_nameV.setText(m_alerts.get(pos).classname);
        tv_division_nameV.setText(m_alerts.get(pos).divisionname);
        tv_added_onV.setText(m_alerts.get(pos).AddedOn1);
        vtv_reason.setText(m_alerts.get(pos).comment);
        // The category name goes into the field the layout uses for a parent name, which
        // bindUiElements relabels as category name.
        vtv_parent_name.setText(m_alerts.get(pos).categoryname);

        // Delete is offered only when the list screen's static CALL flag is false. Otherwise the
        // button stays hidden, as bindUiElements left it.
        if (!ViewAlert_AlertList_Activity.CALL)
            btn_delete.setVisibility(View.VISIBLE);

        // The listener reads alertDialog only at click time, so building the dialog further down
        // still works once onCreate has finished.
        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.show();
            }
        });

        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Confirmation");
        alertDialog.setMessage(getString(R.string.str_delete_alert_conf_msg));
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A fresh task is created on each confirmation, because an AsyncTask instance can
                // run only once.
                new ThreadClassForDeleteComment().execute();
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        Log.d("Alert Details ---------------------", "" + InstaAlertDashboard_Activity.CALL_TYPE);
    }

    /**
     * Binds the views of the absence-form layout and adapts it for alerts. It hides the
     * student-name fields, row tr1 and three divider lines, and rewrites the labels as category,
     * alert comments and description. It also creates the helpers and the preference store that
     * onCreate and the delete task use.
     */
    @Override
    public void bindUiElements() {
        ktv_student_name = (TextView) this.findViewById(R.id.tv_student_nameK);
        ktv_student_name.setVisibility(View.GONE);
        vtv_student_name = (TextView) this.findViewById(R.id.tv_student_nameV);
        vtv_student_name.setVisibility(View.GONE);
        ktv_parent_name = (TextView) this.findViewById(R.id.tv_parent_nameK);
        ktv_parent_name.setText(R.string.category_name);
        ktv_parent_name.setVisibility(View.VISIBLE);
        vtv_parent_name = (TextView) this.findViewById(R.id.tv_parent_nameV);
        vtv_parent_name.setVisibility(View.VISIBLE);
        ktv_reason = (TextView) this.findViewById(R.id.tv_reasonK);
        ktv_reason.setText("Alert Comments");
        ktv_reason.setVisibility(View.VISIBLE);

        vtv_reason = (TextView) this.findViewById(R.id.tv_reasonV);
        vtv_reason.setVisibility(View.VISIBLE);
        tv_class_nameK = (TextView) this.findViewById(R.id.tv_class_nameK);
        tv_class_nameV = (TextView) this.findViewById(R.id.tv_class_nameV);
        tv_division_nameK = (TextView) this.findViewById(R.id.tv_division_nameK);
        tv_division_nameV = (TextView) this.findViewById(R.id.tv_division_nameV);
        tv_added_onK = (TextView) this.findViewById(R.id.tv_added_onK);
        tv_added_onV = (TextView) this.findViewById(R.id.tv_added_onV);
        ktv_replied_comment = (TextView) this.findViewById(R.id.tv_replied_commentK);
        ktv_replied_comment.setText(R.string.description);
        tv_replied_commentV = (TextView) this.findViewById(R.id.tv_replied_commentV);
        ktv_reply_by = (TextView) this.findViewById(R.id.tv_reply_byK);
        Vtv_reply_by = (TextView) this.findViewById(R.id.tv_reply_byV);
        ktv_reply_by.setText(R.string.category_name);

        btn_delete = (Button) this.findViewById(R.id.btn_delete);
        btn_delete.setVisibility(View.GONE);
        m_alerts = new ArrayList<>();
        m_config = ConfigurationParameter.getInstance();
        m_comMgr = new CommunicationManager(this);
        m_dataSync = new DataSynchronizer(this);
        m_dbMgr = DatabaseManager.getInstance(this);
        // The ids are read from this named preference file; onCreate falls back to "0" for any
        // missing key.
        m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp",
                MODE_PRIVATE);
        m_alertIdList = new ArrayList<>();
        tr1 = (TableRow) this.findViewById(R.id.tr1);
        tr1.setVisibility(View.GONE);
        ivLine1 = (ImageView) this.findViewById(R.id.ivLine1);
        ivLine7 = (ImageView) this.findViewById(R.id.ivLine7);
        ivLine8 = (ImageView) this.findViewById(R.id.ivLine8);
        ivLine1.setVisibility(View.GONE);
        ivLine7.setVisibility(View.GONE);
        ivLine8.setVisibility(View.GONE);
        scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        rrLowerImgPrev = (RelativeLayout) this.findViewById(R.id.rrLowerImgPrev);
    }

    // Deletes the alert on the server and then locally, then closes the screen.
    private class ThreadClassForDeleteComment extends
            AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The last argument false makes the dialog non-cancelable, so the user cannot dismiss
            // it while the server and database calls run.
            m_progressDialog = ProgressDialog.show(ViewAlert_AlertDetail_Activity.this,"Wait","Please wait", true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The server call needs the alert's own id, taken from the shared list at pos. The
                // same id is then the key for the local delete.
                m_alertId = m_alerts.get(pos).alertid;
                String Conditionval[] = { m_alertId };
                // The server delete goes first. It tells of a failed call only through the shared
                // flag, which is cleared for the call and keeps its earlier value after it.
                boolean notSynched = m_config.m_deviceNotSynched;
                m_config.m_deviceNotSynched = false;
                m_dataSync.DS_GetDeleteAlert(m_schoolId,m_branchId,m_yearId, m_alertId);
                boolean deleteFailed = m_config.m_deviceNotSynched;
                // For example, if the flag was true before and the call succeeds, deleteFailed is
                // false and the flag ends true. If the flag was false before and the call fails,
                // deleteFailed is true and the flag ends true.
                m_config.m_deviceNotSynched |= notSynched;
                if (deleteFailed)
                    throw new Exception("alert " + m_alertId + " not deleted on the server");

                // Reached only when the server call left the flag clear, so the local row is
                // removed only after the server delete.
                m_dbMgr.performDeleteOperation("AlertbyStaffid",
                        "alertid=?", Conditionval);
                Intent intent = new Intent(ViewAlert_AlertDetail_Activity.this,
                        ClassAttendenceDialog.class);
                intent.putExtra("DisplayMessage",
                        getString(R.string.str_delete_alert_msg));
                // The message screen is started from the background thread, before onPostExecute
                // finishes this activity.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // The local row stays, so the list still shows the alert.
                startActivity(new Intent(ViewAlert_AlertDetail_Activity.this, ClassAttendenceDialog.class)
                        .putExtra("DisplayMessage", "Alert could not be deleted"));
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            // This runs after both success and failure, so the entry at pos leaves the intent list
            // either way.
            m_alertIdList.remove(pos);
            m_progressDialog.dismiss();
            // Tells the list screen's onResume to rebuild its rows from the database instead of
            // keeping the lists it already shows.
            Config.isBackPressed = true;
            finish();
        }
    }
}
