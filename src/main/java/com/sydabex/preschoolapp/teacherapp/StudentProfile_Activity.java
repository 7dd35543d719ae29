/*
 * Shows one student's profile to a teacher, with a photo and tappable contact details. onCreate
 * calls bindUiElements first, because it creates the helpers, the shared preferences, the result
 * list and the AQuery instance that the later steps use. It then starts ThreadClassForStudentInfo
 * only when the device is online. That task fetches the profile off the UI thread and parses it
 * with getStudentInfo. It then fills the views from the first record and downloads the photo,
 * shaping it with getRoundedShape. PhoneCallListener instances registered for the contact fields
 * close the screen after a call started here ends, and onDestroy unregisters them.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

/**
 * Activity behind the student profile screen; bindUiElements comes from ICommonUtilities and has
 * to run before any field below other than the initialised ones is used.
 */
public class StudentProfile_Activity extends Activity implements ICommonUtilities {

    /**
     * Views ending in K only receive the typeface in bindUiElements, while those ending in V also
     * get their text from the parsed profile in onPostExecute.
     */
    TextView tv_header, tv_std_prof, tv_student_nameK, tv_student_nameV, tv_father_nameK,
            tv_father_nameV, tv_contactNoK, tv_contactNoV, tv_classK, tv_classV, tv_divisionK,
            tv_divisionV, tv_emailK, tv_emailV, tv_addressK, tv_addressV, tv_dobK, tv_dobV;

    TextView tvNameTop, tv_mother_nameK, tv_mother_nameV, tv_guardian_nameK, tv_guardian_nameV,
            tv_secondaryContactNoK, tv_secondaryContactNoV, tv_allergyK, tv_allergyV;

    /**
     * iv_std_photo and ivPhoto both get the rounded photo after a successful download, but only
     * ivPhoto is changed when the placeholder is shown.
     */
    ImageView iv_std_photo, ivPhoto;
    Button btn_back;
    SharedPreferences sharedPref;
    /**
     * Created empty in bindUiElements and appended to by getStudentInfo; the display code reads
     * only index 0, so the first parsed record is the one shown.
     */
    ArrayList<Student_Information> mStudentInformation;
    CommunicationManager m_comMgr;
    ConfigurationParameter m_conFig;
    Typeface mTypeFace;
    ProgressDialog m_progressDialog;
    DataSynchronizer m_dataSynchronizer;
    DatabaseManager m_dbMgr;
    /**
     * Replaced in onCreate by the intent extra, which is null if the caller did not supply it, and
     * sent with the profile and photo requests.
     */
    String mStudentid = "";
    /**
     * Folder handed to loadImageOfStudent by ImageThreadClass.
     */
    final String PHOTO_PATH = "/data/data/com.sydabex.demoschool.teacherapp/Student_Photo/";
    AQuery aQuery;
    /**
     * Every listener registered with the TelephonyManager is kept here so onDestroy can unregister
     * each one.
     */
    ArrayList<PhoneCallListener> mPhoneListeners = new ArrayList<PhoneCallListener>();
    /**
     * Shared by all listeners: set to true by a tap on either phone number just before the dial
     * intent starts, copied by a listener when the line goes off-hook, and reset once the screen
     * finishes.
     */
    boolean mCallStarted = false;

    /**
     * Binds views, reads the student id and starts the profile fetch, or closes the screen at once
     * if there is no connection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_profile_activity);
        bindUiElements();

        boolean callingSupport = Config.isCallingSupport(StudentProfile_Activity.this);
        System.out.println("OOOOOOOOOOO: " + callingSupport);

        // The extra key is spelled exactly as the launching screen must put it; a different
        // spelling leaves mStudentid null.
        mStudentid = getIntent().getStringExtra("Selected_Sutdent_Id");
        // With no connection the screen shows a toast and finishes without starting any request.
        if (m_comMgr.isOnline(this)) {
            new ThreadClassForStudentInfo().execute();
        } else {
            Toast.makeText(StudentProfile_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
            finish();
        }
        // Finishes directly, so the slide animation set in onBackPressed is not applied on this
        // path.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads the profile: onPreExecute shows a blocking dialog, doInBackground does the network
     * request, and onPostExecute fills the UI on the main thread.
     */
    private class ThreadClassForStudentInfo extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null if the request throws, which makes onPostExecute skip all filling, leaving
         * the screen empty apart from its labels.
         */
        XmlObjectContainer xmlObjectContainer;
        String temp_studentId = "invalid";

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user can't dismiss it before the request
            // finishes.
            m_progressDialog = ProgressDialog.show(StudentProfile_Activity.this, getString(R.string.str_loading), getString(R.string.str_please_wait),
                    true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Each id falls back to "0" when it is missing from the preferences file opened in
                // bindUiElements.
                String schoolid = sharedPref.getString("SchoolId", "0");
                String branchid = sharedPref.getString("BranchId", "0");
                String yearid = sharedPref.getString("YearId", "0");
                // Any exception is printed and swallowed here, so a failed request shows up only
                // as a null container.
                xmlObjectContainer = m_dataSynchronizer.DS_GetStudentProfile(schoolid, branchid, yearid, mStudentid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // UI code goes here

            m_progressDialog.dismiss();
            if (xmlObjectContainer != null) {
                // The lines below read index 0 of the list, so they expect the container to hold
                // at least one object.
                getStudentInfo(xmlObjectContainer);
                m_progressDialog.dismiss();
                // Starts an asynchronous download of the photo URL as a Bitmap; the text fields
                // below are filled straight away without waiting for it.
                aQuery
                        .ajax(mStudentInformation.get(0).photoname, Bitmap.class, new AjaxCallback<Bitmap>() {
                            @Override
                            public void callback(String url, Bitmap object, AjaxStatus status) {
                                super.callback(url, object, status);
                                Bitmap bm;
                                // A null bitmap means the download or decoding failed, and the
                                // else branch shows the bundled placeholder instead.
                                if (object != null) {
                                    bm = object;
                                    try {
                                        // The same 295 by 225 rounded bitmap goes into both image
                                        // views.
                                        bm = getRoundedShape(bm);
                                        iv_std_photo.setImageBitmap(bm);

                                        // The spinner is hidden in each outcome: success,
                                        // exception and missing photo.
                                        ProgressBar progressBar=((ProgressBar)findViewById(R.id.progressBar));
                                        progressBar.setVisibility(View.GONE);

                                        ivPhoto.setVisibility(View.VISIBLE);

                                        ivPhoto.setImageBitmap(bm);
                                        // Tapping the photo opens a title-less dialog with a
                                        // transparent background as a full-size preview.
                                        ivPhoto.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Dialog dialog=new Dialog(StudentProfile_Activity.this);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                                dialog.setContentView(R.layout.dialog_preview_image);
                                                ImageView ivDialogPrev=(ImageView)dialog.findViewById(R.id.ivDialogPrev);
                                                // The preview uses the original downloaded bitmap
                                                // rather than the rounded copy.
                                                aQuery.id(ivDialogPrev).image(object);
                                                dialog.show();
                                                // The size is set after show() so that it applies to
                                                // the window the dialog created.
                                                dialog.getWindow().setLayout(Config.screenWidth, Config.screenHeight);
                                            }
                                        });
                                    } catch (Exception e) {
                                        System.out.println("Catch");
                                        // If rounding or display throws, the placeholder is
                                        // rounded and shown in ivPhoto only, and iv_std_photo
                                        // keeps whatever it had.
                                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.student_no_photo);
                                        icon = getRoundedShape(icon);

                                        ProgressBar progressBar=(ProgressBar)findViewById(R.id.progressBar);
                                        progressBar.setVisibility(View.GONE);

                                        ivPhoto.setVisibility(View.VISIBLE);

                                        ivPhoto.setImageBitmap(icon);
                                        Toast.makeText(StudentProfile_Activity.this, "Sorry! Unable to get requested photo", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    System.out.println("ELSE");
                                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.student_no_photo);
                                    icon = getRoundedShape(icon);

                                    ProgressBar progressBar=(ProgressBar)findViewById(R.id.progressBar);
                                    progressBar.setVisibility(View.GONE);
                                    ivPhoto.setVisibility(View.VISIBLE);
                                    ivPhoto.setImageBitmap(icon);
                                    Toast.makeText(StudentProfile_Activity.this, "Sorry! Requested photo is not available", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                // The leading spaces pad the name in the header view.
                tvNameTop.setText("        " + mStudentInformation.get(0).firstname + " " + mStudentInformation.get(0).lastname);
                tv_student_nameV.setText(mStudentInformation.get(0).firstname + " " + mStudentInformation.get(0).lastname);

                // The father line is middlename plus lastname; a null or empty middlename leaves
                // it blank, so the lastname never appears alone.
                if (mStudentInformation.get(0).middlename != null && mStudentInformation.get(0).middlename.length() > 0) {
                    tv_father_nameV.setText(mStudentInformation.get(0).middlename + " " + mStudentInformation.get(0).lastname);
                } else {
                    tv_father_nameV.setText("");
                }
                tv_contactNoV.setText(mStudentInformation.get(0).primarymobile);
                tv_classV.setText(mStudentInformation.get(0).classname);
                tv_divisionV.setText(mStudentInformation.get(0).divisionname);
                tv_addressV.setText(mStudentInformation.get(0).currentaddress);
                tv_emailV.setText(mStudentInformation.get(0).emailid);
                tv_dobV.setText(mStudentInformation.get(0).birthdate);

                // Same rule as the father line: the mother line is blank unless motherName is
                // non-empty, and it is then joined with the student's lastname.
                if (mStudentInformation.get(0).motherName != null && mStudentInformation.get(0).motherName.length() > 0) {
                    tv_mother_nameV.setText(mStudentInformation.get(0).motherName + " " + mStudentInformation.get(0).lastname);
                } else {
                    tv_mother_nameV.setText("");
                }

                tv_guardian_nameV.setText(mStudentInformation.get(0).guardianName);
                tv_secondaryContactNoV.setText(mStudentInformation.get(0).secondaryNo);
                tv_allergyV.setText(mStudentInformation.get(0).disability);

                // Declared final so that the click listener below can capture it.
                final String strPhoneNo = mStudentInformation.get(0).primarymobile;
                // A null or empty primarymobile, secondaryNo or emailid leaves the field as plain,
                // unclickable text.
                if (strPhoneNo != null && !strPhoneNo.equals("")) {
                    tv_contactNoV.setTextColor(Color.BLUE);
                    // Each non-empty contact field registers its own listener, so up to three
                    // listeners can be active. Any of them ends the screen after a call started from it.
                    PhoneCallListener phoneListener = new PhoneCallListener();
                    // The service is taken from the application context.
                    TelephonyManager telephonyManager = (TelephonyManager) StudentProfile_Activity.this.
                            getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                    mPhoneListeners.add(phoneListener);
                    tv_contactNoV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL dials without a confirmation step and needs the
                            // CALL_PHONE permission at runtime.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + strPhoneNo));
                            // Set before startActivity so that the OFFHOOK callback, which arrives
                            // after dialing begins, sees the call as started from here.
                            mCallStarted = true;
                            startActivity(callIntent);
                        }
                    });
                }

                // Same rules as the primary number: clickable and coloured blue only when
                // non-empty, with its own call-state listener.
                final String strSecondaryNo = mStudentInformation.get(0).secondaryNo;
                if (strSecondaryNo != null && !strSecondaryNo.equals("")) {
                    tv_secondaryContactNoV.setTextColor(Color.BLUE);
                    PhoneCallListener phoneListener = new PhoneCallListener();
                    TelephonyManager telephonyManager = (TelephonyManager) StudentProfile_Activity.this.
                            getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                    mPhoneListeners.add(phoneListener);
                    tv_secondaryContactNoV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + strSecondaryNo));
                            mCallStarted = true;
                            startActivity(callIntent);
                        }
                    });
                }

                // Blue and clickable only when the address is non-empty.
                final String strEmailId = mStudentInformation.get(0).emailid;
                if (strEmailId != null && !strEmailId.equals("")) {

                    tv_emailV.setTextColor(Color.BLUE);

                    // This listener is also registered for the email field; email taps never set
                    // mCallStarted, so it only reacts to calls started from the phone fields.
                    PhoneCallListener phoneListener = new PhoneCallListener();
                    TelephonyManager telephonyManager = (TelephonyManager) StudentProfile_Activity.this.
                            getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                    mPhoneListeners.add(phoneListener);
                    tv_emailV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uri.fromParts builds a mailto URI with the address as its
                            // scheme-specific part, and the chooser lets the user pick a mail app.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto", strEmailId, null));
                            startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                        }
                    });
                }
            }
        }

        /**
         * No progress is published, so this callback only calls the superclass.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }
    }

    // Closes this screen once a call started from it has ended.
    private class PhoneCallListener extends PhoneStateListener {

        /**
         * Per-listener flag: true only while a call that started from this screen is off-hook.
         */
        private boolean isPhoneCalling = false;
        String LOG_TAG = "LOGGING 123";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing is only logged and changes no state.
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                Log.i(LOG_TAG, "OFFHOOK");
                // Copies the shared flag: after a tap mCallStarted is true, OFFHOOK copies true,
                // and the next IDLE finishes the screen; an incoming call answered without a tap
                // copies false, so its IDLE does nothing.
                isPhoneCalling = mCallStarted;
            }
            if (TelephonyManager.CALL_STATE_IDLE == state) {
                Log.i(LOG_TAG, "IDLE");
                if (isPhoneCalling) {
                    Log.i(LOG_TAG, "restart app");
                    // Every listener that saw the same OFFHOOK calls finish on IDLE; the flags are
                    // reset afterwards so that a later idle state does not repeat it.
                    finish();
                    isPhoneCalling = false;
                    mCallStarted = false;
                }
            }
        }
    }

    /**
     * Turns each object in the container into a Student_Information by key lookup and appends it
     * to mStudentInformation, keeping the container's order; a null container adds nothing.
     */
    private void getStudentInfo(XmlObjectContainer evalContainer) {
        if (evalContainer != null) {
            for (int i = 0; i < evalContainer.getNumObjects(); i++) {
                Student_Information localStudent = new Student_Information();
                // The keys must match the field names in the profile response; each lookup is
                // repeated per field through getObjectItemForGivenObjectIndex.
                localStudent.admissiondate = evalContainer.getObjectItemForGivenObjectIndex(i).get("admissiondate");
                localStudent.birthdate = evalContainer.getObjectItemForGivenObjectIndex(i).get("birthdate");
                localStudent.classid = evalContainer.getObjectItemForGivenObjectIndex(i).get("classid");
                localStudent.classname = evalContainer.getObjectItemForGivenObjectIndex(i).get("classname");
                localStudent.currentaddress = evalContainer.getObjectItemForGivenObjectIndex(i).get("currentaddress");
                localStudent.divisionid = evalContainer.getObjectItemForGivenObjectIndex(i).get("divisionid");
                localStudent.divisionname = evalContainer.getObjectItemForGivenObjectIndex(i).get("divisionname");
                localStudent.emailid = evalContainer.getObjectItemForGivenObjectIndex(i).get("emailid");
                localStudent.firstname = evalContainer.getObjectItemForGivenObjectIndex(i).get("firstname");
                localStudent.lastname = evalContainer.getObjectItemForGivenObjectIndex(i).get("lastname");
                localStudent.middlename = evalContainer.getObjectItemForGivenObjectIndex(i).get("middlename");
                localStudent.phoneno = evalContainer.getObjectItemForGivenObjectIndex(i).get("phoneno");
                localStudent.photoname = evalContainer.getObjectItemForGivenObjectIndex(i).get("photoname");
                localStudent.primarymobile = evalContainer.getObjectItemForGivenObjectIndex(i).get("primarymobile");
                localStudent.Sex = evalContainer.getObjectItemForGivenObjectIndex(i).get("Sex");

                //for secondary student info
                localStudent.motherName = evalContainer.getObjectItemForGivenObjectIndex(i).get("mothername");
                // These keys are lower case, such as "guardianname" and "secondarymobile", even
                // though the Java fields use camel case.
                localStudent.guardianName = evalContainer.getObjectItemForGivenObjectIndex(i).get("guardianname");
                localStudent.secondaryNo = evalContainer.getObjectItemForGivenObjectIndex(i).get("secondarymobile");
                localStudent.disability = evalContainer.getObjectItemForGivenObjectIndex(i).get("disability");

                // The list is never cleared here, so a second call would add duplicates after the
                // first records, and index 0 would stay the first student parsed.
                mStudentInformation.add(localStudent);
            }
        }
    }

    /**
     * Returns a new 295 by 225 bitmap in which the source is stretched to that size and drawn only
     * inside a circle. The input bitmap is not changed.
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 295;
        int targetHeight = 225;
        // ARGB_8888 has an alpha channel, so the area outside the circle stays transparent.
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        // Centre is ((295-1)/2, (225-1)/2) = (147.0, 112.0) and radius is min(295, 225)/2 = 112.5,
        // so the circle spans the full height and leaves transparent bands of about 35 pixels at
        // the left and right.
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        // The clip must be set before drawing; drawing first would fill the whole rectangle.
        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        // Maps the whole source onto the whole target without keeping its aspect ratio: a 600 by
        // 400 source is scaled by 295/600 across and 225/400 down before clipping.
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth,
                        targetHeight), null);
        return targetBitmap;
    }

    /**
     * Another loader: it stores the photo with loadImageOfStudent under PHOTO_PATH, then downloads
     * the photo URL with AQuery and refills the text fields from the first record.
     */
    private class ImageThreadClass extends AsyncTask<Void, Void, Void> {
        Uri photouri = null;
        Bitmap bm=null;

        @Override
        protected void onPreExecute() {
            // Shows its own non-cancelable dialog with fixed English titles instead of string
            // resources.
            m_progressDialog = ProgressDialog.show(StudentProfile_Activity.this, "Fetching Photo", "Please wait",
                    true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Exceptions are printed and swallowed, leaving photouri null.
                photouri = m_dataSynchronizer.loadImageOfStudent(mStudentid, PHOTO_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // UI code goes here

            m_progressDialog.dismiss();
            // Reads index 0, so the list must already hold a record from getStudentInfo before
            // this task runs.
            aQuery
                    .ajax(mStudentInformation.get(0).photoname, Bitmap.class, new AjaxCallback<Bitmap>() {
                        @Override
                        public void callback(String url, Bitmap object, AjaxStatus status) {
                            super.callback(url, object, status);
                            if (object != null) {

                                bm=object;

                                try {
                                    bm = getRoundedShape(bm);
                                    iv_std_photo.setImageBitmap(bm);
                                    ivPhoto.setImageBitmap(bm);
                                    ivPhoto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Dialog dialog=new Dialog(StudentProfile_Activity.this);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                            dialog.setContentView(R.layout.dialog_preview_image);
                                            ImageView ivDialogPrev=(ImageView)dialog.findViewById(R.id.ivDialogPrev);
                                            // Unlike the profile task, this preview shows the
                                            // rounded bitmap.
                                            aQuery.id(ivDialogPrev).image(bm);
                                            dialog.show();
                                        }
                                    });
                                } catch (Exception e) {
                                    System.out.println("Catch");
                                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.student_no_photo);
                                    icon = getRoundedShape(icon);
                                    ivPhoto.setImageBitmap(icon);
                                    Toast.makeText(StudentProfile_Activity.this, "Sorry! Unable to get requested photo", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                System.out.println("ELSE");
                                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.student_no_photo);
                                icon = getRoundedShape(icon);
                                ivPhoto.setImageBitmap(icon);
                                Toast.makeText(StudentProfile_Activity.this, "Sorry! Requested photo is not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            tvNameTop.setText("        " + mStudentInformation.get(0).firstname + " " + mStudentInformation.get(0).lastname);
            tv_student_nameV.setText(mStudentInformation.get(0).firstname + " " + mStudentInformation.get(0).lastname);
            // No empty check is made here, so the father line is always middlename and lastname
            // joined by a space.
            tv_father_nameV.setText(mStudentInformation.get(0).middlename + " " + mStudentInformation.get(0).lastname);
            tv_contactNoV.setText(mStudentInformation.get(0).primarymobile);
            tv_classV.setText(mStudentInformation.get(0).classname);
            tv_divisionV.setText(mStudentInformation.get(0).divisionname);
            tv_addressV.setText(mStudentInformation.get(0).currentaddress);
            tv_emailV.setText(mStudentInformation.get(0).emailid);
            tv_dobV.setText(mStudentInformation.get(0).birthdate);

            if (mStudentInformation.get(0).primarymobile.equals("")) {
            }

            if (mStudentInformation.get(0).emailid.equals("")) {
            }
        }
    }


    /**
     * Looks up every view and applies the asset font, then creates the helpers, the preferences,
     * the result list and AQuery that the rest of the activity depends on.
     */
    @Override
    public void bindUiElements() {
        m_comMgr = new CommunicationManager(this);
        // Loaded once and shared by all the text views and the back button.
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setTypeface(mTypeFace);

        tv_std_prof = (TextView) findViewById(R.id.tv_std_prof);
        tv_std_prof.setTypeface(mTypeFace);

        tv_student_nameK = (TextView) findViewById(R.id.tv_student_nameK);
        tv_student_nameK.setTypeface(mTypeFace);

        tv_student_nameV = (TextView) findViewById(R.id.tv_student_nameV);
        tv_student_nameV.setTypeface(mTypeFace);

        tv_father_nameK = (TextView) findViewById(R.id.tv_father_nameK);
        tv_father_nameK.setTypeface(mTypeFace);

        tv_father_nameV = (TextView) findViewById(R.id.tv_father_nameV);
        tv_father_nameV.setTypeface(mTypeFace);

        tv_contactNoK = (TextView) findViewById(R.id.tv_contactNoK);
        tv_contactNoK.setTypeface(mTypeFace);

        tv_contactNoV = (TextView) findViewById(R.id.tv_contactNoV);
        tv_contactNoV.setTypeface(mTypeFace);

        tv_classK = (TextView) findViewById(R.id.tv_classK);
        tv_classK.setTypeface(mTypeFace);

        tv_classV = (TextView) findViewById(R.id.tv_classV);
        tv_classV.setTypeface(mTypeFace);

        tv_divisionK = (TextView) findViewById(R.id.tv_divisionK);
        tv_divisionK.setTypeface(mTypeFace);

        tv_divisionV = (TextView) findViewById(R.id.tv_divisionV);
        tv_divisionV.setTypeface(mTypeFace);

        tv_emailK = (TextView) findViewById(R.id.tv_emailK);
        tv_emailK.setTypeface(mTypeFace);

        tv_emailV = (TextView) findViewById(R.id.tv_emailV);
        tv_emailV.setTypeface(mTypeFace);

        tv_addressK = (TextView) findViewById(R.id.tv_addressK);
        tv_addressK.setTypeface(mTypeFace);

        tv_addressV = (TextView) findViewById(R.id.tv_addressV);
        tv_addressV.setTypeface(mTypeFace);

        tv_dobK = (TextView) findViewById(R.id.tv_dobK);
        tv_dobK.setTypeface(mTypeFace);

        tv_dobV = (TextView) findViewById(R.id.tv_dobV);
        tv_dobV.setTypeface(mTypeFace);

        iv_std_photo = (ImageView) findViewById(R.id.iv_std_photo);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setTypeface(mTypeFace);

        // Created here, so getStudentInfo must not run before this method.
        mStudentInformation = new ArrayList<Student_Information>();
        m_dataSynchronizer = new DataSynchronizer(this);
        m_conFig = ConfigurationParameter.getInstance();
        m_dbMgr = DatabaseManager.getInstance(this);
        // Private preferences file holding the SchoolId, BranchId and YearId values read by the
        // profile task.
        sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
        aQuery = new AQuery(this);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        tvNameTop = (TextView) findViewById(R.id.tvNameTop);
        tvNameTop.setTypeface(mTypeFace);

        tv_mother_nameK = (TextView) findViewById(R.id.tv_mother_nameK);
        tv_mother_nameK.setTypeface(mTypeFace);

        tv_mother_nameV = (TextView) findViewById(R.id.tv_mother_nameV);
        tv_mother_nameV.setTypeface(mTypeFace);

        tv_guardian_nameK = (TextView) findViewById(R.id.tv_guardian_nameK);
        tv_guardian_nameK.setTypeface(mTypeFace);

        tv_guardian_nameV = (TextView) findViewById(R.id.tv_guardian_nameV);
        tv_guardian_nameV.setTypeface(mTypeFace);

        tv_secondaryContactNoK = (TextView) findViewById(R.id.tv_secondaryContactNoK);
        tv_secondaryContactNoK.setTypeface(mTypeFace);

        tv_secondaryContactNoV = (TextView) findViewById(R.id.tv_secondaryContactNoV);
        tv_secondaryContactNoV.setTypeface(mTypeFace);

        tv_allergyK = (TextView) findViewById(R.id.tv_allergyK);
        tv_allergyK.setTypeface(mTypeFace);

        tv_allergyV = (TextView) findViewById(R.id.tv_allergyV);
        tv_allergyV.setTypeface(mTypeFace);
    }

    /**
     * Unregisters every stored listener with LISTEN_NONE before destruction, so none of them can
     * call finish on this activity afterwards.
     */
    @Override
    protected void onDestroy() {
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        for (PhoneCallListener listener : mPhoneListeners) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        mPhoneListeners.clear();
        super.onDestroy();
    }

    /**
     * Plays the slide animation for the transition after the default back handling finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
