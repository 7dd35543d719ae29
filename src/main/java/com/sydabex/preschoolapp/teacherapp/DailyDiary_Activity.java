/*
 * Lets a teacher write a daily diary remark for the selected class and division, pick a category
 * for it from a spinner, and save and send it after a yes/no confirmation. The headings and the
 * school, branch and staff ids come from the shared configuration instance. Category names and
 * their ids come from two parallel lists held by the database manager. The confirmed save runs in
 * a background task: it takes a server timestamp, writes the entry to the local database, and when
 * online calls the synchroniser's post step. The outcome is reported by toast.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyDiary_Activity extends Activity implements CommonUtilities {

    TextView tv_sub_heading_class, tv_sub_heading_division, tv_dailrdiary_remark;
    EditText et_dailrdiary_remark;

    ConfigurationParameter m_config;
    CommunicationManager m_comMgr;
    DataSynchronizer m_dataSync;
    DatabaseManager m_dbMgr;
    Typeface typeFace;


    /**
     * m_classId and m_divisionId are copied from the selection screen's static fields, but the
     * saving task reads the class and division from m_config instead.
     */
    String m_Comments, m_classId, m_divisionId, m_staffId,
            m_branchId, m_categoryId, m_schoolID, m_comment,
            m_dairyToServerStatus = "failure";
    ArrayList<String> m_alerts;
    Spinner sp_comments;

    Calendar c;
    AlertDialog.Builder alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailydiary_activity);
        initialize();

        m_config = ConfigurationParameter.getInstance();
        m_comMgr = new CommunicationManager(this);
        m_dataSync = new DataSynchronizer(this);
        m_dbMgr = DatabaseManager.getInstance(this);
        c = Calendar.getInstance();

        tv_sub_heading_class.setText("Class: " + m_config.m_className);
        tv_sub_heading_division.setText("Division: " + m_config.m_divisionName);
        m_schoolID = m_config.m_schoolId;
        m_branchId = m_config.m_branchId;

        m_classId = ClassDivision_SelectionActivity.m_classId;
        m_divisionId = ClassDivision_SelectionActivity.m_divisionId;
        m_staffId = m_config.m_staffId;
        m_alerts = m_dbMgr.m_alertsList;

        // The spinner shows the category names. Positions in this list must line up with
        // m_alertsListId, because a selection maps its position straight into that list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, m_alerts);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_comments.setAdapter(dataAdapter);
        sp_comments.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // Example: picking the third name (pos 2) stores the third id. If the id list is
                // shorter than the name list, get throws IndexOutOfBoundsException.
                m_categoryId = m_dbMgr.m_alertsListId.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Built once and reused. Each send tap shows it again, and each YES starts a new task,
        // since an AsyncTask instance cannot run twice.
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Confirmation");
        alertDialog.setMessage("Are you sure you want to send data?");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new DataThreadClass().execute();
                    }
                });
        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
    }

    public void initialize() {
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/comicsansms.ttf");
        tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
        tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
        et_dailrdiary_remark = (EditText) findViewById(R.id.et_dailrdiary_remark);
        sp_comments = (Spinner) findViewById(R.id.sp_comments);
        tv_dailrdiary_remark = (TextView) findViewById(R.id.tv_dailrdiary_remark);

        tv_sub_heading_class.setTypeface(typeFace);
        tv_sub_heading_division.setTypeface(typeFace);
        et_dailrdiary_remark.setTypeface(typeFace);
        tv_dailrdiary_remark.setTypeface(typeFace);
    }

    @SuppressLint("NewApi")
    public void comment_post(View v) {
        m_comment = et_dailrdiary_remark.getText().toString();
        // Only an empty string is rejected. A remark of just spaces passes this check and reaches
        // the confirmation.
        if (!m_comment.isEmpty()) {
            alertDialog.show();

        } else {
            Toast.makeText(getApplicationContext(), "Please enter comment", Toast.LENGTH_SHORT).show();
        }

    }

    public void Close(View v) {
        finish();
    }

    /* To check if internet is turned on. */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which makes the result false.
        // The result is true only when the active network reports connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public void CallHome(View v) {
        Intent intent = new Intent(this, TeacherMenu_Activity.class);
        // CLEAR_TOP removes any activities above an existing teacher menu in the task, and finish
        // closes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void CallLogoff(View v) {
        CustomDialog.ExitAppDialog(this);
    }

    private class DataThreadClass extends AsyncTask<Void, Void, Void> {

        /**
         * Captured when the task is constructed, that is on YES. Clearing the input in
         * onPreExecute or starting a later send does not change what this task saves.
         */
        private final String m_taskComment = m_comment;
        /**
         * m_saved means the local insert returned; m_failed means some step threw. Both are true
         * only when the failure came after the insert.
         */
        private boolean m_saved, m_failed;

        @Override
        protected void onPreExecute() {
            // Opens a message screen over this one while the work runs, then clears the input.
            Intent intent = new Intent(DailyDiary_Activity.this, ClassAttendenceDialog.class);
            intent.putExtra("DisplayMessage", "Message");
            startActivity(intent);
            et_dailrdiary_remark.setText("");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If this throws, nothing is saved and m_saved stays false, so onPostExecute puts
                // the remark back.
                String timestamp = m_comMgr.GetServerDateTime();

                m_dbMgr.PutDiaryDataToDatabase(m_config.m_classId, m_config.m_divisionId, m_taskComment,
                        m_config.m_staffId, m_categoryId, timestamp);
                m_saved = true;

                // When offline, nothing is posted and neither flag changes, so the user sees no
                // message and the entry stays only in the local database.
                if (m_comMgr.isOnline(DailyDiary_Activity.this)) {
                    m_dataSync.postDataToServer(1);
                }
            } catch (Exception e) {
                // Any failure is logged and reported to the user in onPostExecute.
                e.printStackTrace();
                m_failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Cleared again, then restored only if the save failed. Example: the insert succeeds
            // and the post throws, so both flags are true and the user sees the saved-but-not-sent
            // toast. If the timestamp fetch throws, m_saved is false, so the remark is restored
            // with the retry toast.
            et_dailrdiary_remark.setText("");
            if (!m_saved) {
                et_dailrdiary_remark.setText(m_taskComment);
                Toast.makeText(getApplicationContext(), "Could not save comment. Please try again", Toast.LENGTH_LONG).show();
            } else if (m_failed) {
                Toast.makeText(getApplicationContext(), "Comment saved but could not be sent", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    }

}
