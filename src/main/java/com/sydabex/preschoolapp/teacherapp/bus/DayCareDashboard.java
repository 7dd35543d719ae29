/*
 * Lets staff choose a class and a division before opening the day-care check-in or check-out
 * screen. onCreate downloads the class list through DaycareBranchWS, and its handler fills the
 * class spinner from the static list. Choosing a class loads that class's divisions from
 * ClassDivisionSelection into the second spinner. The In and Out buttons validate both choices,
 * map the spinner positions to ids, and pass classId and divId as extras to DayCareIn or
 * DayCareOut.
 */
package com.sydabex.preschoolapp.teacherapp.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.sydabex.preschoolapp.teacherapp.ClassDivisionSelection;
import com.sydabex.preschoolapp.teacherapp.CommunicationManager;
import com.sydabex.preschoolapp.teacherapp.R;
import com.sydabex.preschoolapp.teacherapp.bus.bean.Division;
import com.sydabex.preschoolapp.teacherapp.bus.bean.StudentClassBean;
import com.sydabex.preschoolapp.teacherapp.bus.ws.download.DaycareBranchWS;

import java.util.ArrayList;
import java.util.List;

public class DayCareDashboard extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner classIdSP;
    private Spinner divisionSP;
    private List<String> classList = new ArrayList<>();
    private ArrayList<String> divList = new ArrayList<>();
    private CommunicationManager manager;
    private SharedPreferences preferences;
    public static String staffId;
    private ImageView inIV;
    private ImageView outIV;

    public static String schoolId;
    public static String yearId;

    /**
     * Filled by the download. Class spinner position p maps to list index p - 1, because position
     * 0 holds the "Select Class" placeholder.
     */
    public static List<StudentClassBean> list = new
                    ArrayList<>();
    private String classId;
    private String divId;
    private List<Division> divisionList;
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only a 200 reply fills the class spinner. Any other code leaves the spinner without
            // an adapter.
            if (msg.what == 200) {
                setSpinner();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_care_dashboard);
        manager = new CommunicationManager(this);
        yearId = manager.m_yearId;
        preferences = getSharedPreferences("com.sydabex.demoschool.teacherapp",
                        Context
                                        .MODE_PRIVATE);
        staffId = preferences.getString("StaffId", "0");
        schoolId = preferences.getString("SchoolId", "0");

        getId();
        if (manager.isOnline(DayCareDashboard.this)) {
            new DaycareBranchWS(DayCareDashboard.this, handler, schoolId).execute("");
        } else
            Toast.makeText(DayCareDashboard.this, "No internet", Toast
                            .LENGTH_SHORT).show();

    }

    private void getId() {
        classIdSP = (Spinner) findViewById(R.id.classIdSP);
        classIdSP.setOnItemSelectedListener(this);
        divisionSP = (Spinner) findViewById(R.id.divisionSP);
        inIV = (ImageView) findViewById(R.id.inIV);
        inIV.setOnClickListener(this);
        outIV = (ImageView) findViewById(R.id.outIV);
        outIV.setOnClickListener(this);

    }

    /**
     * Rebuilds the spinner names with the placeholder first. For example, a list holding A and B
     * gives "Select Class", "A", "B", and picking "B" at position 2 maps to list.get(1).
     */
    private void setSpinner() {
        classList.clear();
        classList.add("Select Class");
        for (StudentClassBean bean : list) {
            classList.add(bean.getClassName());
        }
        ArrayAdapter<String> staffAdapter = new ArrayAdapter<String>(this,
                R.layout.spinnerlayout, classList);
        staffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classIdSP.setAdapter(staffAdapter);
    }

    /**
     * Both spinners must be moved off their placeholders. The class check comes first, so only one
     * toast shows at a time.
     */
    private boolean validate() {
        boolean flag = false;
        if (classIdSP.getSelectedItemPosition() == 0)
            Toast.makeText(this, "Please select student class", Toast.LENGTH_SHORT)
                            .show();

        else if (divisionSP.getSelectedItemPosition() == 0)
            Toast.makeText(this, "Please select student division", Toast.LENGTH_SHORT)
                            .show();

        else {
            flag = true;
        }
        return flag;
    }

    /**
     * Uses the same minus-one mapping for both spinners. divisionList is the one loaded by the
     * most recent class selection.
     */
    private void setValue() {
        if (classIdSP.getSelectedItemPosition() != 0)
            classId = list.get(classIdSP.getSelectedItemPosition() - 1)
                            .getClassId();
        if (divisionSP.getSelectedItemPosition() != 0) {
            divId = divisionList.get(divisionSP.getSelectedItemPosition() - 1).getDivisionId();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inIV:
                if (manager.isOnline(this)) {
                    if (validate()) {
                        setValue();
                        startActivity(new Intent(getApplicationContext(),
                                        DayCareIn.class).putExtra("classId",
                                        classId).putExtra("divId", divId));
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                } else
                    Toast.makeText(this, "No internet", Toast.LENGTH_SHORT).show();

                break;
            case R.id.outIV:
                if (manager.isOnline(this)) {
                    if (validate()) {
                        setValue();
                        startActivity(new Intent(getApplicationContext(),
                                        DayCareOut.class).putExtra("classId",
                                        classId).putExtra("divId", divId));
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                } else
                    Toast.makeText(this, "No internet", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the class spinner has this listener, so this runs only on class changes. Picking
        // the placeholder just resets the division selection, and the previous class's divisions
        // stay in that spinner.
        if (classIdSP.getSelectedItemPosition() == 0) {
            divisionSP.setSelection(0);
        } else {
            classId = list.get(classIdSP.getSelectedItemPosition() - 1)
                            .getClassId();
            // A new adapter is set on each class change, which returns the division spinner to its
            // placeholder, so the user must pick a division again.
            ClassDivisionSelection cd = new ClassDivisionSelection();
            divisionList = cd.getDivision(classId);
            divList.clear();
            divList.add("Select Division");
            for (Division div : divisionList) {
                divList.add(div.getDivisionName());
            }
            ArrayAdapter<String> divisionAdapter = new ArrayAdapter<String>(
                            DayCareDashboard.this,
                            R.layout.spinnerlayout, divList);
            divisionAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            divisionSP.setAdapter(divisionAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from DayCareIn or DayCareOut resets both spinners to their placeholders. The
        // size checks skip spinners that were never filled.
        if (classList.size() > 0)
            classIdSP.setSelection(0);
        if (divList.size() > 0)
            divisionSP.setSelection(0);
    }
}
