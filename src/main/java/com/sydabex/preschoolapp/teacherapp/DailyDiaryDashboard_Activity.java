/*
 * Shows the daily diary menu: a four-button dashboard that opens the add, view, edit and delete
 * diary screens. On opening, it asks the server whether the signed-in staff account is still
 * active. Stored ids and the password are read from shared preferences and the connection is
 * tested once; the status task runs only when connected. The task puts the server's reply in an
 * activity field. A reply of "true", or a failed fetch, leaves the user on the dashboard. Any
 * other reply removes the saved password and shows a blocking dialog whose button opens the school
 * sign-in screen and closes this one.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class DailyDiaryDashboard_Activity extends Activity {

    /**
     * Static, so other classes can read it without going through the intent. This screen only ever
     * sets it to true, from the Edit button, and never resets it.
     */
    public static boolean CALL_TYPE1 = false;
    Button btn_b5, btn_viewDairy, btn_addDairy, btn_editDairy, btn_deleteDairy;
    /**
     * Replaced on each View, Edit or Delete tap, so it only ever holds the most recent launch
     * intent.
     */
    Intent callingIntent;
    CommunicationManager m_comMgr;
    SharedPreferences m_sharedPref;
    SharedPreferences.Editor prefEditor;

    /**
     * Filled from shared preferences in bindUiElements. Each id defaults to "0" when missing and
     * the password to an empty string. m_staffStatus starts empty, so a status request that throws
     * leaves it empty and it is treated as a fetch failure.
     */
    String m_staffStatus = "", m_branchId = "", m_staffId = "", m_schoolId = "",
            m_yearId = "", password = "";

    AsyncStatusCheck asyncStatusCheck;
    ConnectionDetector cd;
    /**
     * Captured once in onCreate. All four button handlers reuse this value, so a connection that
     * changes later is not re-tested before navigating.
     */
    boolean isInternetPresent = false;

    Typeface mTypeFace;
    TextView tv_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the attendance dashboard layout; bindUiElements relabels its generic buttons for
        // the diary actions.
        setContentView(R.layout.attendence_dashboard_activity);
        callingIntent = new Intent();
        // Must run before the connection test and the status task, because it creates cd and
        // asyncStatusCheck. Using either one first would throw a NullPointerException.
        bindUiElements();
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // An AsyncTask instance can run only once. This single launch per activity creation
            // relies on bindUiElements having just built a fresh instance.
            asyncStatusCheck.execute();
        }
        btn_addDairy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetPresent) {
                    startActivity(new Intent(DailyDiaryDashboard_Activity.this, AddDairy_Activity.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    Toast.makeText(DailyDiaryDashboard_Activity.this, "Internet Connection Error. Please connect to working Internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_viewDairy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetPresent) {
                    // Marks the request as a recent-entries view. The Edit button opens the same
                    // screen with via set to Edit and no CALL_TYPE extra.
                    callingIntent = new Intent(new Intent(DailyDiaryDashboard_Activity.this, ViewDairy_Activity.class));
                    callingIntent.putExtra("CALL_TYPE", "RECENT");
                    callingIntent.putExtra("via", "View");
                    startActivity(callingIntent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    Toast.makeText(DailyDiaryDashboard_Activity.this, "Internet Connection Error. Please connect to working Internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_editDairy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetPresent) {
                    callingIntent = new Intent(new Intent(DailyDiaryDashboard_Activity.this, ViewDairy_Activity.class));
                    callingIntent.putExtra("via", "Edit");
                    // Set before startActivity, so the flag is already in place when the new
                    // screen is created.
                    CALL_TYPE1 = true;
                    startActivity(callingIntent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    Toast.makeText(DailyDiaryDashboard_Activity.this, "Internet Connection Error. Please connect to working Internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_deleteDairy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetPresent) {
                    callingIntent = new Intent(new Intent(DailyDiaryDashboard_Activity.this, DeleteDairy_Activity.class));
                    startActivity(callingIntent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    Toast.makeText(DailyDiaryDashboard_Activity.this, "Internet Connection Error. Please connect to working Internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindUiElements() {
        m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
        // This editor is kept in prefEditor, but the status task and the dialog each take a fresh
        // editor before they write.
        prefEditor = m_sharedPref.edit();

        m_comMgr = new CommunicationManager(this);
        cd = new ConnectionDetector(getApplicationContext());

        m_branchId = m_sharedPref.getString("BranchId", "0");
        m_staffId = m_sharedPref.getString("StaffId", "0");
        m_schoolId = m_sharedPref.getString("SchoolId", "0");
        m_yearId = m_sharedPref.getString("YearId", "0");
        password = m_sharedPref.getString("password", "");

        asyncStatusCheck = new AsyncStatusCheck();
        // The font is loaded once and shared by the header and the four visible buttons.
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setTypeface(mTypeFace);

        btn_addDairy = (Button) findViewById(R.id.btn_b1);
        btn_addDairy.setText(R.string.str_add_dairy);
        btn_addDairy.setTypeface(mTypeFace);

        btn_viewDairy = (Button) findViewById(R.id.btn_b2);
        btn_viewDairy.setText(R.string.str_view_dairy);
        btn_viewDairy.setTypeface(mTypeFace);

        btn_editDairy = (Button) findViewById(R.id.btn_b3);
        btn_editDairy.setText(R.string.str_edit_dairy);
        btn_editDairy.setTypeface(mTypeFace);

        btn_deleteDairy = (Button) findViewById(R.id.btn_b4);
        btn_deleteDairy.setText(R.string.str_delete_dairy);
        btn_deleteDairy.setTypeface(mTypeFace);

        btn_b5 = (Button) findViewById(R.id.btn_b5);
        // The layout has a fifth button that this dashboard does not use. GONE also removes the
        // space it would take, not just its visibility.
        btn_b5.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super finishes the activity, so the slide animation replaces the default
        // closing animation.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /* AsyncTask to check whether the staff account is still active. */
    class AsyncStatusCheck extends AsyncTask<String, String, String> {
        ProgressDialog m_progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user cannot dismiss it; the dashboard stays
            // blocked until onPostExecute dismisses it.
            m_progressDialog = ProgressDialog.show(DailyDiaryDashboard_Activity.this, "Synching data",
                    "Please wait", true, false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Writes the activity field from the worker thread; AsyncTask makes the value
                // visible to onPostExecute on the UI thread. If the call throws, the field keeps
                // its previous value, which is empty on a first run.
                m_staffStatus = m_comMgr.GetStaffstatus(m_schoolId, m_staffId, m_branchId,
                        m_yearId, password);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; the outcome travels to onPostExecute through
            // m_staffStatus instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            m_progressDialog.dismiss();
            // An "error" reply (in any letter case) and an empty status are handled alike. Only a
            // toast is shown, no preference is removed, and the user stays on the dashboard.
            if (m_staffStatus.equalsIgnoreCase("error") || m_staffStatus.equals("")) {
                Toast.makeText(DailyDiaryDashboard_Activity.this, "Data not fetched due to slow internet connection",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // An active account needs no further action.
            if (m_staffStatus.equalsIgnoreCase("true")) {
            } else if (m_staffStatus.equalsIgnoreCase("false")) {
                prefEditor = m_sharedPref.edit();
                prefEditor.remove("password");
                // commit writes synchronously, so the password is already removed before the
                // dialog appears, even if its button is never pressed.
                prefEditor.commit();
                dialogStatus("Your account is deactivated.\n Kindly contact to administrator.");
            } else {
                prefEditor = m_sharedPref.edit();
                prefEditor.remove("password");
                prefEditor.commit();
                // Any other reply is shown verbatim as the dialog text, after the same password
                // removal as the deactivated case.
                dialogStatus(m_staffStatus);

            }
        }
    }

    /**
     * Shows a custom status dialog that back presses and outside touches cannot dismiss, so its
     * single button is the only way out.
     */
    void dialogStatus(String strText) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background lets the status_dialog layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.status_dialog);

        TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
        Button btn_status = (Button) dialog.findViewById(R.id.btn_status);

        tvText.setText(strText);

        btn_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                prefEditor = m_sharedPref.edit();
                // Sets firstTime and opens the sign-in screen marked as called from the splash
                // screen. Finishing afterwards means back does not return to this dashboard.
                prefEditor.putBoolean("firstTime", true);
                prefEditor.commit();
                Intent loginIntent = new Intent(getApplicationContext(), SchoolAuth_Activity.class);
                loginIntent.putExtra("caller", "SplashScreen");
                startActivity(loginIntent);
                finish();
            }
        });
        dialog.show();
    }

}
