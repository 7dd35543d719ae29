/*
 * Dashboard with pickup and drop buttons, both handled by one click listener that opens
 * PickupDropActivity. The BusId extra this screen received is forwarded along with a JourneyType
 * of "pickup" or "drop".
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AttendarDashboardActivity extends Activity implements View.OnClickListener {

    Button btn_PickUp, btn_Drop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendar_dashboard);

        init();
    }

    private void init() {
        btn_PickUp = (Button)findViewById(R.id.btn_pickUP);
        btn_Drop = (Button)findViewById(R.id.btn_drop);

        btn_PickUp.setOnClickListener(this);
        btn_Drop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        // The dashboard is finished after it starts the journey screen, so Back does not return
        // here; a click from any other view starts nothing.
        final Intent i = new Intent(AttendarDashboardActivity.this  ,  PickupDropActivity.class);
        String busId = getIntent().getExtras().getString("BusId");
        i.putExtra("BusId", busId);

        switch (v.getId()) {
            case R.id.btn_pickUP:
                i.putExtra("JourneyType", "pickup");
                startActivity(i);
                finish();
                break;

            case R.id.btn_drop:
                i.putExtra("JourneyType", "drop");
                startActivity(i);
                finish();
                break;

        }
    }
}
