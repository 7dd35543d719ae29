/*
 * Lets a teacher pick a class, a division and a student, then type a comment and send it to the
 * server. The class list comes from a ClassDivisionSelection instance. Choosing a class loads that
 * class's divisions, and choosing a division loads its students from the local database. Each
 * chosen id is kept in a field and, for class and division, also copied into the shared
 * ConfigurationParameter. The Go button checks the fields in order and starts a background task
 * that posts the comment when the device is online, then opens a message screen on success or
 * shows a toast otherwise.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reuses the attendance register layout, hiding the date rows and showing the comment row. Every
 * spinner keeps a placeholder at index 0 whose id is "", so an id of "" always means nothing is
 * chosen yet.
 */
public class AddComment_Activity extends Activity implements ICommonUtilities{

    TextView tv_search_student, tv_from_date, tv_to_date, tv_comment;
    Spinner sp_class_selection, sp_division_selection, sp_search_student;
    EditText et_from_date, et_to_date, et_comment;

    /**
     * Empty-string defaults matter: the listeners and the Go button compare these ids with "" to
     * decide whether a selection exists.
     */
    String m_schoolId = "", m_divisionId = "", m_yearId = "";
    String m_branchId, m_staffId, m_studentId = "";
    String m_comment = "", m_classId;

    Button btn_go;
    ImageView ivLine4, ivLine5, ivLine7;
    TableRow tr4, tr5, tr6;

    ClassDivisionSelection cds;
    /**
     * Each name list is paired with an id list of the same order, so a spinner position indexes
     * both.
     */
    ArrayList<String> m_alerts, classNameList = new ArrayList<String>(),
            classIdList = new ArrayList<String>(),
            classDivisionNameList = new ArrayList<String>(),
            classDivisionIdList = new ArrayList<String>(), arrStudentList = new ArrayList<String>(),
            arrStudentIdList = new ArrayList<String>();
    CommunicationManager m_comMgr;
    DatabaseManager m_dbMgr;
    ConfigurationParameter m_config;
    DataSynchronizer m_dataSync;
    SharedPreferences m_sharedPref;

    ProgressDialog m_progressDialog;

    /**
     * Returns to the teacher menu, clearing the activities above it so Back does not come back
     * here.
     */
    public void CallHome(View v)
    {
        Intent intent= new Intent(this,TeacherMenu_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    public void CallLogoff(View v)
    {
        CustomDialog.ExitAppDialog(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_register);

        // Must run first: it sets m_sharedPref and cds, which the lines below read.
        bindUiElements();
        m_config = ConfigurationParameter.getInstance();
        m_comMgr = new CommunicationManager(this);
        m_dataSync = new DataSynchronizer(this);
        m_dbMgr = DatabaseManager.getInstance(this);

        // Starts from the class and division held in static fields of
        // ClassDivision_SelectionActivity, but the class listener overwrites m_classId as soon as
        // the spinner reports its first selection.
        m_classId = ClassDivision_SelectionActivity.m_classId;
        m_divisionId = ClassDivision_SelectionActivity.m_divisionId;
        m_alerts = new ArrayList<String>();
        m_schoolId = m_sharedPref.getString("SchoolId", "0");
        m_branchId = m_sharedPref.getString("BranchId", "0");
        m_staffId = m_sharedPref.getString("StaffId", "0");
        m_yearId = m_sharedPref.getString("YearId", "0");

        m_alerts.clear();
        // These are references to the lists held by cds, so inserting the placeholders below also
        // changes cds's own lists.
        classNameList = cds.classNameList;
        classIdList = cds.classIdList;

        classNameList.add(0, "Select Class");
        classIdList.add(0, "");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinnerlayout, classNameList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_class_selection.setAdapter(dataAdapter);

        sp_class_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {

                // Position 0 is the "Select Class" placeholder, which maps to "" and resets the
                // division spinner to a lone placeholder.
                m_classId = classIdList.get(pos);

                if (m_classId.equals("")) {
                    ArrayList<String> arr = new ArrayList<String>();
                    arr.add("Select Division");
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                            AddComment_Activity.this, R.layout.spinnerlayout, arr);

                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_division_selection.setAdapter(dataAdapter);
                }

                else {
                    m_config.m_classId = classIdList.get(pos);
                    m_config.m_className = sp_class_selection.getItemAtPosition(pos)
                            .toString();
                    // Asks cds to reload divisions for this class, then takes its refreshed lists
                    // by reference.
                    cds.DivisionNamesForSelectedClass(m_classId);
                    classDivisionNameList = cds.classDivisionNameList;
                    classDivisionIdList = cds.classDivisionIdList;
                    // Drops any placeholder left from an earlier selection so it is not inserted
                    // twice. An empty list makes get(0) throw, which is caught, and the
                    // placeholder is still added below.
                    try {
                        if (classDivisionNameList.get(0).equals("Select Division")) {
                            classDivisionNameList.remove(0);
                            classDivisionIdList.remove(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    classDivisionNameList.add(0, "Select Division");
                    classDivisionIdList.add(0, "");

                    Log.d("classDivisionNameList = ", ""
                            + classDivisionNameList.size());
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                            AddComment_Activity.this, R.layout.spinnerlayout, classDivisionNameList);

                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_division_selection.setAdapter(dataAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_division_selection
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int pos, long id) {

                        // With no class chosen the division id is cleared, and the student spinner
                        // only shows its placeholder.
                        if (m_classId.equals("")) {
                            m_divisionId = "";

                            ArrayList<String> arr = new ArrayList<String>();
                            arr.add("Select Student");
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                    AddComment_Activity.this, R.layout.spinnerlayout, arr);

                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_search_student.setAdapter(dataAdapter);
                        }

                        else {

                            // Position 0 gives "", the placeholder's id, which suppresses the
                            // empty-class toast below.
                            m_divisionId = classDivisionIdList.get(pos);
                            m_config.m_divisionId = classDivisionIdList.get(pos);
                            m_config.m_divisionName = sp_division_selection
                                    .getItemAtPosition(pos).toString();

                            // Clears the previous lists before the fields are pointed at the newly
                            // returned ones.
                            arrStudentList.clear();
                            arrStudentIdList.clear();

                            arrStudentList = m_dbMgr.getStudentsNameList(
                                    m_classId, m_divisionId);
                            // Read after getStudentsNameList returns; names and ids are matched by
                            // position. Adding a placeholder to both lists keeps them aligned, for
                            // example position 2 picks the second student in each.
                            arrStudentIdList = m_dbMgr.StudentIdList;

                            arrStudentList.add(0, "Select Student");
                            arrStudentIdList.add(0, "");

                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                                    AddComment_Activity.this, R.layout.spinnerlayout,
                                    arrStudentList);
                            arrayAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_search_student.setAdapter(arrayAdapter);

                            // Only the "Select Student" placeholder is present: no students found
                            if (!m_divisionId.equals("")) {
                                if (arrStudentList.size() <= 1) {
                                    ArrayList<String> arr = new ArrayList<String>();
                                    arr.add("Select Student");
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                            AddComment_Activity.this, R.layout.spinnerlayout, arr);

                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    sp_search_student.setAdapter(dataAdapter);
                                    Toast.makeText(
                                                    AddComment_Activity.this,
                                                    "Selected Class and Division dont have any student",
                                                    Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        sp_search_student
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // Only records a student once a real division is chosen; position 0 yields
                        // "", which the Go button reports as no student selected.
                        if (!m_divisionId.equals("")) {
                            m_studentId = arrStudentIdList.get(position);

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapter) {
                    }
                });

        btn_go.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Checks run in order: class and division, then student, then a non-empty comment.
                // Only when all pass is the upload started.
                m_comment = et_comment.getText().toString();

                if (!m_classId.equals("")
                        && !m_divisionId.equals("")) {
                    if (m_studentId.equals("")) {
                        Toast.makeText(AddComment_Activity.this,
                                "Student is not selected", Toast.LENGTH_SHORT).show();
                    }
                    else if (m_comment.equals("")) {
                        Toast.makeText(AddComment_Activity.this,
                                "Please enter comment", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        new DataThreadClass().execute();
                    }
                }

                else {
                    Toast.makeText(AddComment_Activity.this,
                            "Class or Division is not selected", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

    }

    @Override
    public void bindUiElements() {
        // Sets the preferences that onCreate reads for school, branch, staff and year ids; each
        // falls back to "0" when missing.
        m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
        tv_search_student = (TextView) findViewById(R.id.tv_search_student);
        tv_search_student.setText("Student");

        sp_search_student = (Spinner) findViewById(R.id.sp_search_student);

        tv_from_date = (TextView) findViewById(R.id.tv_from_date);
        tv_from_date.setVisibility(View.GONE);

        et_from_date = (EditText) findViewById(R.id.et_from_date);
        et_from_date.setVisibility(View.GONE);

        tv_to_date = (TextView) findViewById(R.id.tv_to_date);
        tv_to_date.setVisibility(View.GONE);

        et_to_date = (EditText) findViewById(R.id.et_to_date);
        et_to_date.setVisibility(View.GONE);

        btn_go = (Button) findViewById(R.id.btn_att_submit);
        btn_go.setText(R.string.str_add_comment);

        sp_class_selection = (Spinner) findViewById(R.id.sp_class_selection);
        sp_division_selection = (Spinner) findViewById(R.id.sp_division_selection);
        // Created here so onCreate can read its class lists right after bindUiElements returns.
        cds = new ClassDivisionSelection();

        tr4 = (TableRow) findViewById(R.id.tr4);
        tr4.setVisibility(View.GONE);
        tr5 = (TableRow) findViewById(R.id.tr5);
        tr5.setVisibility(View.GONE);
        tr6 = (TableRow) findViewById(R.id.tr6);
        // Row tr6 is kept visible and rows tr4 and tr5 are hidden, so this layout shows the
        // comment field instead of the attendance inputs.
        tr6.setVisibility(View.VISIBLE);

        ivLine4 = (ImageView) findViewById(R.id.ivLine4);
        ivLine5 = (ImageView) findViewById(R.id.ivLine5);
        ivLine4.setVisibility(View.GONE);
        ivLine5.setVisibility(View.GONE);
        ivLine7 = (ImageView) findViewById(R.id.ivLine7);
        ivLine7.setVisibility(View.GONE);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setText("Comment");
        et_comment = (EditText) findViewById(R.id.et_comment);

    }

    /**
     * Posts the comment off the UI thread. response stays "" unless the post returns, so being
     * offline or an exception both end in the "Network error" toast.
     */
    private class DataThreadClass extends AsyncTask<Void, Void, Void> {
        String response = "";
        @Override
        protected void onPreExecute() {
            // Reads the text again so the task sends what the box holds at launch.
            m_comment = et_comment.getText().toString();
            // Not cancelable (last argument false), so the user waits until onPostExecute
            // dismisses it.
            m_progressDialog = ProgressDialog.show(
                    AddComment_Activity.this, "Loading", "Please wait", true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Date only, as month/day/year with no time part, taken from the device clock.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                String currentDate = sdf.format(new Date());
                String timestamp = currentDate;

                // When offline the post is skipped and response stays "".
                if (m_comMgr.isOnline(AddComment_Activity.this)) {

                    response = m_dataSync.postComment(m_classId, m_divisionId, m_studentId,
                            m_comment, m_staffId, timestamp);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            m_progressDialog.dismiss();
            // Matched without case, so "Success" or "SUCCESS" also count. On success the box is
            // cleared, the message screen opens and this activity closes.
            if (response.equalsIgnoreCase("success")) {
                m_comment = "";
                et_comment.setText("");
                Intent intent = new Intent(AddComment_Activity.this,
                        ClassAttendenceDialog.class);
                intent.putExtra("DisplayMessage",
                        getString(R.string.str_add_comment_msg));
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(AddComment_Activity.this, "Network error",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
