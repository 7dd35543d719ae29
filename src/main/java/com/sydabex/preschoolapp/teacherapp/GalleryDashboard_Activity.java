package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GalleryDashboard_Activity extends Activity implements ICommonUtilities {
    Button btn_addAlbum;
    Button btn_viewAlbum;
    Button btn_editAlbum;
    Button btn_b4;
    Button btn_b5;
    Intent callingIntent;
    TextView tv_header;
    // Create a Typeface object to apply in the text of Buttons, Edittexts
    // and Textviews...
    Typeface mTypeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the attendance dashboard layout. bindUiElements relabels its generic buttons
        // btn_b1 to btn_b3 for the album actions and hides the rest.
        setContentView(R.layout.attendence_dashboard_activity);
        // calling the method to bind the UI...
        bindUiElements();
        // btn_addAlbum
        btn_addAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // redirecting the user on the add album activity.....
                startActivity(new Intent(GalleryDashboard_Activity.this,
                        AddAlbum_Activity.class));
                // Called right after startActivity so the slide animations replace the default
                // transition for this launch only.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });

        // btn_viewAlbum
        btn_viewAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // redirecting the user on the view album activity.....
                callingIntent = new Intent(new Intent(
                        GalleryDashboard_Activity.this,
                        ViewAlbum_Activity.class));
                // ViewAlbum_Activity gets CALL_TYPE "RECENT". The add action passes no extra at
                // all.
                callingIntent.putExtra("CALL_TYPE", "RECENT");
                startActivity(callingIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        // btn_editAlbum
        btn_editAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // redirecting the user on the edit album activity.....
                callingIntent = new Intent(new Intent(
                        GalleryDashboard_Activity.this,
                        EditAlbum_Activity.class));
                // EditAlbum_Activity is started with CALL_TYPE "REPORT", not "RECENT".
                callingIntent.putExtra("CALL_TYPE", "REPORT");
                startActivity(callingIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

    }

    @Override
    public void bindUiElements() {
        // creating the Typeface object and assigning the font style by
        // directing it to the assets folder....
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");

        // binding the UI elements and applying the style to the Textviews,
        // Edittexts and Buttons
        // tv_header..
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setTypeface(mTypeFace);

        // btn_addAlbum..
        btn_addAlbum = (Button) findViewById(R.id.btn_b1);
        btn_addAlbum.setText(R.string.str_add_album);
        btn_addAlbum.setTypeface(mTypeFace);

        // btn_viewAlbum..
        btn_viewAlbum = (Button) findViewById(R.id.btn_b2);
        btn_viewAlbum.setText(R.string.str_view_album);
        btn_viewAlbum.setTypeface(mTypeFace);

        // btn_editAlbum..
        btn_editAlbum = (Button) findViewById(R.id.btn_b3);
        btn_editAlbum.setText(R.string.str_edit_Album);
        btn_editAlbum.setTypeface(mTypeFace);

        // btn_b4..
        btn_b4 = (Button) findViewById(R.id.btn_b4);
        // Only three actions exist here, so the fourth and fifth layout buttons use GONE. That
        // frees their space rather than leaving blank slots.
        btn_b4.setVisibility(View.GONE);
        // btn_b5..
        btn_b5 = (Button) findViewById(R.id.btn_b5);
        btn_b5.setVisibility(View.GONE);
    }

}
