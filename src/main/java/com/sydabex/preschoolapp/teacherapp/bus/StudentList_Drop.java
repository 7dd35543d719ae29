package com.sydabex.preschoolapp.teacherapp.bus;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sydabex.preschoolapp.teacherapp.R;
import com.sydabex.preschoolapp.teacherapp.bus.adapter.DropAdapter;

/**
 * Lists the students still to be dropped, BusTrack_Dashboard.dropStudents. Each row's button marks
 * that student dropped.
 */
public class StudentList_Drop extends Activity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list__drop);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The dashboard's static list itself is passed, because the adapter removes dropped rows
        // from it. The activity is the context because the adapter shows dialogs with it.
        DropAdapter adapter = new DropAdapter(StudentList_Drop.this,
                        BusTrack_Dashboard.dropStudents);
        recyclerView.setAdapter(adapter);
    }
}
