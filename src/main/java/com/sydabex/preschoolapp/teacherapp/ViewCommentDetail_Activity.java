/*
 * Shows one staff comment passed in through the launching Intent and, depending on the "via"
 * extra, lets the user either open a full-screen dialog listing the comment's replies or delete
 * the comment. bindUiElements must run first in onCreate because it opens the shared preferences
 * that onCreate then reads for the school, branch, staff and year ids. The reply path runs
 * AsyncMobileGetCommentsfromPersonalComment, which sends a SOAP request, fills the parallel reply
 * lists through parsing_mobile_GetCommentsfromPersonalComment and hands them to a
 * CommentReplyAdapter. The delete path asks for confirmation, then ThreadClassForDeleteComment
 * calls DataSynchronizer and, when the reply contains the success marker, removes entry pos from
 * ViewCommentStdList_Activity.mCommentInformation before moving to a message screen.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ViewCommentDetail_Activity extends Activity implements ICommonUtilities {

    Typeface mTypeFace;
    Dialog dialogReply;
    DatabaseManager m_dbMgr;
    SharedPreferences m_sharedPref;

    TextView tv_header, tv_student_nameK, tv_student_nameV, tv_class_nameK, tv_class_nameV, tv_division_nameK, tv_division_nameV,
            tv_added_onK, tv_added_onV, tv_replied_commentK, tv_replied_commentV, tv_parent_nameK, tv_parent_nameV, tv_reasonK,
            tv_reasonV, tv_reply_byK;
    View tv_reply_byV;
    ImageView ivLine6, ivLine7, ivLine8;
    TableRow tr6;

    Button btnReply,btn_att_submit;
    ListView lvReplyDialog;
    EditText etReplyDialog, et_from_date, et_to_date;
    TextView tv_search_student, tv_class_selection, tv_div_selection, tv_to_date, tv_from_date;
    Spinner sp_search_student, sp_class_selection, sp_div_selection;

    ProgressDialog m_progressDialog;
    DataSynchronizer m_dataSync;

    /**
     * Both come from Intent extras in onCreate; "via" decides whether the button replies or
     * deletes.
     */
    String m_commentId = "", via = "";

    /**
     * Parallel lists, one entry per reply at the same index, created anew each time the reply
     * dialog opens.
     */
    ArrayList<String> arrPCNotificationIdDialog, arrPCcommentDialog, arrStaffnameDialog, arrStaffidDialog,
            arrStaffPhotoNameDialog, arrCommentid, arrComentStatus, arrAddedDate, m_CommentDetails;
    /**
     * The ids fall back to "0" when a preference key is missing; pos is the comment's index in the
     * calling list, kept as text and parsed only after a successful delete.
     */
    String m_schoolId = "", m_branchId = "", m_staffId = "", m_yearId = "", pos = "";
    Button ivSendDialog;

    /**
     * Built only in delete mode; the Delete button's listener shows it.
     */
    AlertDialog.Builder alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.absentee_form_details);

        // Must come before the preference reads below, since m_sharedPref is assigned inside
        // bindUiElements.
        bindUiElements();

        m_schoolId = m_sharedPref.getString("SchoolId", "0");
        m_branchId = m_sharedPref.getString("BranchId", "0");
        m_staffId = m_sharedPref.getString("StaffId", "0");
        m_yearId = m_sharedPref.getString("YearId", "0");

        Intent intent = getIntent();

        m_commentId = intent.getStringExtra("commentId");
        via = intent.getStringExtra("via");
        pos = intent.getStringExtra("pos");

        tv_student_nameV.setText(intent.getStringExtra("studentName"));
        tv_class_nameV.setText(intent.getStringExtra("classname"));
        tv_division_nameV.setText(intent.getStringExtra("divisionname"));
        // bindUiElements relabels this row "Added On", so the addedon extra goes here, while the
        // "Description" row below holds the comment text.
        tv_reasonV.setText(intent.getStringExtra("addedon"));

        tv_parent_nameV.setText(intent.getStringExtra("comment"));

        // Any other value of via sets no listener, so the button does nothing when pressed.
        if (via.equals("view")){

            btnReply.setText("Reply");
            btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Open Reply dialog
                    dialogReply = new Dialog(ViewCommentDetail_Activity.this);
                    dialogReply.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogReply.getWindow().setBackgroundDrawable(new ColorDrawable(
                            android.graphics.Color.WHITE));
                    dialogReply.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialogReply.setContentView(R.layout.dialog_reply);

                    lvReplyDialog = (ListView) dialogReply.findViewById(R.id.lvReply);
                    etReplyDialog = (EditText) dialogReply.findViewById(R.id.etReply);
                    ivSendDialog = (Button) dialogReply.findViewById(R.id.ivSend);

                    // Resetting the lists before each fetch keeps a second opening from appending
                    // the same replies again.
                    arrPCNotificationIdDialog = new ArrayList<String>();
                    arrPCcommentDialog = new ArrayList<String>();
                    arrStaffnameDialog = new ArrayList<String>();
                    arrStaffidDialog = new ArrayList<String>();
                    arrStaffPhotoNameDialog = new ArrayList<String>();
                    arrCommentid = new ArrayList<String>();
                    arrComentStatus = new ArrayList<String>();
                    arrAddedDate = new ArrayList<String>();

                    // The dialog is shown only in onPostExecute, after the list has been filled.
                    new AsyncMobileGetCommentsfromPersonalComment().execute();
                }
            });

        }else if (via.equals("delete")){


            btnReply.setText("Delete");
            btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // alertDialog is assigned further down in onCreate, which finishes before any
                    // click can arrive.
                    alertDialog.show();
                }
            });

            alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Confirmation");
            alertDialog.setMessage(getString(R.string.str_delete_comment_conf_msg));

            // On pressing YES button
            alertDialog.setPositiveButton("YES", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The delete request is sent only after the user confirms with YES.
                    new ThreadClassForDeleteComment().execute();
                }
            });

            // On pressing NO button
            alertDialog.setNegativeButton("NO", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

        }

    }

    /**
     * Fills the parallel reply lists from the shared SoapHelper parser. "text" holds the name of
     * the latest start tag, and its text is filed under it when the tag closes, "" for an empty
     * element. Index i of every list describes the same reply while each record carries every field.
     */
    void parsing_mobile_GetCommentsfromPersonalComment(int event) {
        // text starts empty so an END_TAG seen before any START_TAG matches no field.
        String text = "", value = "";
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    text = SoapHelper.xmlPullParser.getName();
                    // Clearing value here makes an element with no text content record "" rather
                    // than the previous element's text.
                    value = "";
                    break;
                case XmlPullParser.TEXT:
                    value = SoapHelper.xmlPullParser.getText();
                    break;
                // Example: for <staffname>abc</staffname>, START_TAG sets text to "staffname",
                // TEXT sets value to "abc", and this END_TAG adds "abc" to arrStaffnameDialog.
                case XmlPullParser.END_TAG:

                    if (text.equals("PCNotificationId")) {
                        arrPCNotificationIdDialog.add(value);
                    }

                    if (text.equals("PCcomment")) {
                        arrPCcommentDialog.add(value);
                    }

                    if (text.equals("staffname")) {
                        arrStaffnameDialog.add(value);
                    }

                    if (text.equals("staffid")) {
                        arrStaffidDialog.add(value);
                    }

                    if (text.equals("staffphotoName")) {
                        arrStaffPhotoNameDialog.add(value);
                    }

                    if (text.equals("commentid")) {
                        arrCommentid.add(value);
                    }

                    if (text.equals("ComentStatus")) {
                        arrComentStatus.add(value);
                    }

                    if (text.equals("addedDate")) {
                        arrAddedDate.add(value);
                    }

                    // Clearing text means the closing tag of an enclosing record element, which
                    // follows its last field, adds nothing to any list.
                    text = "";
                    break;
            }
            try {
                // A parse or read error ends the loop and keeps whatever records were collected up
                // to that point.
                event = SoapHelper.xmlPullParser.next();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
                event = XmlPullParser.END_DOCUMENT;
            } catch (IOException e1) {
                e1.printStackTrace();
                event = XmlPullParser.END_DOCUMENT;
            }
        }
        // The static parser shared through SoapHelper is dropped once this response has been read.
        SoapHelper.xmlPullParser = null;
    }

    @Override
    public void bindUiElements() {

        // The database manager is obtained through getInstance rather than constructed here.
        m_dbMgr = DatabaseManager.getInstance(this);

        tv_student_nameK = (TextView) findViewById(R.id.tv_student_nameK);
        tv_student_nameV = (TextView) findViewById(R.id.tv_student_nameV);
        tv_class_nameK = (TextView) findViewById(R.id.tv_class_nameK);
        tv_class_nameV = (TextView) findViewById(R.id.tv_class_nameV);
        tv_division_nameK = (TextView) findViewById(R.id.tv_division_nameK);
        tv_division_nameV = (TextView) findViewById(R.id.tv_division_nameV);
        tv_added_onK = (TextView) findViewById(R.id.tv_added_onK);
        tv_added_onV = (TextView) findViewById(R.id.tv_added_onV);

        tv_replied_commentK = (TextView) findViewById(R.id.tv_replied_commentK);
        tv_replied_commentV = (TextView) findViewById(R.id.tv_replied_commentV);


        tv_parent_nameK = (TextView) findViewById(R.id.tv_parent_nameK);
        // Layout rows are reused with new labels: this one shows the comment text and the reason
        // row below shows the added date.
        tv_parent_nameK.setText("Description");
        tv_parent_nameV = (TextView) findViewById(R.id.tv_parent_nameV);
        tv_reasonK = (TextView) findViewById(R.id.tv_reasonK);
        tv_reasonK.setText("Added On");
        tv_reasonV = (TextView) findViewById(R.id.tv_reasonV);
        tv_reasonV.setVisibility(View.VISIBLE);

        tv_reply_byK = (TextView) findViewById(R.id.tv_reply_byK);
        // The reply-by fields, row tr6 and the separator lines are hidden because this screen has
        // no data for them.
        tv_reply_byK.setVisibility(View.GONE);
        tv_reply_byV = (TextView) findViewById(R.id.tv_reply_byV);
        tv_reply_byV.setVisibility(View.GONE);

        tr6 = (TableRow) findViewById(R.id.tr6);
        tr6.setVisibility(View.GONE);

        ivLine6 = (ImageView) findViewById(R.id.ivLine6);
        ivLine6.setVisibility(View.GONE);

        ivLine7 = (ImageView) findViewById(R.id.ivLine7);
        ivLine7.setVisibility(View.GONE);

        ivLine8 = (ImageView) findViewById(R.id.ivLine8);
        ivLine8.setVisibility(View.GONE);

        // The layout's delete button serves as either Reply or Delete; onCreate sets its text and
        // listener.
        btnReply = (Button) findViewById(R.id.btn_delete);
        btnReply.setVisibility(View.VISIBLE);

        m_dataSync = new DataSynchronizer(ViewCommentDetail_Activity.this);

        // onCreate reads the ids from these preferences right after this method returns.
        m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
    }

    // webservice methods
    private class AsyncMobileGetCommentsfromPersonalComment extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog is indeterminate and cannot be cancelled, so the user waits
            // until onPostExecute dismisses it.
            m_progressDialog = ProgressDialog.show(ViewCommentDetail_Activity.this, "Wait",
                    "Please wait", true,
                    false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapHelper sh = new SoapHelper();
            int event;

            // LinkedHashMap keeps the parameters in the order they are put, so the request lists
            // them in this order.
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();

            requestParams.put("schoolid", m_schoolId);
            requestParams.put("branchid", m_branchId);
            requestParams.put("yearid", m_yearId);
            requestParams.put("staffid", m_staffId);
            requestParams.put("comentid", m_commentId);

            // getSoapRequest returns the first parser event; parsing continues from it through
            // SoapHelper.xmlPullParser.
            event = sh.getSoapRequest("http://tempuri.org/", "mobile_GetCommentsfromPersonalComment",
                    "http://preschoolwebservice.example/mobile/attendance.asmx",
                    "http://tempuri.org/mobile_GetCommentsfromPersonalComment", requestParams);
            // Parsing happens on the background thread, so the lists are complete before
            // onPostExecute builds the adapter.
            parsing_mobile_GetCommentsfromPersonalComment(event);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            m_progressDialog.dismiss();

            // The adapter receives all eight lists and reads the same index from each to draw one
            // reply.
            CommentReplyAdapter adapter = new CommentReplyAdapter(ViewCommentDetail_Activity.this, arrPCNotificationIdDialog,
                    arrPCcommentDialog, arrStaffnameDialog, arrStaffidDialog,
                    arrStaffPhotoNameDialog, arrCommentid, arrComentStatus, arrAddedDate);

            lvReplyDialog.setAdapter(adapter);

            lvReplyDialog.smoothScrollToPosition(0);
            dialogReply.show();
            // The window size is set after show so the dialog fills the screen.
            dialogReply.getWindow().setLayout(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    // thread class for deleting comments
    private class ThreadClassForDeleteComment extends AsyncTask<Void, Void, Void> {

        /**
         * Starts as "" so a failed call leaves a non-null value that fails the success check and
         * shows the error toast.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            m_progressDialog = ProgressDialog.show(ViewCommentDetail_Activity.this, "Wait",
                    "Please wait", true, false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                Log.d("commentId   =>", m_commentId);
                // Any exception from the delete call is caught here, leaving response as "".
                response = m_dataSync.DS_DeleteComment(m_schoolId, m_branchId, m_yearId, m_commentId);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            m_progressDialog.dismiss();

            // This covers DS_DeleteComment returning null as well as an empty or failed response.
            if (response != null) {
                // Success is judged by this exact element and value appearing anywhere in the raw
                // response text.
                if (response
                        .contains("<Mobile_GetDeleteCommentbyStaffidResult>success</Mobile_GetDeleteCommentbyStaffidResult>")) {

                    // pos is the index the calling list passed in; removing it there keeps that
                    // list in step with the deleted comment.
                    ViewCommentStdList_Activity.mCommentInformation.remove(Integer.parseInt(pos));

                    Config.isBackPressed = true;
                    Intent in = new Intent(ViewCommentDetail_Activity.this, ClassAttendenceDialog.class);
                    in.putExtra("DisplayMessage", getString(R.string.str_delete_comment_msg));
                    startActivity(in);
                    // Finishing means Back does not return to the details of a comment that no
                    // longer exists.
                    finish();

                } else {
                    Toast.makeText(ViewCommentDetail_Activity.this, "Network error",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ViewCommentDetail_Activity.this, "Network error",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

            super.onProgressUpdate(values);
        }
    }

}
