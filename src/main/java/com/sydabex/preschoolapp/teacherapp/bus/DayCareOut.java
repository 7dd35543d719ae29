package com.sydabex.preschoolapp.teacherapp.bus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.sydabex.preschoolapp.teacherapp.R;
import com.sydabex.preschoolapp.teacherapp.bus.adapter.DaycareOutAdapter;
import com.sydabex.preschoolapp.teacherapp.bus.bean.DaycareStudent;
import com.sydabex.preschoolapp.teacherapp.bus.ws.download.DaycareGetOutWS;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the daycare students of the class and division chosen on DayCareDashboard (extras
 * "classId" and "divId") who are checked in. Each row's "Out" button checks that student out.
 */
public class DayCareOut extends Activity {

    /**
     * Filled by Parser.parserStudentDaycareOut when DaycareGetOutWS finishes. The adapter removes
     * rows from this same list.
     */
    public static List<DaycareStudent> list = new ArrayList<>();

    private RecyclerView recyclerView;
    private String classId;
    private String divId;

    /**
     * Receives the DaycareGetOutWS result. Message 200 means the list was parsed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                setAdapter();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_care_out);
        classId = getIntent().getStringExtra("classId");
        divId = getIntent().getStringExtra("divId");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // DayCareDashboard has already checked the connection before opening this screen.
        new DaycareGetOutWS(DayCareOut.this, handler, DayCareDashboard.schoolId, classId,
                        divId).execute("");
    }

    private void setAdapter() {
        // The activity is the adapter's context because the adapter shows dialogs with it.
        DaycareOutAdapter adapter = new DaycareOutAdapter(DayCareOut.this, list);
        recyclerView.setAdapter(adapter);
        if (list.size() == 0)
            Toast.makeText(this, "No Record found", Toast.LENGTH_SHORT).show();
    }
}
