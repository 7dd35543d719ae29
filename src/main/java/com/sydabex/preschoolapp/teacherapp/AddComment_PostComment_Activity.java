/*
 * Shows an entry screen for a comment on one student, whose id arrives in the
 * "Selected_Sutdent_Id" intent extra. The add_dairy layout is reused with its title, category,
 * class and division controls hidden. Posting checks for text, then asks for confirmation. YES
 * starts a task that shows the success screen at once, stores the comment in the local database
 * with a server timestamp and, if online, calls the synchronizer to send data. Class, division and
 * staff ids come from the shared ConfigurationParameter; AddComment_Activity writes its class and
 * division fields.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class AddComment_PostComment_Activity extends Activity implements ICommonUtilities
{
    Typeface mTypeFace;
    TextView tv_header;

    TextView tv_dairy_title, tv_category_selection, tv_class_selection2,
            tv_division_selection2, tv_alert_comment;

    EditText et_dairy_title, et_add_alert;

    Spinner sp_category_selection, sp_class_selection2, sp_division_selection2;

    String m_classId, m_divisionId, m_comment, m_schoolID,
            m_branchId, m_staffId, m_studentId, m_categoryId;

    ArrayList<String> m_alerts;
    ProgressDialog m_progressDialog;
    CommunicationManager m_comMgr;
    DataSynchronizer m_dataSync;
    DatabaseManager m_dbMgr;
    AlertDialog.Builder alertDialog;
    Calendar c;
    ConfigurationParameter m_config;

    /**
     * Closes this screen without saving anything typed.
     */
    public void Close(View v)
    {
        finish();
    }
    @SuppressLint("NewApi")
    public void alert_comment_post(View v)
    {

        m_comment = et_add_alert.getText().toString();

        // Only a zero-length text is refused, so spaces alone pass to the confirmation.
        if (!m_comment.isEmpty())
        {
            alertDialog.show();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please enter comment",
                    Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_dairy);

        bindUiElements();

        m_studentId = getIntent().getStringExtra("Selected_Sutdent_Id");
        // Built once here and shown by alert_comment_post each time; it must exist before that
        // button is pressed.
        alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Confirmation");

        alertDialog.setMessage(getString(R.string.str_add_comment_conf_msg));

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        new DataThreadClass().execute();
                    }
                });

        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

    }

    @Override
    public void bindUiElements() {

        // The font is loaded from assets, so a missing file would make this call fail during
        // onCreate.
        mTypeFace = Typeface.createFromAsset(getAssets(),
                "fonts/calibri.ttf");
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setTypeface(mTypeFace);

        m_config = ConfigurationParameter.getInstance();
        m_comMgr = new CommunicationManager(this);
        m_dataSync = new DataSynchronizer(this);
        m_dbMgr = DatabaseManager.getInstance(this);
        tv_dairy_title = (TextView) findViewById(R.id.tv_dairy_title);
        tv_dairy_title.setVisibility(View.GONE);

        et_dairy_title = (EditText) findViewById(R.id.et_dairy_title);
        et_dairy_title.setVisibility(View.GONE);

        tv_alert_comment = (TextView) findViewById(R.id.tv_add_comment);

        et_add_alert = (EditText) findViewById(R.id.et_comment_add);
        et_add_alert.setTypeface(mTypeFace);

        tv_category_selection = (TextView) findViewById(R.id.tv_category_selection);
        tv_category_selection.setVisibility(View.GONE);

        sp_category_selection = (Spinner) findViewById(R.id.sp_category_selection);
        sp_category_selection.setVisibility(View.GONE);

        tv_class_selection2 = (TextView) findViewById(R.id.tv_class_selection2);
        tv_class_selection2.setVisibility(View.GONE);

        sp_class_selection2 = (Spinner) findViewById(R.id.sp_class_selection2);
        sp_class_selection2.setVisibility(View.GONE);

        tv_division_selection2 = (TextView) findViewById(R.id.tv_division_selection2);
        tv_division_selection2.setVisibility(View.GONE);

        sp_division_selection2 = (Spinner) findViewById(R.id.sp_division_selection2);
        sp_division_selection2.setVisibility(View.GONE);

    }

    private class DataThreadClass extends AsyncTask<Void, Void, Void>
    {
        /**
         * Copies the comment when the task is created, so the save uses the text confirmed by the
         * user even though onPreExecute then clears the box.
         */
        private final String m_taskComment = m_comment;

        @Override
        protected void onPreExecute()
        {
            // Opens the message screen and clears the input before the save runs. onPostExecute is
            // empty, so nothing on screen reflects how the save ends.
            Intent intent = new Intent(
                    AddComment_PostComment_Activity.this,
                    ClassAttendenceDialog.class);

            intent.putExtra("DisplayMessage",
                    getString(R.string.str_add_comment_msg));
            startActivity(intent);
            et_add_alert.setText("");
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // The timestamp comes from CommunicationManager's GetServerDateTime instead of the
                // device clock.
                String timestamp = m_comMgr.GetServerDateTime();

                // The comment is saved locally first whether or not the device is online. Any
                // exception here skips the send step and is only printed.
                m_dbMgr.PutCommentsToDatabase(m_config.m_classId,
                        m_config.m_divisionId,
                        m_studentId, m_taskComment,
                        m_config.m_staffId, timestamp);

                if (m_comMgr.isOnline(AddComment_PostComment_Activity.this))
                {
                    // Runs only when online; otherwise the send step is skipped and the stored row
                    // is left in the local database.
                    m_dataSync.postDataToServer(2);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
        }
        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
        }
    }
}
