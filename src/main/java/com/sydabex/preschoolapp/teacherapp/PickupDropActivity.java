/*
 * Runs a teacher's bus journey screen with a pickup mode and a drop mode. If no journey is stored
 * in shared preferences, it fetches the journey ID and the bus's student list from a SOAP web
 * service on a background thread, fills a local student table, and saves "journeyid" and
 * "journeytype" so a relaunch resumes the same journey. A keypad builds a student ID that Submit
 * looks up in the local database. Reach/Start Journey posts the stored student IDs to the server.
 * On success, a pickup journey stops the location service and clears the journey, while a drop
 * journey sets "IsDropJourneyStarted" and starts the service. Stop Journey stops the service and
 * resets those preferences.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the digit keys, back and clear, the three action buttons and the count
 * label, dispatching on the view ID.
 */
public class PickupDropActivity extends Activity implements View.OnClickListener {
    private Button btn_StopJourey, btn_Submit, btn_Reached;
    /**
     * Digits typed on the keypad; each change is copied into edt_Id, which is disabled so the
     * keypad is the only input.
     */
    StringBuilder input = new StringBuilder();
    private EditText edt_Id;
    private SharedPreferences m_sharedPref;
    /**
     * On a fresh journey, m_busId and m_journeyType come from the Intent extras. On a resumed one,
     * m_journeyType comes from preferences and m_busId stays null, because only the fresh path
     * calls getData.
     */
    private String m_brachId, m_schoolId, m_yearId, m_staffId, m_busId, m_journeyType;
    /**
     * stored_JourneyId of "0" means no journey in progress. journeyId is null on a fresh journey
     * until parsingresult sets it.
     */
    String journeyId, stored_JourneyId;
    /**
     * mStudentIDList and mStudentNameList are parallel: index i in each belongs to the same
     * student, as parsingresult adds both together.
     */
    ArrayList<String> mStudentIDList;
    ArrayList<String> mStudentNameList;
    DatabaseManager Dbm;
    TextView tv_totalStudentCount;
    LinearLayout ll1, ll2;
    SharedPreferences.Editor prefEditor;
    /**
     * The same Intent is used to start and stop the location service, so stopService matches what
     * startService began.
     */
    Intent LocationService;
    TableLayout tableLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_drop);
        setButtonLayout();
        init();
    }

    /**
     * Wires the ten digit keys plus back and clear to this activity's onClick; until this runs,
     * the keypad does nothing.
     */
    private void setButtonLayout() {

        Button btn_nine = (Button) findViewById(R.id.nine);
        btn_nine.setOnClickListener(this);

        Button btn_eight = (Button) findViewById(R.id.eight);
        btn_eight.setOnClickListener(this);

        Button btn_seven = (Button) findViewById(R.id.seven);
        btn_seven.setOnClickListener(this);

        Button btn_six = (Button) findViewById(R.id.six);
        btn_six.setOnClickListener(this);

        Button btn_five = (Button) findViewById(R.id.five);
        btn_five.setOnClickListener(this);

        Button btn_four = (Button) findViewById(R.id.four);
        btn_four.setOnClickListener(this);

        Button btn_three = (Button) findViewById(R.id.three);
        btn_three.setOnClickListener(this);

        Button btn_two = (Button) findViewById(R.id.two);
        btn_two.setOnClickListener(this);

        Button btn_one = (Button) findViewById(R.id.one);
        btn_one.setOnClickListener(this);

        Button btn_zero = (Button) findViewById(R.id.zero);
        btn_zero.setOnClickListener(this);

        Button btn_back = (Button) findViewById(R.id.back);
        btn_back.setOnClickListener(this);

        Button btn_clear = (Button) findViewById(R.id.clear);
        btn_clear.setOnClickListener(this);
    }

    /**
     * Reads the stored IDs, with "0" as the default for each, then chooses between starting a new
     * journey and restoring one from preferences.
     */
    private void init() {

        m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
        mStudentIDList = new ArrayList<>();
        mStudentNameList = new ArrayList<>();
        Dbm=new DatabaseManager(getApplicationContext());
        m_brachId = m_sharedPref.getString("BranchId", "0");
        m_schoolId = m_sharedPref.getString("SchoolId", "0");
        m_yearId = m_sharedPref.getString("YearId", "0");
        m_staffId = m_sharedPref.getString("StaffId", "0");
        stored_JourneyId=m_sharedPref.getString("journeyid", "0");
        LocationService = new Intent(PickupDropActivity.this, LocationService.class);
        ll1 = (LinearLayout) findViewById(R.id.linearLayout1);
        ll2 = (LinearLayout) findViewById(R.id.linearLayout2);
        tableLayout=(TableLayout)findViewById(R.id.tableLayout);
        btn_StopJourey = (Button) findViewById(R.id.btn_stop_journey);
        btn_StopJourey.setOnClickListener(this);
        btn_Submit = (Button) findViewById(R.id.btn_submit);
        btn_Submit.setOnClickListener(this);
        btn_Reached = (Button) findViewById(R.id.btn_reach);
        btn_Reached.setOnClickListener(this);
        // A fresh journey needs the launching Intent to carry BusId and JourneyType extras, since
        // getExtras() is dereferenced directly.
        if(stored_JourneyId.equals("0"))
        {
            m_busId = getIntent().getExtras().getString("BusId");
            m_journeyType = getIntent().getExtras().getString("JourneyType");
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.GONE);
            // Empties the local student table before the fetched list is inserted in
            // DataThreadClass.onPostExecute.
            Dbm.deleteDataFromTable("table_studentinbus");
            getData();
        }
        else
        {
            m_journeyType=m_sharedPref.getString("journeytype","0");
            journeyId=stored_JourneyId;

            // A drop journey whose start was already accepted reopens on the second panel with
            // Reach, Submit and the table hidden, the same view PostStudentData sets after a
            // successful start.
            if(m_journeyType.equals("drop"))
            {
                if(!m_sharedPref.getString("IsDropJourneyStarted", "0").equals("0"))
                {
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    btn_Reached.setVisibility(View.INVISIBLE);
                    btn_Submit.setVisibility(View.INVISIBLE);
                    tableLayout.setVisibility(View.GONE);
                }
            }
        }
        // Any journey type other than "pickup" gets the "Start Journey" label.
        if (m_journeyType.equals("pickup")) {
            btn_Reached.setText("Reach");
        } else {
            btn_Reached.setText("Start Journey");
        }

        edt_Id = (EditText) findViewById(R.id.edt_studentId);
        edt_Id.setText(input);
        edt_Id.setEnabled(false);
        tv_totalStudentCount=(TextView)findViewById(R.id.totalAddedStudent);
        // The count is read once here and re-read in onSubmitClick.
        int count=Dbm.getTotalStudentCount();
        tv_totalStudentCount.setText("Total Added Student=" + count);
        tv_totalStudentCount.setOnClickListener(this);
    }


    private void getData() {
        new DataThreadClass().execute();
    }

    /**
     * The network call and JSON parsing run in doInBackground. Database inserts, preference writes
     * and the service start run in onPostExecute on the UI thread, after parsing has filled the
     * fields.
     */
    private class DataThreadClass extends AsyncTask<Void, Void, Void> {

        private ProgressDialog m_progressDialog;

        @Override
        protected void onPreExecute() {

            // The dialog is indeterminate and not cancelable, so the screen is blocked until
            // onPostExecute dismisses it.
            m_progressDialog = ProgressDialog.show(PickupDropActivity.this, "Getting Data", "Please wait", true, false);
        }

        @Override
        protected Void doInBackground(Void... strings) {
            SoapHelper_JSON soapHelper = new SoapHelper_JSON();
            LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
            parameters.put("schoolid", m_schoolId);
            parameters.put("branchId", m_brachId);
            parameters.put("yearId", m_yearId);
            parameters.put("staffid", m_staffId);
            parameters.put("BusDetailsID", m_busId);
            parameters.put("Journey_Type", m_journeyType);
            try {
                String soapRequest;
                soapRequest = soapHelper.getSoapRequest("http://tempuri.org/", "Mobile_JourneyDetailsWithStudentList", "http://preschoolwebservice.example/mobile/attendance.asmx",
                        "http://tempuri.org/Mobile_JourneyDetailsWithStudentList", parameters);

                // Parsing runs on the worker thread and writes journeyId and the two lists. Any
                // exception is only printed, which leaves journeyId null.
                parsingresult(soapRequest);

                Log.e("event", soapRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            m_progressDialog.dismiss();
            // A null journeyId means the request or parse failed, or the response array was empty.
            // The activity then closes without saving a journey.
            if (journeyId == null) {
                Toast.makeText(PickupDropActivity.this, "Unable to get journey details", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Log.e("journeyId",journeyId);
            Log.e("studentList",""+mStudentIDList.size());
            Dbm.insertStudentData(mStudentIDList, mStudentNameList);
            prefEditor = m_sharedPref.edit();
            // Saving the journey ID and type lets init take the resume path on the next launch.
            // commit() writes synchronously.
            prefEditor.putString("journeyid", journeyId);
            prefEditor.putString("journeytype", m_journeyType);

            prefEditor.commit();
            Log.e("journeytype",m_journeyType);
            // Only a pickup journey starts tracking here. A drop journey starts it after the
            // server accepts the post in PostStudentData.
            if (m_journeyType.equals("pickup")) {
                Log.e("in if","in if");
                startService(LocationService);
            }
        }
    }

    /**
     * Clears both lists, then walks every entry of "ApplyForBusStudentList". journeyId takes the
     * last entry's JourneyId, and the lists collect students from all entries. With two entries,
     * journeyId ends as the second entry's value. A JSONException partway keeps the students
     * already added.
     */
    private void parsingresult(String result) {
        mStudentIDList.clear();
        mStudentNameList.clear();
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("ApplyForBusStudentList");
            for (int j = 0; j < jArray.length(); j++) {
                JSONObject Obj = jArray.getJSONObject(j);
                journeyId = Obj.getString("JourneyId");
                JSONArray jStudList = Obj.getJSONArray("studlist");
                for (int i = 0; i < jStudList.length(); i++) {
                    JSONObject obj = jStudList.getJSONObject(i);
                    mStudentIDList.add(obj.getString("StudId"));
                    mStudentNameList.add(obj.getString("Student_Name"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_submit:

                // Asks for confirmation before onSubmitClick runs; Cancel does nothing.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Are you sure you want to add student?");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        onSubmitClick();
                    }
                });
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
                break;

            case R.id.btn_reach:
                // Both journey types post the same data; only the confirmation text differs.
                if(m_journeyType.equals("pickup"))
                {
                    showAlertDialog("Message","Are you sure you want to submit data?");
                }
                else
                {
                    showAlertDialog("Message","Are you sure you want to start journey?");
                }

                break;

            case R.id.nine:

                // Each digit key appends its digit and redraws the field. The input has no length
                // limit.
                input.append("9");
                edt_Id.setText(input.toString());
                break;
            case R.id.eight:
                input.append("8");
                edt_Id.setText(input.toString());
                break;
            case R.id.seven:
                input.append("7");
                edt_Id.setText(input.toString());
                break;
            case R.id.six:
                input.append("6");
                edt_Id.setText(input.toString());
                break;
            case R.id.five:
                input.append("5");
                edt_Id.setText(input.toString());
                break;
            case R.id.four:
                input.append("4");
                edt_Id.setText(input.toString());
                break;
            case R.id.three:
                input.append("3");
                edt_Id.setText(input.toString());
                break;
            case R.id.two:
                input.append("2");
                edt_Id.setText(input.toString());
                break;
            case R.id.one:
                input.append("1");
                edt_Id.setText(input.toString());
                break;
            case R.id.zero:
                input.append("0");
                edt_Id.setText(input.toString());
                break;
            case R.id.back:
                // The length check keeps deleteCharAt from being called on an empty buffer.
                if (input.length() > 0) {
                    input.deleteCharAt(input.length() - 1);
                    edt_Id.setText(input);
                }
                break;
            case R.id.clear:
                // Deleting from 0 to the length empties the buffer while keeping the same instance
                // that edt_Id displays.
                input.delete(0, input.length());
                edt_Id.setText(input);
                break;

            case R.id.btn_stop_journey:
                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this);
                alertDialog1.setTitle("Alert");
                alertDialog1.setMessage("Are you sure you want want to stop journey?");
                alertDialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Resetting "journeyid" and "IsDropJourneyStarted" to "0" makes the next
                        // launch start a fresh journey. "journeytype" is left as stored.
                        stopService(LocationService);
                        prefEditor = m_sharedPref.edit();
                        prefEditor.putString("journeyid", "0");
                        prefEditor.putString("IsDropJourneyStarted", "0");
                        prefEditor.commit();
                        finish();
                    }
                });
                alertDialog1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog1.show();
                break;

            case R.id.totalAddedStudent:
                // Tapping the count label shows the list of added students.
                dialogStudentList();
                break;
        }
    }

    // Strips the last character of the given string, if any
    public String dropTrailingComma(String str) {
        // Example: "12,15," becomes "12,15". An empty string is returned unchanged.
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Does nothing when the field is blank or the lookup returns an empty name. On a match it
     * re-reads the count after the lookup and shows the student's name.
     */
    private void onSubmitClick() {
        String name;
        if (edt_Id.getText().toString().trim().length() != 0) {
            name = Dbm.getStudentName(edt_Id.getText().toString());
            Log.e("Name", name);
            if (!name.equals("")) {
                int count=Dbm.getTotalStudentCount();
                tv_totalStudentCount.setText("Total Added Student=" + count);
                AlertDialog alertDialog = new AlertDialog.Builder(PickupDropActivity.this).create();
                alertDialog.setTitle("Message");
                alertDialog.setMessage(name);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Posts the student ID string passed to execute(), together with the school and journey IDs,
     * and acts only when the server returns "Success".
     */
    private class PostStudentData extends AsyncTask<String, String, String> {
        private ProgressDialog m_progressDialog;


        @Override
        protected void onPreExecute() {

            m_progressDialog = ProgressDialog.show(PickupDropActivity.this, "Sending Data", "Please wait", true, false);
        }

        @Override
        protected String doInBackground(String... strings) {


            // result stays null if the call throws. The null-safe "Success".equals then skips
            // every branch, so a failed post only dismisses the dialog.
            String result = null;
            try {
                SoapHelper_JSON soapHelper = new SoapHelper_JSON();
                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

                parameters.put("schoolid", m_schoolId);
                parameters.put("JourneyID", journeyId);
                parameters.put("studentid", strings[0]);

                String event = soapHelper.getSoapRequest("http://tempuri.org/", "InsertReachedStudentbyjorneyId",
                        "http://preschoolwebservice.example/mobile/attendance.asmx", "http://tempuri.org/InsertReachedStudentbyjorneyId", parameters);
                Log.e("event", event);

                result = parse(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            m_progressDialog.dismiss();
            if ("Success".equals(result)) {
                if (m_journeyType.equals("pickup")) {
                    // For pickup, tracking stops and the journey ID is cleared once the server
                    // confirms the post.
                    stopService(LocationService);
                    prefEditor = m_sharedPref.edit();
                    prefEditor.putString("journeyid", "0");
                    prefEditor.commit();
                    AlertDialog alertDialog = new AlertDialog.Builder(PickupDropActivity.this).create();
                    alertDialog.setTitle("Message");
                    alertDialog.setMessage("Successfully posted.");
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    // A drop journey is marked started so init reopens this panel. The panel is
                    // switched, the Intent is rebuilt and tracking begins.
                    prefEditor = m_sharedPref.edit();
                    prefEditor.putString("IsDropJourneyStarted", "1");
                    prefEditor.commit();
                    ll1.setVisibility(View.GONE);
                    tableLayout.setVisibility(View.GONE);
                    btn_Submit.setVisibility(View.INVISIBLE);
                    btn_Reached.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    LocationService = new Intent(PickupDropActivity.this, LocationService.class);
                    startService(LocationService);
                }
            }
        }
    }

    /**
     * Shows a full-screen, untitled white dialog listing the students from the local table. If the
     * table is empty, nothing is shown.
     */
    private void dialogStudentList() {

        final Dialog dialogList;
        ArrayList<String> arrList=new ArrayList<>();
        ListView lvList;
        arrList=Dbm.getTotalStudents();
        if(arrList.size()>0) {
            dialogList = new Dialog(this);
            dialogList.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogList.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialogList.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogList.setContentView(R.layout.dialog_list);
            lvList = (ListView) dialogList.findViewById(R.id.lvList);
            ArrayAdapter<String> adapterList = new ArrayAdapter<String>(this, R.layout.textview, arrList);
            lvList.setAdapter(adapterList);
            dialogList.show();
        }
    }

    /**
     * Returns the "result" string of the first "BusTrakingResult" element. An empty array or
     * malformed JSON throws JSONException inside, so the method returns "".
     */
    private String parse(String result) {
        String res="";
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("BusTrakingResult");
            JSONObject Obj = jArray.getJSONObject(0);
            res = Obj.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * OK reads the student IDs from the database. An empty string shows a toast. Otherwise the
     * last character is dropped and PostStudentData sends the rest.
     */
    public void showAlertDialog(String title,String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(title);

        alertDialog.setMessage(message);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                String result=Dbm.getTotalStudentsID();
                if(!result.equals("")) {
                    String studentID = dropTrailingComma(result);
                    PostStudentData post = new PostStudentData();
                    post.execute(studentID);
                }
                else
                {
                    Toast.makeText(PickupDropActivity.this, "No student Added", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();
    }

    @Override
    public void onBackPressed() {

        // A journeyId of "0" uses the default back handling; any other value calls finish()
        // directly.
        if(journeyId.equals("0")) {
            super.onBackPressed();
        }
        else
        {
            finish();
        }
    }
}
