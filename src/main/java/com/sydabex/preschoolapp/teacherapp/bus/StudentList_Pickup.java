package com.sydabex.preschoolapp.teacherapp.bus;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sydabex.preschoolapp.teacherapp.R;
import com.sydabex.preschoolapp.teacherapp.bus.adapter.PickupAdapter;

/**
 * Lists the students still to be picked up, BusTrack_Dashboard.pickupStudents. Each row's button
 * marks that student picked up.
 */
public class StudentList_Pickup extends Activity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list__pickup);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The dashboard's static list itself is passed, because the adapter removes picked rows
        // from it. The activity is the context because the adapter shows dialogs with it.
        PickupAdapter adapter = new PickupAdapter(StudentList_Pickup.this,
                        BusTrack_Dashboard.pickupStudents);
        recyclerView.setAdapter(adapter);
    }
}
