/*
 * Lets a staff member pick students, grouped by class and division, and post one activity entry
 * for all of them to a web service. The entry can be a template choice, a rating, a food share,
 * sleep and wake-up times, a note or an attached file. Student rows load from DatabaseManager into
 * parallel lists. A spinner chooses one class-division, or the entry whose class id is "0" to show
 * every group. The search watcher, sortStudents, dd_sortStudents and temp_sortStudents rebuild
 * header-plus-grid view pairs in linearLayout from the nested all_* lists. Post opens a category
 * dialog, then a template or attachment/note dialog. Its submit calls btnSubmit_WebService, which
 * uploads the entry, then clears every selection and rebuilds the grids.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import file_chooser.FileChooser;
import net.iharder.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Add_Evaluation_New_2 extends Activity {

    ListView lv_student;
    /**
     * Set in initialise. After getAllStudentsNameList and getClassDivisionAllocation run, onCreate
     * reads the manager's public lists directly, so those calls must come before the reads.
     */
    DatabaseManager m_dbMgr;
    SharedPreferences m_sharedPref;
    Button btnAdd;
    Button btnSelectAll;

    EditText etSearch;
    Spinner sp_search;
    ScrollView scrollView;
    LinearLayout linearLayout;

    // ParentConversation
    ArrayList<String> arrPCNotificationIdDialog;
    ArrayList<String> arrPCcommentDialog;
    ArrayList<String> arrStaffnameDialog, arrStaffidDialog, arrStaffPhotoNameDialog;
    ArrayList<String> arrCommentidConversation;
    ArrayList<String> arrComentStatus;
    ArrayList<String> arrAddedDate;
    Dialog dialogConversation;
    EditText dialog_etReply;
    ImageView dialog_ivSend;
    ListView dialog_lvConversation;

    /**
     * Class-division allocation rows from the database, parallel by index: entry k of the class
     * id, division id, class name and division name lists all describe row k.
     */
    ArrayList<String> arr_cdaClassID, arr_cdaDivisionID;
    ArrayList<String> arr_cdaClassName, arr_cdaDivisionName;
    LinearLayout.LayoutParams params_textView, params_checkBox;

    // Student Data (all)
    ArrayList<String> StudentsNameList = new ArrayList();
    /**
     * Together with StudentsNameList above, these master lists are parallel: index i in every one,
     * including studentIsChecked, describes the same student. Every filter and group copies
     * entries at the same index into its own lists.
     */
    ArrayList<String> StudentsIdList = new ArrayList();
    ArrayList<String> studentPic = new ArrayList();
    ArrayList<String> studentClassID = new ArrayList();
    ArrayList<String> studentDivisionID = new ArrayList();
    ArrayList<String> studentClass = new ArrayList();
    ArrayList<String> studentDivision = new ArrayList();
    /**
     * Master selection flags, one per student, all false at start. btnAdd reads only this list to
     * decide which students are posted. Grid rows write their checkbox state back here by matching
     * student id.
     */
    ArrayList<Boolean> studentIsChecked = new ArrayList();

    // Search On Class Name selected (Class All)
    ArrayList<String> temp_StudentsNameList = new ArrayList();
    /**
     * Search results, cleared and refilled on every change to etSearch. Select All applies its
     * value to temp_studentIsChecked whenever the search box holds text.
     */
    ArrayList<String> temp_StudentsIdList = new ArrayList();
    ArrayList<String> temp_studentPic = new ArrayList();
    ArrayList<String> temp_studentClassID = new ArrayList();
    ArrayList<String> temp_studentDivisionID = new ArrayList();
    ArrayList<String> temp_studentClass = new ArrayList();
    ArrayList<String> temp_studentDivision = new ArrayList();
    ArrayList<Boolean> temp_studentIsChecked = new ArrayList();

    // Search on Class Name with Division Name Selected (Class Division Select)
    ArrayList<String> dd_StudentsNameList = new ArrayList();
    /**
     * Students of the spinner's chosen class-division, refilled on each spinner selection. The
     * search watcher filters them when a single class-division is shown.
     */
    ArrayList<String> dd_StudentsIdList = new ArrayList();
    ArrayList<String> dd_studentPic = new ArrayList();
    ArrayList<String> dd_studentClassID = new ArrayList();
    ArrayList<String> dd_studentDivisionID = new ArrayList();
    ArrayList<String> dd_studentClass = new ArrayList();
    ArrayList<String> dd_studentDivision = new ArrayList();
    ArrayList<Boolean> dd_studentIsChecked = new ArrayList();


    /**
     * Nested group lists that the grids bind to. In the all-groups and search passes, outer index
     * i matches position i of arr_cdaClassDivisionIDSORT, and empty groups are kept to hold that
     * alignment. dd_sortStudents stores a single group at index 0.
     */
    ArrayList<ArrayList<String>> all_StudentsNameList = new ArrayList();
    ArrayList<ArrayList<String>> all_StudentsIdList = new ArrayList();
    ArrayList<ArrayList<String>> all_studentPic = new ArrayList();
    ArrayList<ArrayList<String>> all_studentClassID = new ArrayList();
    ArrayList<ArrayList<String>> all_studentDivisionID = new ArrayList();
    ArrayList<ArrayList<String>> all_studentClass = new ArrayList();
    ArrayList<ArrayList<String>> all_studentDivision = new ArrayList();
    /**
     * Each inner list starts as a copy of the master flags for that group's students. A grid's
     * MyAdapter edits the inner list in place, and the header checkbox and Select All write to it
     * too.
     */
    ArrayList<ArrayList<Boolean>> all_studentIsChecked = new ArrayList();

    /**
     * Read from shared preferences in initialise, with "0" when a key is absent. They are sent
     * with every web request.
     */
    String m_branchId = "";
    String m_staffId = "";
    String m_schoolId = "";
    String m_yearId = "";

    String selectedClassID = "";
    String selectedDivisionID = "";
    String selectedStudentID = "";
    String selectedStudentName = "";
    String m_commentId = "";

    boolean isFirstTime = true;

    /**
     * One HTML label per allocation row, built from strClass and strDivision. It is parallel to
     * arr_cdaClassDivisionID, which holds "classId divisionId" keys.
     */
    ArrayList<String> arr_cdaClassDivisionName = new ArrayList();
    ArrayList<String> arr_cdaClassDivisionID = new ArrayList();

    // Sorted class-division names and ids
    ArrayList<String> arr_cdaClassDivisionNameSORT = new ArrayList();
    /**
     * Ids reordered to follow arr_cdaClassDivisionNameSORT, so spinner position i maps to key i.
     * Code that splits key i on a space expects exactly this alignment.
     */
    ArrayList<String> arr_cdaClassDivisionIDSORT = new ArrayList();

    /**
     * Set from the spinner's key. A class id of "0" switches every rebuild and filter into
     * all-groups mode.
     */
    String selected_classID = "";
    String selected_divisionID = "";
    String selected_className = "";
    String selected_divisionName = "";


    /**
     * Base64 upload text. It is filled in the submit task's onPreExecute from bmGlobal or
     * fileGlobal, and emptied when no file is attached.
     */
    String strBase64 = "";
    /**
     * Set when a category is tapped. It is sent as "catid" and also picks the success message in
     * btnSubmit_WebService.
     */
    String selectedCategoryID = "";
    /**
     * Food share sent with each post. It keeps its last value when no radio button is checked, and
     * starts at "0".
     */
    String selectedFoodPercentage = "0";
    /**
     * Comma-joined ids of the checked templates, rebuilt on each submit.
     */
    StringBuilder sbTemplateID = new StringBuilder();
    /**
     * Index into arrCategoryIDGlobal of the category whose templates dialog is open, or -1 when
     * the web list has no such category.
     */
    int pos = -1;

    // Hour Min Meridiem
    String strHour, strMin, strMeridiem;
    /**
     * Wake-up time parts for the nap category. dialog_templates resets them to the first entry of
     * each resource array.
     */
    String strHour1, strMin1, strMeridiem1;

    /**
     * Bitmap decoded for the attachment preview. For jpg and jpeg files this bitmap, not the file
     * on disk, is what gets encoded and uploaded.
     */
    Bitmap bmGlobal = null;
    /**
     * True once an attachment is ready to send. For photos it becomes true only after the preview
     * bitmap loads.
     */
    boolean isFileTaken = false;
    File fileGlobal;
    /**
     * Text after the last dot of the attached file's path, for example "pdf". It is sent as
     * "file_extns" and chooses between the bitmap and raw-file upload paths.
     */
    String fileExt = "";

    // ArrayList of categories
    ArrayList<String> arrCategoryIDGlobal = new ArrayList<String>();
    /**
     * Category and template lists parsed from GetTemplatesByCategory. Entry k of
     * arrTemplateIDGlobal and arrTemplateNameGlobal holds the templates of category
     * arrCategoryIDGlobal.get(k).
     */
    ArrayList<String> arrCategoryNameGlobal = new ArrayList<String>();
    ArrayList<ArrayList<String>> arrTemplateIDGlobal = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<String>> arrTemplateNameGlobal = new ArrayList<ArrayList<String>>();
    /**
     * One flag per template of the open category. The same list object is handed to
     * EvaluationTemplatesAdapter, and submit reads which flags are true.
     */
    ArrayList<Boolean> arrIsCheckedGlobal = new ArrayList<Boolean>();

    // Dialog
    Dialog dialogCategory, dialogAttachmentAndNotes;
    Dialog dialog_templates;
    public static EditText etOther;

    // Dialog Components
    TextView tvFileName;
    ImageView ivPrevAttachment;
    /**
     * The value the next Select All press will apply. refreshButtonCheckAll sets it to the
     * opposite of the current selection state.
     */
    boolean btn_check = true;


    /**
     * HTML prefixes placed in front of class and division names. Labels built from them contain
     * spaces, so any code that splits a label on " " gets the prefix tags as separate tokens.
     */
    String strClass = "<b>Class:</b> ";
    String strDivision = "  <b>&nbsp &nbsp Division:</b> ";
    /**
     * Result text of compareDate: empty when the sleep time comes before the wake-up time.
     */
    String str_error = "";

    /**
     * Built on each Post press as "id1,id2,", always with a trailing comma. Every consumer drops
     * the last character with substring(0, length - 1).
     */
    StringBuilder stringBuilder_StudentID;
    StringBuilder stringBuilder_StudentName;

    String workFolder = null;
    String demoVideoFolder = null;
    String demoVideoPath = null;
    String vkLogPath = null;
    private boolean commandValidationFailedFlag = false;
    private Uri fileUri;

    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    public static final int MEDIA_TYPE_VIDEO = 3;
    /**
     * Request codes matched in onActivityResult. personalCamera uses the literal 1234 instead of
     * one of these.
     */
    protected static final int REQUEST_CAMERA = 0, SELECT_FILE = 1, FILE_CHOOSER = 2, REQUEST_VIDEO = 3;

    TextView tv_parentName;
    ProgressBar progressBar1;

    /**
     * Loads students and class-divisions, fills the spinner, and wires the spinner, Post, search
     * and Select All listeners. The first grid is drawn when the spinner reports its initial
     * selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__evaluation__new);

        // Must run first: it binds the views and creates m_dbMgr, and everything below uses them.
        initialise();

        // Set Height and Weight of header textView
        params_textView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 80);

        // Set weight according to long name
        params_textView.weight = 1;

        // Set Margin of textview
        params_textView.topMargin = 5;
        params_textView.bottomMargin = 5;

        // Set Height of header checkBox
        params_checkBox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50);

        // Set Margin of CheckBox
        params_checkBox.rightMargin = 15;


        // Shown and dismissed on the UI thread around synchronous database reads.
        final ProgressDialog progressDialog = ProgressDialog.show(Add_Evaluation_New_2.this, "Syncing data", "Please wait", true, false);
        progressDialog.show();


        //Retrive all the Students data from database
        StudentsNameList = m_dbMgr.getAllStudentsNameList();
        // These assignments make the fields point at the manager's own list objects. They are not
        // copies.
        StudentsIdList = m_dbMgr.StudentIdList;
        studentPic = m_dbMgr.studentPic;
        studentClassID = m_dbMgr.studentClassID;
        studentDivisionID = m_dbMgr.studentDivisionID;
        studentClass = m_dbMgr.studentClass;
        studentDivision = m_dbMgr.studentDivision;

        for (int i = 0; i < studentClass.size(); i++) {
            studentClass.get(i).replace(studentClass.get(i), strClass + studentClass.get(i));
        }
        for (int i = 0; i < studentDivision.size(); i++) {
            studentDivision.get(i).replace(studentDivision.get(i), strDivision + studentDivision.get(i));
        }

        // Adds one false per entry of studentDivision, so the flags line up index for index with
        // the other master lists.
        for (String s : studentDivision) {
            studentIsChecked.add(false);
        }

        // Retrive ClassDivisionAllocation Data from Database
        arr_cdaClassID = m_dbMgr.getClassDivisionAllocation();
        // getClassDivisionAllocation returns class ids and fills the manager's dd_ lists with the
        // matching division ids and names, which are read here.
        arr_cdaDivisionID = m_dbMgr.dd_studentDivisionID;
        arr_cdaClassName = m_dbMgr.dd_studentClass;
        arr_cdaDivisionName = m_dbMgr.dd_studentDivision;

        for (int i = 0; i < arr_cdaClassName.size(); i++) {
            arr_cdaClassName.get(i).replace(arr_cdaClassName.get(i), strClass + arr_cdaClassName.get(i));
        }
        for (int i = 0; i < arr_cdaDivisionName.size(); i++) {
            arr_cdaDivisionName.get(i).replace(arr_cdaDivisionName.get(i), strDivision + arr_cdaDivisionName.get(i));
        }

        // For each allocation row, builds a display label and a key. For example, class id 4 with
        // division id 12 gives the key "4 12".
        for (int i = 0; i < arr_cdaClassID.size(); i++) {
            arr_cdaClassDivisionName.add(strClass + arr_cdaClassName.get(i) + strDivision + arr_cdaDivisionName.get(i));
            arr_cdaClassDivisionID.add(arr_cdaClassID.get(i) + " " + arr_cdaDivisionID.get(i));

            arr_cdaClassDivisionNameSORT.add(strClass + arr_cdaClassName.get(i) + strDivision + arr_cdaDivisionName.get(i));
        }

        // Plain string sort. Every label starts with the same strClass prefix, so the order is by
        // class name and then by division text.
        Collections.sort(arr_cdaClassDivisionNameSORT);

        // Rebuilds the ids in sorted order by matching label text. With unique labels the two
        // lists keep equal length. A label that occurs n times adds n×n ids.
        for (int i = 0; i < arr_cdaClassDivisionNameSORT.size(); i++) {
            for (int j = 0; j < arr_cdaClassDivisionName.size(); j++) {
                if (arr_cdaClassDivisionNameSORT.get(i).equals(arr_cdaClassDivisionName.get(j))) {
                    arr_cdaClassDivisionIDSORT.add(arr_cdaClassDivisionID.get(j));
                }
            }
        }

        // Setting the adapter makes the spinner report position 0 as selected after layout, and
        // that callback draws the first set of grids.
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(Add_Evaluation_New_2.this, arr_cdaClassDivisionNameSORT);
        sp_search.setAdapter(spinnerAdapter);

        progressDialog.dismiss();


        // When we click on spinner
        sp_search.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each selection restyles the spinner's shown text, clears the search, unselects every
            // student, and rebuilds the grids for the new class-division.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

              ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.White));
              ((TextView) adapterView.getChildAt(0)).setText(Html.fromHtml(arr_cdaClassDivisionNameSORT.get(i)));
              ((TextView) adapterView.getChildAt(0)).setTextSize(18);

                // setText fires the TextWatcher, which rebuilds using the selected_classID still
                // stored from the previous selection. The code below then rebuilds for the new
                // one.
                etSearch.setText("");

                // Check All, Set All Unchecked (false) at initial
                Collections.fill(studentIsChecked, false);
                // All flags are false now, so the button goes back to "select all" and btn_check
                // becomes true.
                refreshButtonCheckAll(false);

                // The key splits into class id and division id. For example, "4 12" gives
                // selected_classID "4" and selected_divisionID "12".
                String[] _name = arr_cdaClassDivisionNameSORT.get(i).split(" ");
                String[] _id = arr_cdaClassDivisionIDSORT.get(i).split(" ");

                selected_classID = _id[0];
                selected_divisionID = _id[1];
                selected_className = _name[0];

                try {
                    selected_divisionName = _name[1];
                } catch (Exception ex) {
                    selected_divisionName = "";
                }

                // A key whose class id is "0" shows every class-division as its own group.
                if (selected_classID.equals("0")) {
                    sortStudents();
                } else {
                    // Otherwise the master lists are filtered into the dd_ lists. The copied flags
                    // are all false, because of the fill above.
                    dd_StudentsNameList.clear();
                    dd_StudentsIdList.clear();
                    dd_studentPic.clear();
                    dd_studentClassID.clear();
                    dd_studentDivisionID.clear();
                    dd_studentClass.clear();
                    dd_studentDivision.clear();
                    dd_studentIsChecked.clear();

                    for (int i1 = 0; i1 < studentClassID.size(); i1++) {
                        if (studentClassID.get(i1).equals(selected_classID) && studentDivisionID.get(i1).equals(selected_divisionID)) {

                            dd_StudentsNameList.add(StudentsNameList.get(i1));
                            dd_StudentsIdList.add(StudentsIdList.get(i1));
                            dd_studentPic.add(studentPic.get(i1));
                            dd_studentClassID.add(studentClassID.get(i1));
                            dd_studentDivisionID.add(studentDivisionID.get(i1));
                            dd_studentClass.add(studentClass.get(i1));
                            dd_studentDivision.add(studentDivision.get(i1));
                            dd_studentIsChecked.add(studentIsChecked.get(i1));
                        }
                    }

                    // dd_sortStudents filters the master lists again on its own. The dd_ lists
                    // filled above are used by the search branch and by Select All.
                    dd_sortStudents();

                    // A toast tells the user when the chosen class-division has no students. The
                    // grid area is then left empty.
                    if (dd_StudentsNameList.size() == 0) {
                        Toast.makeText(Add_Evaluation_New_2.this, "No records found", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Post gathers every checked student from the master flags and opens the category dialog.
        // It shows a toast instead when nobody is checked.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                stringBuilder_StudentName = new StringBuilder();
                stringBuilder_StudentID = new StringBuilder();
                Log.e("stringbuilder", "" + stringBuilder_StudentID);

                String classDivision = "";
                // The master flags are current because MyAdapter writes each row change back to
                // studentIsChecked by student id.
                for (int i = 0; i < studentIsChecked.size(); i++) {

                    Log.e("cont=" + i, "" + studentIsChecked.get(i));

                    if (studentIsChecked.get(i)) {

                        stringBuilder_StudentID.append(StudentsIdList.get(i) + ",");
                        stringBuilder_StudentName.append(StudentsNameList.get(i) + ",");
                        // Holds the class and division text of the last checked student only. It
                        // is passed on to the evaluation screen.
                        classDivision = studentClass.get(i) + "  " + studentDivision.get(i);
                    }
                }

                System.out.println("test: " + stringBuilder_StudentID.toString());
                System.out.println("test: " + stringBuilder_StudentName.toString());

                // An empty builder means no flag was true.
                if (stringBuilder_StudentID.toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Select atleast one student", Toast.LENGTH_SHORT).show();
                } else {
                    // split drops the trailing empty token, so "5,9," counts 2 students.
                    dialog_Evaluation_Category(stringBuilder_StudentID.toString().split(",").length, classDivision);
                }
            }
        });

        // Filters names case-insensitively within the current mode. initialise hides etSearch, so
        // this mostly runs through the setText("") calls, which take the empty-text branch.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clear All the List
                temp_StudentsNameList.clear();
                temp_StudentsIdList.clear();
                temp_studentPic.clear();
                temp_studentClassID.clear();
                temp_studentDivisionID.clear();
                temp_studentClass.clear();
                temp_studentDivision.clear();
                temp_studentIsChecked.clear();

                // Empty text restores the unfiltered view for the current mode.
                if (etSearch.getText().toString().equals("")) {

                    if (selected_classID.equals("0")) {
                        sortStudents();
                    } else {
                        dd_sortStudents();
                    }
                } else {

                    // In all-groups mode, every student is matched. The temp lists only feed
                    // Select All. temp_sortStudents regroups from the master lists itself.
                    if (selected_classID.equals("0")) {
                        for (int i = 0; i < StudentsNameList.size(); i++) {

                            // Both sides are lowercased with Locale.ENGLISH, so matching does not
                            // depend on the device language.
                            if (StudentsNameList.get(i).toLowerCase(Locale.ENGLISH).contains(etSearch.getText().toString().toLowerCase(Locale.ENGLISH))) {
                                temp_StudentsNameList.add(StudentsNameList.get(i));
                                temp_StudentsIdList.add(StudentsIdList.get(i));
                                temp_studentPic.add(studentPic.get(i));
                                temp_studentClassID.add(studentClassID.get(i));
                                temp_studentDivisionID.add(studentDivisionID.get(i));
                                temp_studentClass.add(studentClass.get(i));
                                temp_studentDivision.add(studentDivision.get(i));
                                temp_studentIsChecked.add(studentIsChecked.get(i));
                            }
                        }

                        temp_sortStudents(selected_classID);
                    } else {
                        // In single-group mode only the chosen class-division's students are
                        // searched.
                        for (int i = 0; i < dd_StudentsNameList.size(); i++) {

                            if (dd_StudentsNameList.get(i).toLowerCase(Locale.ENGLISH).contains(etSearch.getText().toString().toLowerCase(Locale.ENGLISH))) {
                                temp_StudentsNameList.add(dd_StudentsNameList.get(i));
                                temp_StudentsIdList.add(dd_StudentsIdList.get(i));
                                temp_studentPic.add(dd_studentPic.get(i));
                                temp_studentClassID.add(dd_studentClassID.get(i));
                                temp_studentDivisionID.add(dd_studentDivisionID.get(i));
                                temp_studentClass.add(dd_studentClass.get(i));
                                temp_studentDivision.add(dd_studentDivision.get(i));
                                temp_studentIsChecked.add(dd_studentIsChecked.get(i));
                            }
                        }

                        temp_sortStudents(selected_classID);
                    }
                }
            }
        });

        // Applies btn_check to the flag list of the current mode and to every group list. It then
        // updates the header checkboxes, redraws the grids and flips the button label.
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set All checked as True
                if (etSearch.getText().toString().trim().length() != 0) {
                    // From Temp list
                    Collections.fill(temp_studentIsChecked, btn_check);
                } else {
                    if (!selected_classID.equals("0")) {
                        // From DD (Class Division) list
                        Collections.fill(dd_studentIsChecked, btn_check);
                    } else {
                        // From static (All) list
                        Collections.fill(studentIsChecked, btn_check);
                    }
                }

                // The grids read from these inner lists, so they must be filled for the redraw
                // below to show the change.
                for (int i = 0; i < all_studentIsChecked.size(); i++) {
                    Collections.fill(all_studentIsChecked.get(i), btn_check);
                }

                // linearLayout children come in pairs: a header at even positions and its grid at
                // odd ones. Child 1 of each header is its checkbox.
                for (int i = 0; i < linearLayout.getChildCount(); i = i + 2) {

                    // Left side
                    LinearLayout ll_checkbox = (LinearLayout) linearLayout.getChildAt(i);
                    CheckBox checkBox = (CheckBox) ll_checkbox.getChildAt(1);
                    checkBox.setChecked(btn_check);
                }

                // The redraw rebinds rows. Each row's setChecked then fires its listener, which
                // syncs the master flags for rows whose state changed.
                for (int i = 1; i < linearLayout.getChildCount(); i = i + 2) {

                    // Right side - Grid View
                    ExpandableHeightGridView gridView = (ExpandableHeightGridView) linearLayout.getChildAt(i);
                    ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                }

                // Passing the value just applied makes the next press do the opposite.
                refreshButtonCheckAll(btn_check);
            }
        });
    }

    // Method for SortedStudents List for Dynamic Create views (checkboxes, gridviews)
    void sortStudents() {
        // Builds one group per sorted class-division, keeping empty groups so that outer index,
        // key index and view id all agree. refreshView dismisses the progress dialog passed to it.
        final ProgressDialog progressDialog = ProgressDialog.show(Add_Evaluation_New_2.this, "Syncing data", "Please wait", true, false);
        progressDialog.show();

        all_StudentsNameList.clear();
        all_StudentsIdList.clear();
        all_studentPic.clear();
        all_studentClassID.clear();
        all_studentDivisionID.clear();
        all_studentClass.clear();
        all_studentDivision.clear();
        all_studentIsChecked.clear();

        // Each group's key is split into the class and division id used to pick its students.
        for (int i = 0; i < arr_cdaClassDivisionIDSORT.size(); i++) {
            String[] _name = arr_cdaClassDivisionNameSORT.get(i).split(" ");
            String[] _id = arr_cdaClassDivisionIDSORT.get(i).split(" ");

            String _selected_classID = _id[0];
            String _selected_divisionID = _id[1];

            System.out.println("AJ: " + arr_cdaClassDivisionIDSORT.size());

            ArrayList<String> _StudentsNameList = new ArrayList();
            ArrayList<String> _StudentsIdList = new ArrayList();
            ArrayList<String> _studentPic = new ArrayList();
            ArrayList<String> _studentClassID = new ArrayList();
            ArrayList<String> _studentDivisionID = new ArrayList();
            ArrayList<String> _studentClass = new ArrayList();
            ArrayList<String> _studentDivision = new ArrayList();
            ArrayList<Boolean> _studentIsChecked = new ArrayList();

            // The master lists are scanned once per group, and each match's current master flag is
            // copied in.
            for (int i1 = 0; i1 < studentClassID.size(); i1++) {

                if (studentClassID.get(i1).equals(_selected_classID) && studentDivisionID.get(i1).equals(_selected_divisionID)) {
                    System.out.println("Student Class Division Id: " + studentClassID.get(i1) + " " + studentDivisionID.get(i1));
                    System.out.println("Student Class Name: " + studentClass.get(i1));
                    System.out.println("Student Division Name: " + studentDivision.get(i1));

                    _StudentsNameList.add(StudentsNameList.get(i1));
                    _StudentsIdList.add(StudentsIdList.get(i1));
                    _studentPic.add(studentPic.get(i1));
                    _studentClassID.add(studentClassID.get(i1));
                    _studentDivisionID.add(studentDivisionID.get(i1));
                    _studentClass.add(studentClass.get(i1));
                    _studentDivision.add(studentDivision.get(i1));
                    _studentIsChecked.add(studentIsChecked.get(i1));
                }
            }

            // Every group is appended, even an empty one, so that all_ lists stay indexed like
            // arr_cdaClassDivisionIDSORT.
            all_StudentsNameList.add(_StudentsNameList);
            all_StudentsIdList.add(_StudentsIdList);
            all_studentPic.add(_studentPic);
            all_studentClassID.add(_studentClassID);
            all_studentDivisionID.add(_studentDivisionID);
            all_studentClass.add(_studentClass);
            all_studentDivision.add(_studentDivision);
            all_studentIsChecked.add(_studentIsChecked);

        }

        // Drawing and dismissing the dialog happen in refreshView.
        refreshView(progressDialog);

    }

    // Method for creating views dynamically according to Sorted list
    private void refreshView(final ProgressDialog progressDialog) {

        // Old header and grid pairs are removed first, so each rebuild starts from an empty
        // container.
        linearLayout.removeAllViews();

        for (int i = 0; i < arr_cdaClassDivisionIDSORT.size(); i++) {

            // Empty groups get no views. A grid's id is therefore its group index, not its child
            // position.
            if (all_StudentsNameList.get(i).size() > 0) {
                // HeaderLayout
                LinearLayout ll_header = new LinearLayout(Add_Evaluation_New_2.this);
                ll_header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ll_header.setOrientation(LinearLayout.HORIZONTAL);
                ll_header.setBackground(getResources().getDrawable(R.drawable.header_style));
                ll_header.setGravity(Gravity.CENTER);

                // Header text view
                final TextView textView = new TextView(Add_Evaluation_New_2.this);
                // The label plus the student count, for example "... (3)". Html.fromHtml renders
                // the bold tags and non-breaking spaces.
                textView.setText(Html.fromHtml(arr_cdaClassDivisionNameSORT.get(i) + " (" + all_StudentsNameList.get(i).size() + ")"));
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(16);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params_textView);

                // GridView
                final ExpandableHeightGridView gridView = new ExpandableHeightGridView(Add_Evaluation_New_2.this);
                // The grid and its header checkbox both carry id i. The click handler and
                // MyAdapter use that id to find the group.
                gridView.setId(i);
                gridView.setNumColumns(3);
                // The adapter receives the inner list objects themselves, so its flag edits change
                // all_studentIsChecked directly.
                MyAdapter studentAdapter = new MyAdapter(Add_Evaluation_New_2.this, all_StudentsNameList.get(i), all_StudentsIdList.get(i), all_studentPic.get(i), all_studentClassID.get(i), all_studentDivisionID.get(i), all_studentClass.get(i), all_studentDivision.get(i), all_studentIsChecked.get(i), i);
                gridView.setAdapter(studentAdapter);
                gridView.setExpanded(true);

                // CheckBox
                final CheckBox checkBox = new CheckBox(Add_Evaluation_New_2.this);
                checkBox.setId(i);
                checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.check_selector));
                checkBox.setLayoutParams(params_checkBox);

                // Compare to check all students are selected in the class or not.
                if (!all_studentIsChecked.get(i).contains(false)) {
                    checkBox.setChecked(true);
                }

                // A click sets every flag of this header's group to the checkbox's new state and
                // redraws the grid. It then updates the Select All label.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // checkBox and gridView share id i, so only j == i matches.
                        for (int j = 0; j < arr_cdaClassDivisionIDSORT.size(); j++) {
                            if (checkBox.getId() == j && gridView.getId() == j) {

                                for (int k = 0; k < all_studentIsChecked.get(j).size(); k++) {
                                    all_studentIsChecked.get(j).set(k, checkBox.isChecked());

                                }

                                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                            }
                        }

                        // The label reads "deselect all" while any student in any group is
                        // checked.
                        boolean isContainTrue = false;
                        for (int i = 0; i < all_studentIsChecked.size(); i++) {
                            if (all_studentIsChecked.get(i).contains(true)) {
                                isContainTrue = true;
                                break;
                            }
                        }

                        refreshButtonCheckAll(isContainTrue);

                    }
                });

                ll_header.addView(textView);
                ll_header.addView(checkBox);
                linearLayout.addView(ll_header);
                linearLayout.addView(gridView);

                // The dialog is dismissed after the last group, or earlier at an empty group.
                // Later dismiss calls do nothing once it is no longer showing.
                if (i == arr_cdaClassDivisionIDSORT.size() - 1) {
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
            }
        }
    }


    // Method for SortedStudents List for Dynamic Create views (checkboxes, gridviews)
    void dd_sortStudents() {
        // Builds a single group at index 0 holding the students of the chosen class-division, then
        // draws it with dd_refreshView.
        final ProgressDialog progressDialog = ProgressDialog.show(Add_Evaluation_New_2.this, "Syncing data", "Please wait", true, false);
        progressDialog.show();

        all_StudentsNameList.clear();
        all_StudentsIdList.clear();
        all_studentPic.clear();
        all_studentClassID.clear();
        all_studentDivisionID.clear();
        all_studentClass.clear();
        all_studentDivision.clear();
        all_studentIsChecked.clear();

        ArrayList<String> _StudentsNameList = new ArrayList();
        ArrayList<String> _StudentsIdList = new ArrayList();
        ArrayList<String> _studentPic = new ArrayList();
        ArrayList<String> _studentClassID = new ArrayList();
        ArrayList<String> _studentDivisionID = new ArrayList();
        ArrayList<String> _studentClass = new ArrayList();
        ArrayList<String> _studentDivision = new ArrayList();
        ArrayList<Boolean> _studentIsChecked = new ArrayList();

        // Matches on both the chosen class id and division id, copying the current master flag of
        // each match.
        for (int i1 = 0; i1 < studentClassID.size(); i1++) {

            if (studentClassID.get(i1).equals(selected_classID) && studentDivisionID.get(i1).equals(selected_divisionID)) {
                _StudentsNameList.add(StudentsNameList.get(i1));
                _StudentsIdList.add(StudentsIdList.get(i1));
                _studentPic.add(studentPic.get(i1));
                _studentClassID.add(studentClassID.get(i1));
                _studentDivisionID.add(studentDivisionID.get(i1));
                _studentClass.add(studentClass.get(i1));
                _studentDivision.add(studentDivision.get(i1));
                _studentIsChecked.add(studentIsChecked.get(i1));
            }
        }

        all_StudentsNameList.add(_StudentsNameList);
        all_StudentsIdList.add(_StudentsIdList);
        all_studentPic.add(_studentPic);
        all_studentClassID.add(_studentClassID);
        all_studentDivisionID.add(_studentDivisionID);
        all_studentClass.add(_studentClass);
        all_studentDivision.add(_studentDivision);
        all_studentIsChecked.add(_studentIsChecked);

        // dd_refreshView draws the group and dismisses the dialog.
        dd_refreshView(progressDialog);
    }

    // Method for creating views dynamically according to Sorted list
    private void dd_refreshView(final ProgressDialog progressDialog) {

        linearLayout.removeAllViews();

        // Fixed at 0, so the grid id, checkbox id and adapter gridViewId are all 0.
        int i = 0;

        if (all_StudentsNameList.get(i).size() > 0) {
            // HeaderLayout
            LinearLayout ll_header = new LinearLayout(Add_Evaluation_New_2.this);
            ll_header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll_header.setOrientation(LinearLayout.HORIZONTAL);
            ll_header.setBackground(getResources().getDrawable(R.drawable.header_style));
            ll_header.setGravity(Gravity.CENTER);

            // Header Text
            final TextView textView = new TextView(Add_Evaluation_New_2.this);
            // Only one group exists, so the header label is taken from the spinner's current
            // position.
            String classdivision = arr_cdaClassDivisionNameSORT.get(sp_search.getSelectedItemPosition());
            textView.setText(Html.fromHtml(classdivision + " (" + all_StudentsNameList.get(i).size() + ")"));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params_textView);

            // GridView
            final ExpandableHeightGridView gridView = new ExpandableHeightGridView(Add_Evaluation_New_2.this);
            gridView.setId(i);
            gridView.setNumColumns(3);
            MyAdapter studentAdapter = new MyAdapter(Add_Evaluation_New_2.this, all_StudentsNameList.get(i), all_StudentsIdList.get(i), all_studentPic.get(i), all_studentClassID.get(i), all_studentDivisionID.get(i), all_studentClass.get(i), all_studentDivision.get(i), all_studentIsChecked.get(i), i);
            gridView.setAdapter(studentAdapter);
            gridView.setExpanded(true);

            // CheckBox
            final CheckBox checkBox = new CheckBox(Add_Evaluation_New_2.this);
            checkBox.setId(i);
            checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.check_selector));
            checkBox.setLayoutParams(params_checkBox);

            // Compare to check all students are selected in the class or not.
            if (!all_studentIsChecked.get(i).contains(false)) {
                checkBox.setChecked(true);
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The ids are 0, so the loop acts only at j == 0.
                    for (int j = 0; j < arr_cdaClassDivisionIDSORT.size(); j++) {
                        if (checkBox.getId() == j && gridView.getId() == j) {

                            for (int k = 0; k < all_studentIsChecked.get(j).size(); k++) {
                                all_studentIsChecked.get(j).set(k, checkBox.isChecked());
                            }

                            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                        }
                    }

                    boolean isContainTrue = false;
                    for (int i = 0; i < all_studentIsChecked.size(); i++) {
                        if (all_studentIsChecked.get(i).contains(true)) {
                            isContainTrue = true;
                            break;
                        }
                    }

                    refreshButtonCheckAll(isContainTrue);

                }
            });

            ll_header.addView(textView);
            ll_header.addView(checkBox);
            linearLayout.addView(ll_header);
            linearLayout.addView(gridView);
        }

        // Dismissed whether or not a group was drawn.
        progressDialog.dismiss();
    }

    // Method for SortedStudents List for Dynamic Create views (checkboxes, gridviews) according to search on student name
    void temp_sortStudents(String selectedClassId) {
        // Regroups the master lists, keeping only names that contain the search text. In
        // all-groups mode each group uses its own key. Otherwise every group gets the same
        // filtered students of the selected class-division, and temp_refreshView draws only the
        // first of them.
        final ProgressDialog progressDialog = ProgressDialog.show(Add_Evaluation_New_2.this, "Syncing data", "Please wait", true, false);
        progressDialog.show();

        all_StudentsNameList.clear();
        all_StudentsIdList.clear();
        all_studentPic.clear();
        all_studentClassID.clear();
        all_studentDivisionID.clear();
        all_studentClass.clear();
        all_studentDivision.clear();
        all_studentIsChecked.clear();

        for (int i = 0; i < arr_cdaClassDivisionIDSORT.size(); i++) {
            String[] _name = arr_cdaClassDivisionNameSORT.get(i).split(" ");
            String[] _id = arr_cdaClassDivisionIDSORT.get(i).split(" ");

            String _selected_classID = _id[0];
            String _selected_divisionID = _id[1];

            System.out.println("AJ: " + arr_cdaClassDivisionIDSORT.size());

            ArrayList<String> _StudentsNameList = new ArrayList();
            ArrayList<String> _StudentsIdList = new ArrayList();
            ArrayList<String> _studentPic = new ArrayList();
            ArrayList<String> _studentClassID = new ArrayList();
            ArrayList<String> _studentDivisionID = new ArrayList();
            ArrayList<String> _studentClass = new ArrayList();
            ArrayList<String> _studentDivision = new ArrayList();
            ArrayList<Boolean> _studentIsChecked = new ArrayList();

            // In all-groups mode each group is filtered by its own class and division ids.
            if (selectedClassId.equals("0")) {
                for (int i1 = 0; i1 < studentClassID.size(); i1++) {

                    if (studentClassID.get(i1).equals(_selected_classID) && studentDivisionID.get(i1).equals(_selected_divisionID)) {

                        if (StudentsNameList.get(i1).toLowerCase(Locale.ENGLISH).contains(etSearch.getText().toString().toLowerCase(Locale.ENGLISH))) {

                            _StudentsNameList.add(StudentsNameList.get(i1));
                            _StudentsIdList.add(StudentsIdList.get(i1));
                            _studentPic.add(studentPic.get(i1));
                            _studentClassID.add(studentClassID.get(i1));
                            _studentDivisionID.add(studentDivisionID.get(i1));
                            _studentClass.add(studentClass.get(i1));
                            _studentDivision.add(studentDivision.get(i1));
                            _studentIsChecked.add(studentIsChecked.get(i1));
                        }
                    }
                }
            } else {
                // Single-group mode filters on the selected ids rather than on the loop's key.
                for (int i1 = 0; i1 < studentClassID.size(); i1++) {

                    if (studentClassID.get(i1).equals(selected_classID) && studentDivisionID.get(i1).equals(selected_divisionID)) {

                        if (StudentsNameList.get(i1).toLowerCase(Locale.ENGLISH).contains(etSearch.getText().toString().toLowerCase(Locale.ENGLISH))) {

                            _StudentsNameList.add(StudentsNameList.get(i1));
                            _StudentsIdList.add(StudentsIdList.get(i1));
                            _studentPic.add(studentPic.get(i1));
                            _studentClassID.add(studentClassID.get(i1));
                            _studentDivisionID.add(studentDivisionID.get(i1));
                            _studentClass.add(studentClass.get(i1));
                            _studentDivision.add(studentDivision.get(i1));
                            _studentIsChecked.add(studentIsChecked.get(i1));
                        }
                    }
                }
            }

            all_StudentsNameList.add(_StudentsNameList);
            all_StudentsIdList.add(_StudentsIdList);
            all_studentPic.add(_studentPic);
            all_studentClassID.add(_studentClassID);
            all_studentDivisionID.add(_studentDivisionID);
            all_studentClass.add(_studentClass);
            all_studentDivision.add(_studentDivision);
            all_studentIsChecked.add(_studentIsChecked);
        }

        // The mode is passed on so the header label and the single-group cut-off can be chosen
        // there.
        temp_refreshView(progressDialog, selectedClassId);
    }

    // Method for creating views dynamically according to Sorted list
    private void temp_refreshView(final ProgressDialog progressDialog, String selectedClassId) {

        // Pairs are rebuilt just as in refreshView, with empty groups skipped.
        linearLayout.removeAllViews();

        for (int i = 0; i < arr_cdaClassDivisionIDSORT.size(); i++) {

            if (all_StudentsNameList.get(i).size() > 0) {

                // HeaderLayout
                LinearLayout ll_header = new LinearLayout(Add_Evaluation_New_2.this);
                ll_header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ll_header.setOrientation(LinearLayout.HORIZONTAL);
                ll_header.setBackground(getResources().getDrawable(R.drawable.header_style));
                ll_header.setGravity(Gravity.CENTER);

                // Header Text
                final TextView textView = new TextView(Add_Evaluation_New_2.this);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16);
                textView.setTextColor(Color.WHITE);
                textView.setLayoutParams(params_textView);
                // In all-groups mode the header uses the group's own label. Otherwise it uses the
                // label at the spinner's position.
                if (selectedClassId.equals("0")) {
                    textView.setText(Html.fromHtml(arr_cdaClassDivisionNameSORT.get(i) + " (" + all_StudentsNameList.get(i).size() + ")"));
                } else {
                    textView.setText(Html.fromHtml(arr_cdaClassDivisionNameSORT.get(sp_search.getSelectedItemPosition()) + " (" + all_StudentsNameList.get(i).size() + ")"));
                }

                // GridView
                final ExpandableHeightGridView gridView = new ExpandableHeightGridView(Add_Evaluation_New_2.this);
                gridView.setId(i);
                gridView.setNumColumns(3);
                MyAdapter studentAdapter = new MyAdapter(Add_Evaluation_New_2.this, all_StudentsNameList.get(i), all_StudentsIdList.get(i), all_studentPic.get(i), all_studentClassID.get(i), all_studentDivisionID.get(i), all_studentClass.get(i), all_studentDivision.get(i), all_studentIsChecked.get(i), i);
                gridView.setAdapter(studentAdapter);
                gridView.setExpanded(true);

                // CheckBox
                final CheckBox checkBox = new CheckBox(Add_Evaluation_New_2.this);
                checkBox.setId(i);
                checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.check_selector));
                checkBox.setLayoutParams(params_checkBox);

                // Compare to check all students are selected in the class or not.
                if (!all_studentIsChecked.get(i).contains(false)) {
                    checkBox.setChecked(true);
                }

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        for (int j = 0; j < arr_cdaClassDivisionIDSORT.size(); j++) {
                            if (checkBox.getId() == j && gridView.getId() == j) {

                                for (int k = 0; k < all_studentIsChecked.get(j).size(); k++) {
                                    all_studentIsChecked.get(j).set(k, checkBox.isChecked());
                                }

                                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                            }
                        }

                        boolean isContainTrue = false;
                        for (int i = 0; i < all_studentIsChecked.size(); i++) {
                            if (all_studentIsChecked.get(i).contains(true)) {
                                isContainTrue = true;
                                break;
                            }
                        }

                        refreshButtonCheckAll(isContainTrue);

                    }
                });

                ll_header.addView(textView);
                ll_header.addView(checkBox);
                linearLayout.addView(ll_header);
                linearLayout.addView(gridView);

                // In single-group mode every group holds the same students, so the loop stops
                // after the first one drawn.
                if (!selectedClassId.equals("0")) {
                    break;
                }
            }
        }

        progressDialog.dismiss();
    }

    // Method for change text of button (Select all => Deselect All)
    void refreshButtonCheckAll(boolean isSelected) {
        // true means something is selected: the button then offers deselect and btn_check becomes
        // false. false does the reverse.
        if (isSelected) {
            btn_check = false;
            btnSelectAll.setText(getResources().getString(R.string.deselect_all));
        } else {
            btn_check = true;
            btnSelectAll.setText(getResources().getString(R.string.select_all));
        }
    }


    /**
     * Shows the category grid for the selected students. The category ids and names come from
     * resource arrays, and positions 1, 2 and 7 get their own handling. Templates per category are
     * fetched in the background, and the dialog is shown when that fetch ends.
     */
    void dialog_Evaluation_Category(final int noOfSelectedStudent, final String classDivision) {

        final String[] arrCategoryID = getResources().getStringArray(R.array.evaluatuion_category_id);
        final String[] arrCategoryName = getResources().getStringArray(R.array.evaluatuion_category_name);

        dialogCategory = new Dialog(Add_Evaluation_New_2.this);
        dialogCategory.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCategory.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogCategory.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogCategory.setContentView(R.layout.activity_select_evaluation_category);

        // The grid and heading are found before the task starts, so onPostExecute and the click
        // listener can both reach them.
        GridView gridView_Category = (GridView) dialogCategory.findViewById(R.id.gridView_Category);
        final TextView tv_displayteachermenu_heading = (TextView) dialogCategory.findViewById(R.id.tv_displayteachermenu_heading);

        // Loading templates per category from the web service
        new AsyncTask<Void, Void, Void>() {
            // A blocking progress dialog, dismissed in onPostExecute.
            ProgressDialog m_progressDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                m_progressDialog = ProgressDialog.show(Add_Evaluation_New_2.this, "Syncing data", "Please wait", true, false);
                m_progressDialog.show();
            }
            @Override
            protected Void doInBackground(Void... voids) {

                SoapHelper_JSON helper = new SoapHelper_JSON();
                LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

                // The template request sends only the school and year ids.
                parameters.put("schoolid", m_schoolId);
                parameters.put("yearid", m_yearId);

                // Creating SOAP String Response
                String response = helper.getSoapRequest("http://tempuri.org/", "GetTemplatesByCategory", "https://service.example/mobile/attendance.asmx", "http://tempuri.org/GetTemplatesByCategory", parameters);

                // An empty response leaves the global category and template lists as they were
                // before this call.
                if (!response.equals("")) {

                    // Fresh lists are built on the background thread. They are read on the UI
                    // thread only after onPostExecute has run.
                    arrCategoryIDGlobal = new ArrayList<String>();
                    arrCategoryNameGlobal = new ArrayList<String>();
                    arrTemplateIDGlobal = new ArrayList<ArrayList<String>>();
                    arrTemplateNameGlobal = new ArrayList<ArrayList<String>>();
                    arrIsCheckedGlobal = new ArrayList<Boolean>();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray TemplateList_json = jsonObject.getJSONArray("TemplateList");

                        // An empty top-level array shows a toast on the UI thread. The lists then
                        // stay empty, and every template dialog opens with pos = -1.
                        if (TemplateList_json.length() == 0) {
                            // toasts must be shown on the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(Add_Evaluation_New_2.this, "Templates not found for categories", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // Each element of the array is a category with "CategoryId",
                        // "CategoryName" and a nested "TemplateList" of objects with "tempID" and
                        // "TemplateName". Index k of the four lists stays aligned.
                        for (int i = 0; i < TemplateList_json.length(); i++) {
                            JSONObject categoryObj = TemplateList_json.getJSONObject(i);

                            arrCategoryIDGlobal.add(categoryObj.getString("CategoryId"));
                            arrCategoryNameGlobal.add(categoryObj.getString("CategoryName"));

                            JSONArray TemplateList = categoryObj.getJSONArray("TemplateList");
                            ArrayList<String> arrTempID = new ArrayList<String>();
                            ArrayList<String> arrTempName = new ArrayList<String>();

                            for (int j = 0; j < TemplateList.length(); j++) {
                                JSONObject templateObj = TemplateList.getJSONObject(j);

                                arrTempID.add(templateObj.getString("tempID"));
                                arrTempName.add(templateObj.getString("TemplateName"));
                            }

                            arrTemplateIDGlobal.add(arrTempID);
                            arrTemplateNameGlobal.add(arrTempName);
                        }
                    } catch (JSONException e) {
                        // Entries parsed before the error stay in the lists.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Add_Evaluation_New_2.this, "Internet connection error", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                m_progressDialog.dismiss();

                // Drops the trailing comma and counts ids. With exactly one student the heading
                // shows that student's name, and the header layout height is fixed at 150 px.
                if (stringBuilder_StudentID.toString().substring(0, stringBuilder_StudentID.toString().length() - 1).split(",").length == 1) {
                    tv_displayteachermenu_heading.setText(stringBuilder_StudentName.toString().substring(0, stringBuilder_StudentName.toString().length() - 1) + "\nActivity Options");
                    RelativeLayout rl = (RelativeLayout) dialogCategory.findViewById(R.id.rl);
                    ViewGroup.LayoutParams params = rl.getLayoutParams();
                    params.height = 150; // in pixels

                    rl.setLayoutParams(params);
                } else {
                    tv_displayteachermenu_heading.setText("Activity Options");
                }
                // The grid shows the resource categories, not the web list. Templates are looked
                // up later by matching category id.
                EvaluationCategoryAdapter adapter = new EvaluationCategoryAdapter(Add_Evaluation_New_2.this, arrCategoryID, arrCategoryName, noOfSelectedStudent);
                gridView_Category.setAdapter(adapter);

                dialogCategory.show();
                // Width is Config.screenWidth - 40. Height is four fifths of Config.screenHeight,
                // with integer division done first: for 1000 that is 1000/5*4 = 800.
                dialogCategory.getWindow().setLayout(Config.screenWidth - 40, Config.screenHeight / 5 * 4);
            }
        }.execute();


        // Compares the tapped id by value with fixed resource positions: 1 and 2 open the
        // attachment/note dialog, 7 opens Evaluation_Of_Student, and the rest open the template
        // dialog.
        gridView_Category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Stored so the submit task sends it as "catid".
                selectedCategoryID = arrCategoryID[i];

                // Comparison is by value, so if two resource ids are equal the first matching
                // branch wins.
                if (arrCategoryID[i].equals(arrCategoryID[1])) {
                    // Category 2 (Attachment)
                    dialogAttachmentAndNote(arrCategoryID[i], arrCategoryName[i], arrCategoryID);
                } else if (arrCategoryID[i].equals(arrCategoryID[2])) {
                    // Category 3 (Note)
                    dialogAttachmentAndNote(arrCategoryID[i], arrCategoryName[i], arrCategoryID);
                } else if (arrCategoryID[i].equals(arrCategoryID[7])) {
                    // Category 8 (Evaluation)
                    Intent intent = new Intent(Add_Evaluation_New_2.this, Evaluation_Of_Student.class);
                    // The student id string without its trailing comma is passed to the evaluation
                    // screen.
                    intent.putExtra("studentId", stringBuilder_StudentID.toString().substring(0, stringBuilder_StudentID.toString().length() - 1));
                    intent.putExtra("classDivision",classDivision);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    // All other categories show the dialog with templates
                    dialog_templates(arrCategoryID[i], arrCategoryName[i], arrCategoryID);
                }
            }
        });
    }

    /**
     * Builds the template dialog for one category. It lists that category's templates, shows
     * rating, food or nap controls by category position, and sends the entry on submit. Time
     * strings come from the spinners through the fields strHour… and strHour1….
     */
    void dialog_templates(String categoryID, String categoryName, final String[] arrCategoryID) {

        // Initialize for time
        strHour = getResources().getStringArray(R.array.hours)[0];
        strMin = getResources().getStringArray(R.array.minute)[0];
        strMeridiem = getResources().getStringArray(R.array.meridiem)[0];

        // The submit checks treat "Hour", "Min" and "Time Zone" as not chosen. Starting from entry
        // 0 makes an untouched wake-up time compare equal to "Hour:Min Time Zone".
        strHour1 = getResources().getStringArray(R.array.hours)[0];
        strMin1 = getResources().getStringArray(R.array.minute)[0];
        strMeridiem1 = getResources().getStringArray(R.array.meridiem)[0];


        // Declaring Dialog Template
        dialog_templates = new Dialog(Add_Evaluation_New_2.this);
        dialog_templates.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_templates.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_templates.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog_templates.setContentView(R.layout.dialog_add_evaluation);

        TextView tv_dialogHeader = (TextView) dialog_templates.findViewById(R.id.tv_dialogHeader);
        TextView tvSleepTime = (TextView) dialog_templates.findViewById(R.id.tvSleepTime);
        TextView tvWakeUpTime = (TextView) dialog_templates.findViewById(R.id.tvWakeUpTime);
        final Spinner spHour = (Spinner) dialog_templates.findViewById(R.id.spHour);
        final Spinner spMin = (Spinner) dialog_templates.findViewById(R.id.spMin);
        final Spinner spMeridiem = (Spinner) dialog_templates.findViewById(R.id.spMeridiem);
        final Spinner spHour1 = (Spinner) dialog_templates.findViewById(R.id.spHour1);
        final Spinner spMin1 = (Spinner) dialog_templates.findViewById(R.id.spMin1);
        final Spinner spMeridiem1 = (Spinner) dialog_templates.findViewById(R.id.spMeridiem1);
        final ListView llTemplates = (ListView) dialog_templates.findViewById(R.id.llTemplates);
        final RatingBar ratingBar1 = (RatingBar) dialog_templates.findViewById(R.id.ratingBar1);
        Button btnSubmit = (Button) dialog_templates.findViewById(R.id.btnSubmit);
        LinearLayout ll_foodPercentage = (LinearLayout) dialog_templates.findViewById(R.id.ll_foodPercentage);
        LinearLayout llNap = (LinearLayout) dialog_templates.findViewById(R.id.llNap);
        final RadioButton rb0 = (RadioButton) dialog_templates.findViewById(R.id.rb0);
        final RadioButton rb25 = (RadioButton) dialog_templates.findViewById(R.id.rb25);
        final RadioButton rb50 = (RadioButton) dialog_templates.findViewById(R.id.rb50);
        final RadioButton rb75 = (RadioButton) dialog_templates.findViewById(R.id.rb75);
        final RadioButton rb100 = (RadioButton) dialog_templates.findViewById(R.id.rb100);
        TextView tvMedicationNoPreset = (TextView) dialog_templates.findViewById(R.id.tv_medicationNoPreset);
        etOther = (EditText) dialog_templates.findViewById(R.id.etOther);

        // Check position of category to select templates
        pos = -1;
        // The last matching id wins if the web list repeats a category.
        for (int i = 0; i < arrCategoryIDGlobal.size(); i++) {
            if (arrCategoryIDGlobal.get(i).equals(categoryID)) {
                pos = i;
            }
        }

        // One false flag per template, reset each time the dialog opens so earlier choices do not
        // carry over.
        arrIsCheckedGlobal.clear();

        if (pos > -1) {
            for (int i = 0; i < arrTemplateIDGlobal.get(pos).size(); i++) {
                arrIsCheckedGlobal.add(false);
            }
        }

        if (pos > -1) {
            // The adapter shares arrIsCheckedGlobal, so checks made in the list are the flags read
            // on submit.
            EvaluationTemplatesAdapter templatesAdapter = new EvaluationTemplatesAdapter(Add_Evaluation_New_2.this, arrTemplateIDGlobal.get(pos), arrTemplateNameGlobal.get(pos), arrIsCheckedGlobal);
            llTemplates.setAdapter(templatesAdapter);

            System.out.println("aa: " + arrTemplateIDGlobal.get(pos).size());
            System.out.println("aa: " + arrTemplateNameGlobal.get(pos).size());
            System.out.println("aa: " + arrIsCheckedGlobal.size());


        }

        // Extra controls depend on the category's position in the resource array: 0 rating, 3 food
        // share, 6 nap times. Positions 4 and 5 add nothing.
        if (categoryID.equals(arrCategoryID[0])) {
            // Category 1 (Activity)
            ratingBar1.setVisibility(View.VISIBLE);
        }
        if (categoryID.equals(arrCategoryID[3])) {
            // Category 4 (Food Status)
            ll_foodPercentage.setVisibility(View.VISIBLE);
        }
        if (categoryID.equals(arrCategoryID[5])) {
            // Category 6 (Moods)
        }
        if (categoryID.equals(arrCategoryID[4])) {
            // Category 5 (Medication)
        }
        if (categoryID.equals(arrCategoryID[6])) {
            // Category 7 (Nap)
            llNap.setVisibility(View.VISIBLE);

            tvSleepTime.setVisibility(View.VISIBLE);
            tvWakeUpTime.setVisibility(View.VISIBLE);

            // Height 0 with weight 2.6 shrinks the template list to leave room for the nap
            // controls.
            llTemplates.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.6f));

            // The wake-up spinners exist only for the nap category. Each selection position is
            // looked up in the same resource array used for the default.
            spHour1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    strHour1 = getResources().getStringArray(R.array.hours)[i];

                    System.out.println(strHour1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spMin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    strMin1 = getResources().getStringArray(R.array.minute)[i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spMeridiem1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    strMeridiem1 = getResources().getStringArray(R.array.meridiem)[i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        tv_dialogHeader.setText(categoryName);

        // The first time spinners apply to every category. They are sent as hour, minute and
        // timezone.
        spHour.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                strHour = getResources().getStringArray(R.array.hours)[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                strMin = getResources().getStringArray(R.array.minute)[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spMeridiem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                strMeridiem = getResources().getStringArray(R.array.meridiem)[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Reads the food radios, builds the wake-up text, validates the time and the template
        // choice, then submits.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each checked radio overwrites the value, so the last checked one in this order
                // wins.
                if (rb0.isChecked()) {
                    selectedFoodPercentage = "0";
                }
                if (rb25.isChecked()) {
                    selectedFoodPercentage = "25";
                }
                if (rb50.isChecked()) {
                    selectedFoodPercentage = "50";
                }
                if (rb75.isChecked()) {
                    selectedFoodPercentage = "75";
                }
                if (rb100.isChecked()) {
                    selectedFoodPercentage = "100";
                }

                // Builds for example "07:30 AM" from the wake-up spinner values.
                String strWakeUp = strHour1 + ":" + strMin1 + " " + strMeridiem1;

                // An untouched wake-up time is sent as an empty string.
                if (strWakeUp.equals("Hour:Min Time Zone")) {
                    strWakeUp = "";
                }


                // Checks run in order: hour, minute and meridiem must be chosen, then either a
                // checked template or typed text is needed. Checked templates take precedence over
                // etOther.
                if (strHour.equals("Hour")) {
                    Toast.makeText(Add_Evaluation_New_2.this, "Hour not selected", Toast.LENGTH_SHORT).show();
                } else if (strMin.equals("Min")) {
                    Toast.makeText(Add_Evaluation_New_2.this, "Minutes not selected", Toast.LENGTH_SHORT).show();
                } else if (strMeridiem.equals("Time Zone")) {
                    Toast.makeText(Add_Evaluation_New_2.this, "Time Zone not selected", Toast.LENGTH_SHORT).show();
                } else if (arrIsCheckedGlobal.contains(true)) {

                    sbTemplateID.delete(0, sbTemplateID.length());
                    Log.e("builder length", "" + sbTemplateID.length());

                    // Joins the checked ids. For example, ids 11 and 14 give "11,14,", and the
                    // call below drops the last comma.
                    for (int i = 0; i < arrTemplateIDGlobal.get(pos).size(); i++) {
                        if (arrIsCheckedGlobal.get(i)) {
                            sbTemplateID.append(arrTemplateIDGlobal.get(pos).get(i) + ",");
                        }
                    }

                    // The rating is sent as a float string such as "3.5". No file or note is sent
                    // from this dialog.
                    btnSubmit_WebService(dialog_templates, strHour, strMin, strMeridiem, ratingBar1.getRating() + "", selectedFoodPercentage, sbTemplateID.toString().substring(0, sbTemplateID.toString().length() - 1), "", "", "", strWakeUp);
                } else if (etOther.getText().toString().trim().length() == 0) {
                    Toast.makeText(Add_Evaluation_New_2.this, "Select or type template", Toast.LENGTH_SHORT).show();
                } else {
                    btnSubmit_WebService(dialog_templates, strHour, strMin, strMeridiem, ratingBar1.getRating() + "", selectedFoodPercentage, "", etOther.getText().toString(), "", "", strWakeUp);
                }

            }
        });

        dialog_templates.show();
        // Compares the id text "3" directly, not a resource position. That category gets nine
        // tenths of the screen height.
        if (categoryID.equals("3")) {
            dialog_templates.getWindow().setLayout(Config.screenWidth - 40, Config.screenHeight / 10 * 9);
        } else {
            dialog_templates.getWindow().setLayout(Config.screenWidth - 40, Config.screenHeight / 5 * 4);
        }

        // The category dialog closes once this dialog is up.
        dialogCategory.dismiss();
    }

    /**
     * Parses both times with "hh:mm aa" in Locale.US on the same day, so 11:00 PM sleep against
     * 06:00 AM wake-up gives k > 0 and the error text. A ParseException leaves str_error as it
     * was.
     */
    String compareDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);

        try {
            System.out.println(strHour + "  " + strHour1);
            // The parse needs real hour, minute and AM/PM values; the "Hour"/"Min" placeholders
            // throw ParseException.
            Date dateSleep = simpleDateFormat.parse(strHour + ":" + strMin + " " + strMeridiem);
            Date dateWakeUp = simpleDateFormat.parse(strHour1 + ":" + strMin1 + " " + strMeridiem1);

            System.out.println(dateSleep);
            System.out.println(dateWakeUp);

            // compareTo gives a negative value when sleep comes first, which is the only case that
            // clears the error.
            int k = dateSleep.compareTo(dateWakeUp);

            if (k > 0) {
                str_error = "Sleep Time should not be greater than Wake up Time";
            } else if (k == 0) {
                str_error = "Wake up Time should not be same as Sleep Time";
            } else {
                str_error = "";
            }

            System.out.println("str_error: " + str_error);
            System.out.println("k: " + k);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return str_error;
    }

    /**
     * Builds the dialog for the attachment category (position 1) or the note category (position
     * 2). Submit sends the current clock time with a file or the note text.
     */
    void dialogAttachmentAndNote(final String categoryID, String categoryName, final String[] arrCategoryID) {

        dialogAttachmentAndNotes = new Dialog(Add_Evaluation_New_2.this);
        dialogAttachmentAndNotes.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAttachmentAndNotes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAttachmentAndNotes.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogAttachmentAndNotes.setContentView(R.layout.dialog_attachment_and_notes);

        TextView tv_dialogHeader = (TextView) dialogAttachmentAndNotes.findViewById(R.id.tv_dialogHeader);
        TextView tv_text = (TextView) dialogAttachmentAndNotes.findViewById(R.id.tv_text);
        final EditText etNotes = (EditText) dialogAttachmentAndNotes.findViewById(R.id.etNotes);
        Button btnBrowse = (Button) dialogAttachmentAndNotes.findViewById(R.id.btnBrowse);
        LinearLayout llAttachment = (LinearLayout) dialogAttachmentAndNotes.findViewById(R.id.llAttachment);
        Button btnSubmit = (Button) dialogAttachmentAndNotes.findViewById(R.id.btnSubmit);
        // Kept in fields so onActivityResult can show the chosen file's name and preview.
        tvFileName = (TextView) dialogAttachmentAndNotes.findViewById(R.id.tvFileName);
        ivPrevAttachment = (ImageView) dialogAttachmentAndNotes.findViewById(R.id.ivPrevAttachment);

        tv_dialogHeader.setText(categoryName);
        // Reset so a file picked in an earlier dialog is not sent again. fileGlobal and fileExt
        // keep their old values until a new pick.
        isFileTaken = false;
        if (categoryID.equals(arrCategoryID[1])) {
            // Category 2 (Attachments)
            tv_text.setText("Add an attachment to send:");
            llAttachment.setVisibility(View.VISIBLE);
            etNotes.setVisibility(View.GONE);
        } else if (categoryID.equals(arrCategoryID[2])) {
            // Category 3 (Notes)
            tv_text.setText("What would you like to say?");
            llAttachment.setVisibility(View.GONE);
            etNotes.setVisibility(View.VISIBLE);
        }

        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calendar.HOUR runs 0–11, so 12:05 PM is sent as hour "0", minute "5" and "PM",
                // with no zero padding.
                Calendar cal = Calendar.getInstance();
                Log.e("AM_PM", "" + cal.get(Calendar.AM_PM));
                int AM_PM = cal.get(Calendar.AM_PM);
                String AMPM;
                if (AM_PM == Calendar.AM) {
                    AMPM = "AM";
                } else {
                    AMPM = "PM";
                }

                if (categoryID.equals(arrCategoryID[1])) {
                    if (isFileTaken) {
                        // Rating and food share are sent as "0". strBase64 is passed here, but the
                        // task sends the field value it encodes in onPreExecute.
                        btnSubmit_WebService(dialogAttachmentAndNotes, String.valueOf(cal.get(Calendar.HOUR)), String.valueOf(cal.get(Calendar.MINUTE)), AMPM, "0", "0", "", "", strBase64, fileExt, strHour1 + ":" + strMin1 + " " + strMeridiem1);
                    } else {
                        Toast.makeText(Add_Evaluation_New_2.this, "File not selected", Toast.LENGTH_SHORT).show();
                    }
                } else if (categoryID.equals(arrCategoryID[2])) {
                    if (etNotes.getText().toString().trim().length() == 0) {
                        Toast.makeText(Add_Evaluation_New_2.this, "Note is empty", Toast.LENGTH_SHORT).show();
                    } else {
                        btnSubmit_WebService(dialogAttachmentAndNotes, String.valueOf(cal.get(Calendar.HOUR)), String.valueOf(cal.get(Calendar.MINUTE)), AMPM, "0", "0", "", etNotes.getText().toString(), "", "", strHour1 + ":" + strMin1 + " " + strMeridiem1);
                    }
                }
            }
        });

        dialogAttachmentAndNotes.show();
        dialogAttachmentAndNotes.getWindow().setLayout(Config.screenWidth - 40, (Config.screenHeight / 3) * 2);

        dialogCategory.dismiss();
    }

    /**
     * Offers four ways to attach a file. Each starts an activity whose result is handled in
     * onActivityResult under its request code.
     */
    private void selectImage() {

        final CharSequence[] items = {"Take Photo", "Choose from Library", "Select File","Record Video", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(Add_Evaluation_New_2.this);
        builder.setTitle("Add attachment!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {

                    // The photo is written to a fixed name in the external download folder. The
                    // camera result branch finds it by that name.
                    File f = new File(Environment.getExternalStorageDirectory() + "/download");
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    File f2 = new File(f, "temp_capture.jpg");

                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f2));
                    startActivityForResult(takePicture, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else if (items[item].equals("Select File")) {
                    // Extensions passed to FileChooser under "filterFileExtension".
                    ArrayList<String> extensions = new ArrayList<String>();
                    extensions.add(".txt");
                    extensions.add(".doc");
                    extensions.add(".docx");
                    extensions.add(".pdf");
                    extensions.add(".xls");
                    extensions.add(".xlsx");
                    extensions.add(".mp3");
                    extensions.add(".mp4");
                    extensions.add(".ppt");
                    Intent intent4 = new Intent(Add_Evaluation_New_2.this, FileChooser.class);
                    intent4.putStringArrayListExtra("filterFileExtension", extensions);
                    startActivityForResult(intent4, FILE_CHOOSER);
                } else if (items[item].equals("Record Video")) {
                    personalCamera();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens CameraActivity with request code 1234. Its result carries the recorded file's path in
     * "videopath".
     */
    void personalCamera(){
        Intent intent = new Intent(Add_Evaluation_New_2.this, CameraActivity.class);
        startActivityForResult(intent,1234);

    }

    /**
     * Takes the picked or captured file and sets fileGlobal, fileExt, the name hint and the
     * preview. It marks isFileTaken only when the file passes the size limit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception, such as a missing extra or a null listing, is printed and the result is
        // dropped.
        try {
            // Cancelled or failed results change nothing.
            if (resultCode == RESULT_OK) {

                if (requestCode == REQUEST_CAMERA) {
                    Log.e("Activity result", "camera");
                    // Starts from the download folder and swaps in the captured file by name. If
                    // it is not found, fileGlobal stays the folder itself.
                    fileGlobal = new File(Environment.getExternalStorageDirectory() + "/download");

                    for (File temp : fileGlobal.listFiles()) {
                        if (temp.getName().equals("temp_capture.jpg")) {
                            fileGlobal = temp;
                            break;
                        }
                    }

                    // Integer division rounds down, so any size under 11 MB passes. For example,
                    // 10.9 MB counts as 10, while exactly 11,534,336 bytes counts as 11 and is
                    // refused.
                    long lengthInMB = fileGlobal.length() / 1024 / 1024;
                    if (lengthInMB <= 10) {
                        tvFileName.setHint(fileGlobal.getName());
                        // Text after the last dot. For example, "/x/a.b.jpg" gives "jpg", and a
                        // path with no dot gives the whole path.
                        fileExt = fileGlobal.getAbsolutePath().substring((fileGlobal.getAbsolutePath().lastIndexOf(".") + 1), fileGlobal.getAbsolutePath().length());

                        AQuery aQuery = new AQuery(this);
                        // AQuery decodes the file scaled to a width of 300 for the preview.
                        // isFileTaken is set only when that bitmap loads, and the bitmap is what
                        // gets uploaded for jpg files.
                        aQuery.id(ivPrevAttachment).image(fileGlobal, false, 300, new BitmapAjaxCallback() {
                            @Override
                            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                super.callback(url, iv, bm, status);

                                if (bm == null) {
                                    Toast.makeText(getApplicationContext(), "Out of memory error", Toast.LENGTH_SHORT).show();
                                } else {
                                    bmGlobal = bm;
                                    isFileTaken = true;
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "Image size exceeds to 10MB", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == SELECT_FILE) {
                    // Resolves the gallery content Uri to a file path through MediaStore. A null
                    // path stops here with a toast.
                    Uri selectedImageUri = data.getData();
                    String path = getPath(selectedImageUri, Add_Evaluation_New_2.this);
                    if (path == null) {
                        Toast.makeText(getApplicationContext(), "Unable to attach the selected image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    fileGlobal = new File(path);

                    long lengthInMB = fileGlobal.length() / 1024 / 1024;
                    if (lengthInMB <= 10) {
                        tvFileName.setHint(fileGlobal.getName());
                        fileExt = fileGlobal.getAbsolutePath().substring((fileGlobal.getAbsolutePath().lastIndexOf(".") + 1), fileGlobal.getAbsolutePath().length());

                        AQuery aQuery = new AQuery(this);
                        aQuery.id(ivPrevAttachment).image(fileGlobal, false, 300, new BitmapAjaxCallback() {
                            @Override
                            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                super.callback(url, iv, bm, status);

                                if (bm == null) {
                                    Toast.makeText(getApplicationContext(), "Out of memory error", Toast.LENGTH_SHORT).show();
                                } else {
                                    bmGlobal = bm;
                                    isFileTaken = true;
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "Select image upto 10MB", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == FILE_CHOOSER) {

                    // FileChooser returns the chosen file's path under "fileSelected".
                    fileGlobal = new File(data.getStringExtra("fileSelected"));


                    long lengthInMB = fileGlobal.length() / 1024 / 1024;
                    // Non-image files are marked ready at once. They are read from disk when the
                    // post starts.
                    if (lengthInMB <= 10) {
                        tvFileName.setHint(fileGlobal.getName());
                        fileExt = fileGlobal.getAbsolutePath().substring((fileGlobal.getAbsolutePath().lastIndexOf(".") + 1), fileGlobal.getAbsolutePath().length());

                        isFileTaken = true;
                    } else {
                        Toast.makeText(getApplicationContext(), "Select file upto 10MB", Toast.LENGTH_SHORT).show();
                    }

                } else if (requestCode == REQUEST_VIDEO) {

                    // The Uri's path is used directly as a file path.
                    Uri selectedVideoUri = data.getData();
                    String path = selectedVideoUri.getPath();

                    fileGlobal = new File(path);

                    System.out.println("path: " + path);

                    long lengthInMB = fileGlobal.length() / 1024 / 1024;
                    if (lengthInMB <= 10) {
                        tvFileName.setHint(fileGlobal.getName());
                        fileExt = fileGlobal.getAbsolutePath().substring((fileGlobal.getAbsolutePath().lastIndexOf(".") + 1), fileGlobal.getAbsolutePath().length());
                        isFileTaken = true;

                        ivPrevAttachment.setImageBitmap(ThumbnailUtils.createVideoThumbnail(fileGlobal.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND));
                    } else {

                        // An oversized video is only logged, and the UI thread then waits three
                        // seconds. No file is marked ready.
                        Log.e("Compression required", "current length is: " + lengthInMB + "MB");

                        Thread.sleep(3000);


                    }


                } else if(requestCode==1234){
                    // The recorder's file is accepted without a size check.
                    System.out.println("AJ: "+data.getStringExtra("videopath"));
                    fileGlobal = new File(data.getStringExtra("videopath"));
                    tvFileName.setHint(fileGlobal.getName());
                    fileExt = fileGlobal.getAbsolutePath().substring((fileGlobal.getAbsolutePath().lastIndexOf(".") + 1), fileGlobal.getAbsolutePath().length());
                    isFileTaken = true;
                    ivPrevAttachment.setImageBitmap(ThumbnailUtils.createVideoThumbnail(fileGlobal.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the Uri's MediaStore DATA column and returns the first row's value, which is null
     * when the column is empty. The cursor is closed in finally even when reading throws.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity.getContentResolver()
                .query(uri, projection, null, null, null);
        try {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            // The result of moveToFirst is not checked before reading.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Posts one activity entry for all checked students. The file is encoded on the UI thread in
     * onPreExecute and the request is sent in the background. Afterwards the screen resets to the
     * first spinner entry with nobody selected.
     */
    void btnSubmit_WebService(final Dialog dialog, final String hour, final String min, final String meridiem, final String rating, final String foodparcentage, final String tempId, final String temp_text, final String filestream, final String fileExtension, final String wakeUpTime) {

        new AsyncTask<Void, Void, String>() {
            ProgressDialog progressDialogSubmit;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialogSubmit = ProgressDialog.show(Add_Evaluation_New_2.this, "Posting...", "Please wait", true, false);
                progressDialogSubmit.show();

                if (isFileTaken) {
                    // The comparison is case-sensitive, so "JPG" takes the raw-file branch. JPEG
                    // images are re-encoded from bmGlobal at quality 100; other types are sent as
                    // their original file bytes.
                    if (fileExt.equals("jpg") || fileExt.equals("jpeg")) {
                        // Re-encodes the preview bitmap at JPEG quality 100, so the uploaded image
                        // has the preview's size, not the original file's.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmGlobal.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] b = baos.toByteArray();
                        System.out.println("IMAGE: " + b.length);

                        strBase64 = Base64.encodeBytes(b);
                    } else {
                            try {
                                // Copies the whole file into memory in 1 KB reads, then
                                // Base64-encodes it. The file is held as bytes and again as text.
                                int bufferSize = 1024;
                                FileInputStream is = new FileInputStream(fileGlobal);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                byte[] b = new byte[bufferSize];
                                int bytesRead;
                                while ((bytesRead = is.read(b)) != -1) {
                                    bos.write(b, 0, bytesRead);
                                }
                                strBase64 = Base64.encodeBytes(bos.toByteArray());
                                is.close();

                                Toast.makeText(getApplicationContext(), "Uploading.....", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Out of memory error", Toast.LENGTH_SHORT)
                                        .show();
                                progressDialogSubmit.dismiss();
                                // Cancelling from onPreExecute makes AsyncTask call onCancelled
                                // instead of onPostExecute, so the reset at the end of the task
                                // does not run for this attempt.
                                Log.e("Is AsyncTask Cancelled", "" + cancel(true));
                            }
                    }
                } else {
                    strBase64 = "";
                }

            }

            @Override
            protected String doInBackground(Void... voids) {

                SoapHelper_JSON helper = new SoapHelper_JSON();
                LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

                parameters.put("schoolid", m_schoolId);
                parameters.put("yearid", m_yearId);
                // "parentid" carries the comma-joined student ids with the trailing comma removed.
                parameters.put("parentid", stringBuilder_StudentID.toString().substring(0, stringBuilder_StudentID.toString().length() - 1));
                parameters.put("staffid", m_staffId);
                parameters.put("catid", selectedCategoryID);
                parameters.put("rating", rating);
                parameters.put("hour", hour);
                parameters.put("minute", min);
                parameters.put("timezone", meridiem);
                parameters.put("foodparcentage", foodparcentage);
                parameters.put("tempId", tempId);
                parameters.put("temp_text", temp_text);
                parameters.put("file_extns", fileExtension);
                // Sends the field filled in onPreExecute, not the filestream argument.
                parameters.put("filestream", strBase64);
                parameters.put("branchID", m_branchId);
                parameters.put("wakeuptime", wakeUpTime);

                String response = helper.getSoapRequest("http://tempuri.org/", "Mobile_AddtoPostActivityAndActivityDetails", "https://service.example/mobile/attendance.asmx", "http://tempuri.org/Mobile_AddtoPostActivityAndActivityDetails", parameters);

                Log.e("JSON STRING", response);

                return response;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialogSubmit.dismiss();

                String msg = "";
                // Maps the category id to a message word. For example, "3" gives "Food status",
                // and an id outside 1–7 leaves the word empty.
                if (selectedCategoryID.equals("1")) {
                    msg = "Activity";
                } else if (selectedCategoryID.equals("2")) {
                    msg = "Attachment";
                } else if (selectedCategoryID.equals("3")) {
                    msg = "Food status";
                } else if (selectedCategoryID.equals("4")) {
                    msg = "Medications";
                } else if (selectedCategoryID.equals("5")) {
                    msg = "Moods";
                } else if (selectedCategoryID.equals("6")) {
                    msg = "Naps";
                } else if (selectedCategoryID.equals("7")) {
                    msg = "Note";
                }

                // Treated as success when the response contains "success" or is empty.
                if (s.contains("success") || s.equals("")) {
                    Intent intent = new Intent(Add_Evaluation_New_2.this, ClassAttendenceDialog.class);
                    intent.putExtra("DisplayMessage", msg + " posted successfully");
                    startActivity(intent);
                } else {
                    Toast.makeText(Add_Evaluation_New_2.this, "Try again later. Something went wrong.", Toast.LENGTH_LONG).show();
                }

                // Clears the attachment flag, search text and every master flag, moves the spinner
                // to its first entry, and redraws all groups.
                isFileTaken = false;
                System.out.println("isPhotoTaken 3: " + isFileTaken);
                etSearch.setText("");
                sp_search.setSelection(0);
                // Check All, Set All Unchecked (false) at initial
                for (int i = 0; i < studentIsChecked.size(); i++) {
                    studentIsChecked.set(i, false);
                }

                sortStudents();
            }
        }.execute();

        // Runs right after execute, before the request finishes. The button label is reset and the
        // dialog closes while the post is still running.
        refreshButtonCheckAll(false);
        dialog.dismiss();
    }

    /**
     * Binds views, reads the ids from shared preferences, creates the conversation lists and
     * adjusts the layout. The search box and Select All button are hidden, and the spinner and
     * list get their weights.
     */
    void initialise() {
        lv_student = (ListView) findViewById(R.id.lv_student);
        m_dbMgr = DatabaseManager.getInstance(Add_Evaluation_New_2.this);
        // Missing keys fall back to "0".
        m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);

        m_branchId = m_sharedPref.getString("BranchId", "0");
        m_staffId = m_sharedPref.getString("StaffId", "0");
        m_schoolId = m_sharedPref.getString("SchoolId", "0");
        m_yearId = m_sharedPref.getString("YearId", "0");

        etSearch = (EditText) findViewById(R.id.etSearch);
        sp_search = (Spinner) findViewById(R.id.sp_search);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setText("Post");
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        arrPCNotificationIdDialog = new ArrayList<String>();
        arrPCcommentDialog = new ArrayList<String>();
        arrStaffnameDialog = new ArrayList<String>();
        arrStaffidDialog = new ArrayList<String>();
        arrStaffPhotoNameDialog = new ArrayList<String>();

        arrCommentidConversation = new ArrayList<String>();
        arrComentStatus = new ArrayList<String>();
        arrAddedDate = new ArrayList<String>();

        ((TextView) findViewById(R.id.tv_displayteachermenu_heading)).setText("Post Activity");

        btnAdd.setBackgroundResource(R.drawable.btn);

        // Hidden here, but the text watcher still fires when code calls setText.
        etSearch.setVisibility(View.GONE);

        // Height 0 with weight 9 lets the scroll area fill the space left by the other weighted
        // views.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 9;
        scrollView.setLayoutParams(lp);

        btnSelectAll.setVisibility(View.GONE);

        LinearLayout.LayoutParams lp_sp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp_sp.weight = 10;

        sp_search.setBackgroundResource(R.drawable.sp_2);
        sp_search.setLayoutParams(lp_sp);
    }

    /**
     * Closes the screen with the slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Binds one group's inner lists to a three-column grid. gridViewId is the group index, used to
     * find the header checkbox that carries the same id.
     */
    class MyAdapter extends BaseAdapter {

        Context context;
        LayoutInflater layoutInflater;
        ArrayList<String> StudentsNameList_Adapter;
        ArrayList<String> StudentsIdList_Adapter;
        ArrayList<String> studentPic_Adapter;
        ArrayList<String> studentClassID_Adapter;
        ArrayList<String> studentDivisionID_Adapter;
        ArrayList<String> studentClass_Adapter;
        ArrayList<String> studentDivision_Adapter;
        ArrayList<Boolean> studentIsChecked_Adapter;
        int gridViewId;

        /**
         * One holder field is reused across rows and reassigned on every getView call.
         */
        Holder holder;
        AQuery aQuery;

        public MyAdapter(Context context, ArrayList<String> StudentsNameList, ArrayList<String> StudentsIdList, ArrayList<String> studentPic, ArrayList<String> studentClassID, ArrayList<String> studentDivisionID, ArrayList<String> studentClass, ArrayList<String> studentDivision, ArrayList<Boolean> studentIsChecked, int gridViewId) {
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.StudentsNameList_Adapter = StudentsNameList;
            this.StudentsIdList_Adapter = StudentsIdList;
            this.studentPic_Adapter = studentPic;
            this.studentClassID_Adapter = studentClassID;
            this.studentDivisionID_Adapter = studentDivisionID;
            this.studentClass_Adapter = studentClass;
            this.studentDivision_Adapter = studentDivision;
            this.studentIsChecked_Adapter = studentIsChecked;

            this.gridViewId = gridViewId;
        }

        @Override
        public int getCount() {
            return StudentsIdList_Adapter.size();
        }

        @Override
        public Object getItem(int i) {
            return StudentsIdList_Adapter.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = layoutInflater.inflate(R.layout.row_evaluation_student_list, viewGroup, false);

                holder = new Holder();
                holder.ivUserPic = (ImageView) view.findViewById(R.id.ivUserPic);
                holder.progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
                holder.tvColor = (TextView) view.findViewById(R.id.tvColor);
                holder.tv_studentName = (TextView) view.findViewById(R.id.tv_studentName);
                holder.tv_class = (TextView) view.findViewById(R.id.tv_class);
                holder.tv_division = (TextView) view.findViewById(R.id.tv_division);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            // An empty picture value shows the placeholder. Otherwise AQuery loads the URL with
            // memory and file caching, shows the row's progress bar, and falls back to the
            // placeholder.
            if (studentPic_Adapter.get(i).equals("")) {
                holder.ivUserPic.setImageResource(R.drawable.student_no_photo);
            } else {
                aQuery = new AQuery(context);
                aQuery.id(holder.ivUserPic).progress(holder.progressBar1).image(studentPic_Adapter.get(i), true, true, 0, R.drawable.student_no_photo);
            }

            // Rows alternate two stripe colours by position.
            if (i % 2 == 0) {
                holder.tvColor.setBackgroundColor(context.getResources().getColor(R.color.KidBlue));
            } else {
                holder.tvColor.setBackgroundColor(context.getResources().getColor(R.color.Orange));
            }

            // The listener is replaced on each bind before setChecked below, so a recycled
            // checkbox never writes to the row it showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    studentIsChecked_Adapter.set(i, b);
                    MyAdapter.this.notifyDataSetChanged();

                    // Copies the new state to the first master entry with the same student id,
                    // which is what btnAdd reads.
                    for (int p = 0; p < StudentsIdList.size(); p++) {
                        if (StudentsIdList.get(p).equals(StudentsIdList_Adapter.get(i))) {
                            studentIsChecked.set(p, b);
                            break;
                        }
                    }

                    // Even children are headers. The loop finds the header whose checkbox id
                    // equals this grid's group index.
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        if (j % 2 == 0) {
                            LinearLayout ll = (LinearLayout) linearLayout.getChildAt(j);
                            CheckBox cb = (CheckBox) ll.getChildAt(1);

                            if (cb.getId() == gridViewId) {
                                // The header is checked only when every flag in this group is
                                // true. setChecked does not fire the header's click listener, so
                                // the group flags are not rewritten. The Select All label then
                                // follows this group alone.
                                if (studentIsChecked_Adapter.contains(false)) {
                                    cb.setChecked(false);
                                    refreshButtonCheckAll(false);
                                } else {
                                    cb.setChecked(true);
                                    refreshButtonCheckAll(true);
                                }
                                break;
                            } else {
                                System.out.println("else2");
                            }
                        }
                    }
                }
            });

            // If the stored flag differs from the checkbox, this call fires the listener above.
            // That syncs the master flags and the header after a bulk change.
            holder.checkBox.setChecked(studentIsChecked_Adapter.get(i));

            holder.tv_studentName.setText(StudentsNameList_Adapter.get(i));
            holder.tv_class.setText(studentClass_Adapter.get(i));
            holder.tv_division.setText(studentDivision_Adapter.get(i));

            return view;
        }

        class Holder {
            ImageView ivUserPic;
            ProgressBar progressBar1;
            TextView tvColor, tv_studentName;
            TextView tv_class, tv_division;
            CheckBox checkBox;
        }
    }
}
