/*
 * Lists the students of the class and division chosen on the previous screen and, when one is
 * tapped, fetches that student's attendance report for the chosen date range. The class and
 * division ids and names come from the ConfigurationParameter singleton, the dates from the
 * FromDate and ToDate intent extras, and the school, branch, staff and year ids from shared
 * preferences. A tap stores the student id in a field and starts an AsyncTask. The task calls
 * DataSynchronizer in the background and then reads the report back from DatabaseManager. A
 * non-empty report is passed as a string list to ShowStudent_AttendanceReport.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/*
 * This class shows the student list for attendance report
 */
public class AttendanceReport_StdList_Activity extends Activity implements
        CommonUtilities {

    AutoCompleteTextView et_searchStudent;
    TextView tv_sub_heading_class, tv_sub_heading_division;
    Typeface typeFace;
    TextView no_records;
    /**
     * Names and ids are index-aligned; a list position picks the id at the same index.
     */
    ArrayList<String> StudentsNameList = new ArrayList<String>();
    ArrayList<String> StudentsIdList = new ArrayList<String>();
    private ArrayAdapter<String> arrayAdapter;
    ListView m_listView;
    ProgressDialog m_progressDialog;
    ConfigurationParameter m_config;
    DatabaseManager m_dbMgr;
    CommunicationManager m_comMgr;
    DataSynchronizer m_dataSync;
    String m_classid, m_devision_id;

    SharedPreferences m_sharedPref;
    String m_schoolId, m_staffId, m_yearId, m_branchId, m_subjectId,
            m_studentId;
    /**
     * MM/dd/yyyy strings received from AttendanceReport_Activity.
     */
    String startDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_list);

        // Runs first, since it assigns m_config, m_dbMgr and m_sharedPref, which the lines below
        // use.
        initialize();
        Intent intent = getIntent();
        startDate = intent.getStringExtra("FromDate");
        endDate = intent.getStringExtra("ToDate");

        // get class id/division id from configuration parameter
        m_classid = m_config.m_classId;
        m_devision_id = m_config.m_divisionId;
        // get logged login information from shared preference
        m_branchId = m_sharedPref.getString("BranchId", "0");
        m_staffId = m_sharedPref.getString("StaffId", "0");
        m_schoolId = m_sharedPref.getString("SchoolId", "0");
        m_yearId = m_sharedPref.getString("YearId", "0");

        // The id list is taken from m_dbMgr.StudentIdList right after the name query. The click
        // handler indexes it with the name list's position, so the two lists must stay aligned.
        StudentsNameList = m_dbMgr.getStudentsNameList(m_classid, m_devision_id);
        StudentsIdList = m_dbMgr.StudentIdList;
        // With no students a message is shown, and the list below is still attached but empty.
        if (StudentsNameList.size() == 0) {
            no_records.setVisibility(View.VISIBLE);
            no_records.setText(getString(R.string.str_no_records));

        }

        CustomAdapter customAdapter = new CustomAdapter(this, StudentsNameList);
        m_listView.setAdapter(customAdapter);

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg, View view, int pos,
                                    long id) {
                // Stored in a field because the background task reads it there rather than taking
                // it as a parameter.
                m_studentId = StudentsIdList.get(pos);
                new ThreadClassForStudentAttendanceReport().execute();
            }
        });
    }

    public void initialize() {
        m_config = ConfigurationParameter.getInstance();
        m_comMgr = new CommunicationManager(this);
        m_dataSync = new DataSynchronizer(this);
        m_dbMgr = DatabaseManager.getInstance(this);

        typeFace = Typeface.createFromAsset(getAssets(), "fonts/comicsansms.ttf");
        tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
        tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
        et_searchStudent = (AutoCompleteTextView) findViewById(R.id.et_srhStudent);
        m_listView = (ListView) findViewById(R.id.lv_student_list);
        no_records = (TextView) findViewById(R.id.no_records);

        m_sharedPref = getSharedPreferences(
                "com.sydabex.demoschool.teacherapp", MODE_PRIVATE);

        tv_sub_heading_class.setText("Class: " + m_config.m_className);
        tv_sub_heading_division.setText("Division: " + m_config.m_divisionName);
        tv_sub_heading_class.setTypeface(typeFace);
        tv_sub_heading_division.setTypeface(typeFace);
        et_searchStudent.setTypeface(typeFace);
        tv_sub_heading_class.setTypeface(typeFace);
        tv_sub_heading_division.setTypeface(typeFace);
    }

    /*
     * Asynchronous task to get attendance report of student
     */
    private class ThreadClassForStudentAttendanceReport extends
            AsyncTask<Void, Void, Void> {
        ArrayList<String> studentReport = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the screen is blocked until onPostExecute
            // dismisses it.
            m_progressDialog = ProgressDialog.show(
                    AttendanceReport_StdList_Activity.this, "Loading",
                    "Please wait", true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Exceptions are caught and printed, so onPostExecute still runs and shows whatever
            // the local database holds.
            try {
                m_dataSync.DS_GetAttendanceReport(m_schoolId, m_branchId,
                        m_yearId, m_studentId, startDate, endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /*
         * Post execute method
         */
        @Override
        protected void onPostExecute(Void result) {
            studentReport.clear();
            m_progressDialog.dismiss();
            // get attendance report from local database
            studentReport = m_dbMgr.populateAttendance();
            // An empty report gives a toast and no navigation.
            if (studentReport.size() == 0) {
                Toast.makeText(AttendanceReport_StdList_Activity.this,
                        getString(R.string.str_noInfo), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Intent intent = new Intent(
                        AttendanceReport_StdList_Activity.this,
                        ShowStudent_AttendanceReport.class);
                intent.putStringArrayListExtra("StudentReport", studentReport);
                startActivity(intent);
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    }

    @Override
    public void CallHome(View v) {
        Intent intent = new Intent(AttendanceReport_StdList_Activity.this, TeacherMenu_Activity.class);
        // CLEAR_TOP brings an existing TeacherMenu_Activity forward and removes the activities
        // above it; this one is also finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        AttendanceReport_StdList_Activity.this.finish();
    }

    @Override
    public void CallLogoff(View v) {
        // The exit confirmation is left to CustomDialog.
        CustomDialog.ExitAppDialog(AttendanceReport_StdList_Activity.this);
    }
}
