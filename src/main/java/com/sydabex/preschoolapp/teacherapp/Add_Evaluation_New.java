/*
 * Lets a teacher pick students from a grouped, searchable grid and post an evaluation entry about
 * them to a SOAP web service. onCreate loads parallel student lists and class-division lists from
 * DatabaseManager. sortStudents, dd_sortStudents or temp_sortStudents then regroup the students
 * into the all_* lists that MyAdapter grids display: every group, the one group chosen in the
 * spinner, or the search matches. Check state lives in studentIsChecked; it is copied into the
 * group lists when they are built, and each row's checkbox listener writes it back. Post opens a
 * category dialog that fetches templates. A templates dialog or an attachment/note dialog then
 * collects the details, and btnSubmit_WebService encodes any attachment, sends the request and
 * resets the selection.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
public class Add_Evaluation_New extends Activity {

	/**
	 * Master student data as eight parallel lists: index j in every list describes the same
	 * student, so any add or remove must touch all eight together. studentIsChecked is the list
	 * the Post button reads when it collects the selected students.
	 */
	ArrayList<String> StudentsNameList = new ArrayList<String>();
	ArrayList<String> StudentsIdList = new ArrayList<String>();
	ArrayList<String> studentPic = new ArrayList<String>();
	ArrayList<String> studentClassID = new ArrayList<String>();
	ArrayList<String> studentDivisionID = new ArrayList<String>();
	ArrayList<String> studentClass = new ArrayList<String>();
	ArrayList<String> studentDivision = new ArrayList<String>();
	ArrayList<Boolean> studentIsChecked = new ArrayList<Boolean>();

	/**
	 * Students whose names match the search text, filled in afterTextChanged in the same parallel
	 * layout. Select All fills temp_studentIsChecked while a search is active.
	 */
	ArrayList<String> temp_StudentsNameList = new ArrayList<String>();
	ArrayList<String> temp_StudentsIdList = new ArrayList<String>();
	ArrayList<String> temp_studentPic = new ArrayList<String>();
	ArrayList<String> temp_studentClassID = new ArrayList<String>();
	ArrayList<String> temp_studentDivisionID = new ArrayList<String>();
	ArrayList<String> temp_studentClass = new ArrayList<String>();
	ArrayList<String> temp_studentDivision = new ArrayList<String>();
	ArrayList<Boolean> temp_studentIsChecked = new ArrayList<Boolean>();

	/**
	 * Students of the class and division chosen in the spinner. They are rebuilt on each spinner
	 * selection other than "All Class" and are the search pool while that group is selected.
	 */
	ArrayList<String> dd_StudentsNameList = new ArrayList<String>();
	ArrayList<String> dd_StudentsIdList = new ArrayList<String>();
	ArrayList<String> dd_studentPic = new ArrayList<String>();
	ArrayList<String> dd_studentClassID = new ArrayList<String>();
	ArrayList<String> dd_studentDivisionID = new ArrayList<String>();
	ArrayList<String> dd_studentClass = new ArrayList<String>();
	ArrayList<String> dd_studentDivision = new ArrayList<String>();
	ArrayList<Boolean> dd_studentIsChecked = new ArrayList<Boolean>();

	/**
	 * Students grouped for display: entry i of each outer list is the group shown for
	 * arr_cdaClassDivisionIDSORT entry i, and is handed as is to that group's MyAdapter. Setting a
	 * flag in a group list does not change studentIsChecked; the two are only joined through the
	 * row checkbox listener.
	 */
	ArrayList<ArrayList<String>> all_StudentsNameList = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> all_StudentsIdList = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> all_studentPic = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> all_studentClassID = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> all_studentDivisionID = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> all_studentClass = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> all_studentDivision = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<Boolean>> all_studentIsChecked = new ArrayList<ArrayList<Boolean>>();

	DatabaseManager m_dbMgr;
	SharedPreferences m_sharedPref;
	/**
	 * Ids read from shared preferences in initialise, each "0" when its key is missing, and sent
	 * with the web service calls.
	 */
	String m_branchId = "", m_staffId = "", m_schoolId = "", m_yearId = "";
	ListView lv_student;
	String selectedClassID = "", selectedDivisionID = "", selectedStudentID = "", selectedStudentName = "", m_commentId = "";
	Button btnAdd, btnSelectAll;
	LinearLayout linearLayout;
	EditText etSearch;
	LinearLayout.LayoutParams params_textView, params_checkBox;
	ScrollView scrollView;
	boolean isFirstTime = true;
	/**
	 * Class-division allocation as loaded from DatabaseManager; an id and a name at the same index
	 * belong to the same allocation.
	 */
	ArrayList<String> arr_cdaClassID, arr_cdaClassName, arr_cdaDivisionID, arr_cdaDivisionName;
	/**
	 * Unsorted HTML display labels and their "classId divisionId" keys, built index for index from
	 * the allocation lists.
	 */
	ArrayList<String> arr_cdaClassDivisionName = new ArrayList<String>(), arr_cdaClassDivisionID = new ArrayList<String>();
	/**
	 * Labels sorted alphabetically with their keys realigned to them, plus "All Class" with key "0
	 * 0" at index 0. The spinner shows these labels, so a spinner position is also an index into
	 * both lists.
	 */
	ArrayList<String> arr_cdaClassDivisionNameSORT = new ArrayList<String>(), arr_cdaClassDivisionIDSORT = new ArrayList<String>();
	/**
	 * Set from the spinner selection. selected_classID equal to "0" is the all-groups mode, on
	 * which the search, Select All and redraw code branch.
	 */
	String selected_classID = "", selected_divisionID = "", selected_className = "", selected_divisionName = "";
	Spinner sp_search;
	Dialog dialogCategory;
	Dialog dialog_templates;
	Dialog dialogConversation;
	String strBase64 = "";
	String selectedCategoryID = "";
	/**
	 * Template data from GetTemplatesByCategory: arrCategoryIDGlobal[k] is the category whose
	 * template ids and names are arrTemplateIDGlobal[k] and arrTemplateNameGlobal[k].
	 * arrIsCheckedGlobal holds one flag per template of the category open in the templates dialog.
	 */
	ArrayList<ArrayList<String>> arrTemplateIDGlobal = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> arrTemplateNameGlobal = new ArrayList<ArrayList<String>>();
	ArrayList<Boolean> arrIsCheckedGlobal = new ArrayList<Boolean>();
	ArrayList<String> arrCategoryIDGlobal = new ArrayList<String>();
	ArrayList<String> arrCategoryNameGlobal = new ArrayList<String>();
	/**
	 * Last food percentage chosen. It is kept across submits, so when no radio button is checked
	 * the previous value (at first "0") is sent.
	 */
	String selectedFoodPercentage = "0";
	/**
	 * Free-text template field of the current templates dialog, replaced each time that dialog is
	 * built.
	 */
	public static EditText etOther;
	TextView tvFileName;
	Dialog dialogAttachmentAndNotes;
	/**
	 * Comma-joined ids of the checked templates, emptied before each templates submit.
	 */
	StringBuilder sbTemplateID = new StringBuilder();
	/**
	 * Index into the *Global template lists for the category in the templates dialog, or -1 when
	 * the server data has no entry for it.
	 */
	int pos = -1;
	/**
	 * Preview bitmap from a camera or gallery result. For jpg/jpeg attachments it, not the file,
	 * is what gets encoded and uploaded.
	 */
	Bitmap bmGlobal = null;
	File fileGlobal;
	/**
	 * True once an attachment passes the size check and, for camera and gallery images, its
	 * preview bitmap has loaded. Cleared when the attachment dialog opens and after each submit.
	 */
	boolean isFileTaken = false;
	/**
	 * Extension after the last dot of the attachment path, e.g. "jpg" for temp_capture.jpg. The
	 * upload compares it case-sensitively with "jpg" and "jpeg".
	 */
	String fileExt = "";
	/**
	 * Value the next Select All press applies: true while the button offers select all, false
	 * while it offers deselect all. Only refreshButtonCheckAll changes it.
	 */
	boolean btn_check = true;
	TextView tv_parentName;
	ArrayList<String> arrPCcommentDialog, arrStaffnameDialog, arrStaffidDialog,
			arrStaffPhotoNameDialog, arrCommentidConversation, arrComentStatus,
			arrAddedDate, arrPCNotificationIdDialog;
	ListView dialog_lvConversation;
	EditText dialog_etReply;
	public static final int MEDIA_TYPE_VIDEO = 3;

	ProgressBar progressBar1;

	/**
	 * Sleep time parts from the templates dialog spinners, reset to each array's first entry
	 * whenever that dialog is built.
	 */
	String strHour, strMin, strMeridiem;
	/**
	 * Wake-up time parts from the nap spinners. The attachment and note dialogs also send them as
	 * wakeuptime, as left by the last templates dialog.
	 */
	String strHour1, strMin1, strMeridiem1;
	/**
	 * Selected student ids and names, each followed by a comma, e.g. "12,15,". Rebuilt on every
	 * Post press and read by the dialogs and the submit task after their last character is
	 * stripped.
	 */
	StringBuilder stringBuilder_StudentName;
	StringBuilder stringBuilder_StudentID;
	/**
	 * HTML prefixes placed before class and division names in spinner labels and group headers,
	 * which render them with Html.fromHtml.
	 */
	String strClass = "<b>Class:</b> ";
	String strDivision = "  <b>&nbsp &nbsp Division:</b> ";
	/**
	 * Result of compareDate: empty when the sleep time is before the wake-up time, otherwise the
	 * message to show.
	 */
	String str_error = "";

	/**
	 * Request codes matched in onActivityResult. A video recorded through personalCamera comes
	 * back under 1234.
	 */
	protected static final int REQUEST_CAMERA = 0;
	protected static final int SELECT_FILE = 1;
	protected static final int FILE_CHOOSER = 2;
	protected static final int REQUEST_VIDEO = 3;
	private Uri fileUri;

	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;

	ImageView ivPrevAttachment, dialog_ivSend;
	
	String workFolder = null;
	String demoVideoFolder = null;
	String demoVideoPath = null;
	String vkLogPath = null;
	private boolean commandValidationFailedFlag = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add__evaluation__new);
		// initialise must run first: it finds the views and opens m_dbMgr that the rest of
		// onCreate uses.
		initialise();
		
        // Shared layout params for every group header: the title is 80 px tall and takes the spare
        // width, and the group checkbox is 50 px tall with a right margin.
        params_textView = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 80);
        params_textView.weight = 1.0f;
        params_textView.topMargin = 5;
        params_textView.bottomMargin = 5;

        params_checkBox = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 50);
        params_checkBox.rightMargin = 15;        
        
        final ProgressDialog pd = ProgressDialog.show(Add_Evaluation_New.this,
				"Syncing data", "Please wait", true, false);
        pd.show();
       
        // The seven data lists are the manager's own list objects, read from its fields after
        // getAllStudentsNameList(). Changes made here are therefore made to the manager's lists
        // too.
        StudentsNameList = m_dbMgr.getAllStudentsNameList();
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

        // One unchecked flag per student, so studentIsChecked has the same length as the other
        // master lists.
        for (String grp : studentDivision) {
            studentIsChecked.add(false);
        }
        // Class ids come from getClassDivisionAllocation(), and the division ids and names are
        // read from manager fields after that call; all four lists must line up by index.
        arr_cdaClassID = m_dbMgr.getClassDivisionAllocation();
        arr_cdaDivisionID = m_dbMgr.dd_studentDivisionID;
        arr_cdaClassName = m_dbMgr.dd_studentClass;
        arr_cdaDivisionName = m_dbMgr.dd_studentDivision;

        for (int i = 0; i < arr_cdaClassName.size(); i++) {
            arr_cdaClassName.get(i).replace(arr_cdaClassName.get(i), strClass + arr_cdaClassName.get(i));
        }
        for (int i = 0; i < arr_cdaDivisionName.size(); i++) {
            arr_cdaDivisionName.get(i).replace(arr_cdaDivisionName.get(i), strDivision + arr_cdaDivisionName.get(i));
        }

        // Builds one label and one key per allocation. Example: class "Nursery", division "A", ids
        // 5 and 2 give the label "<b>Class:</b> Nursery  <b>&nbsp &nbsp Division:</b> A" and the
        // key "5 2". Ids containing a space would break the later split(" ").
        for (int i = 0; i < arr_cdaClassID.size(); i++) {
            arr_cdaClassDivisionName.add(strClass + arr_cdaClassName.get(i) + strDivision + arr_cdaDivisionName.get(i));
            arr_cdaClassDivisionID.add(arr_cdaClassID.get(i) + " " + arr_cdaDivisionID.get(i));

            arr_cdaClassDivisionNameSORT.add(strClass + arr_cdaClassName.get(i) + strDivision + arr_cdaDivisionName.get(i));
        }

        // All labels share the same prefix, so sorting orders them by class name, then division
        // name. Each sorted label then takes the key of every unsorted label equal to it, so keys
        // stay aligned with labels only while no two allocations share a label.
        Collections.sort(arr_cdaClassDivisionNameSORT);
        for (int i = 0; i < arr_cdaClassDivisionNameSORT.size(); i++) {
            for (int j = 0; j < arr_cdaClassDivisionName.size(); j++) {
                if (arr_cdaClassDivisionNameSORT.get(i).equals(arr_cdaClassDivisionName.get(j))) {
                    arr_cdaClassDivisionIDSORT.add(arr_cdaClassDivisionID.get(j));
                }
            }
        }

        // Inserted after sorting so that "All Class" stays first. Its key "0 0" makes
        // selected_classID "0", the all-groups mode.
        arr_cdaClassDivisionNameSORT.add(0, "All Class");
        arr_cdaClassDivisionIDSORT.add(0, "0 0");

        // Draws the all-groups view before the spinner listener is attached.
        sortStudents();

        SpinnerAdapter sca = new SpinnerAdapter(this, arr_cdaClassDivisionNameSORT);
        sp_search.setAdapter(sca);
        pd.dismiss();

        sp_search.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.White));
                ((TextView) parent.getChildAt(0)).setText(Html.fromHtml(arr_cdaClassDivisionNameSORT.get(position)));
                ((TextView) parent.getChildAt(0)).setTextSize(18);

                // Clearing the search runs afterTextChanged with the previous selected_classID
                // before the new selection is read below. All master checks are then cleared, so
                // changing the group drops any selection.
                etSearch.setText("");

                Collections.fill(studentIsChecked, false);
                refreshButtonCheckAll(false);

                // Labels and keys are split on spaces. For "All Class" and "0 0" this gives class
                // name "All", division name "Class" and both ids "0". For an HTML label the name
                // tokens are its first words, such as "<b>Class:</b>". The catch covers a label
                // with no space.
                String[] _name = arr_cdaClassDivisionNameSORT.get(position).split(" ");
                String[] _id = arr_cdaClassDivisionIDSORT.get(position).split(" ");

                selected_classID = _id[0];
                selected_divisionID = _id[1];
                selected_className = _name[0];
                try {
                    selected_divisionName = _name[1];
                } catch (Exception e) {
                    selected_divisionName = "";
                }

                // Key class "0" redraws every group. Otherwise dd_* is rebuilt from the students
                // whose class id and division id both match, and they are shown as one group.
                if (selected_classID.equals("0")) {
                    sortStudents();
                } else {
                    dd_StudentsNameList.clear();
                    dd_StudentsIdList.clear();
                    dd_studentPic.clear();
                    dd_studentClassID.clear();
                    dd_studentDivisionID.clear();
                    dd_studentClass.clear();
                    dd_studentDivision.clear();
                    dd_studentIsChecked.clear();

                    for (int j = 0; j < studentClassID.size(); j++) {
                        if (studentClassID.get(j).equals(selected_classID) && studentDivisionID.get(j).equals(selected_divisionID)) {
                            dd_StudentsNameList.add(StudentsNameList.get(j));
                            dd_StudentsIdList.add(StudentsIdList.get(j));
                            dd_studentPic.add(studentPic.get(j));
                            dd_studentClassID.add(studentClassID.get(j));
                            dd_studentDivisionID.add(studentDivisionID.get(j));
                            dd_studentClass.add(studentClass.get(j));
                            dd_studentDivision.add(studentDivision.get(j));
                            dd_studentIsChecked.add(studentIsChecked.get(j));
                        }
                    }
                    dd_sortStudents();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Collects each checked student from the master lists in master order.
                // classDivision ends up holding the last checked student's class and division.
                stringBuilder_StudentName = new StringBuilder();
                stringBuilder_StudentID = new StringBuilder();

                Log.e("stringbuilder", "" + stringBuilder_StudentID);
                String classDivision = "";
                for (int i = 0; i < studentIsChecked.size(); i++) {
                    Log.e("cont=" + i, "" + studentIsChecked.get(i));
                    if (studentIsChecked.get(i)) {
                        stringBuilder_StudentID.append(StudentsIdList.get(i) + ",");
                        stringBuilder_StudentName.append(StudentsNameList.get(i) + ",");
                        classDivision = studentClass.get(i) + "  " + studentDivision.get(i);
                    }
                }
                System.out.println("test: " + stringBuilder_StudentID.toString());
                System.out.println("test: " + stringBuilder_StudentName.toString());

                // split drops the trailing empty piece, so "12,15," counts as 2 students. An empty
                // builder means nothing is checked.
                if (stringBuilder_StudentID.toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Select atleast one student", Toast.LENGTH_SHORT).show();
                } else {
                    dialog_Evaluation_Category(stringBuilder_StudentID.toString().split(",").length, classDivision);
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Search is a case-insensitive substring match on names, lower-cased with the English
            // locale. An empty box restores the unfiltered view for the current mode. Otherwise
            // the matches are collected in temp_* for Select All, while temp_sortStudents repeats
            // the same match against the master lists to build the groups it draws.
            public void afterTextChanged(Editable s) {

                temp_StudentsNameList.clear();
                temp_StudentsIdList.clear();
                temp_studentPic.clear();
                temp_studentClassID.clear();
                temp_studentDivisionID.clear();
                temp_studentClass.clear();
                temp_studentDivision.clear();
                temp_studentIsChecked.clear();

                if (etSearch.getText().toString().equals("")) {
                    if (selected_classID.equals("0")) {
                        sortStudents();
                    } else {
                        dd_sortStudents();
                    }
                } else {
                    if (selected_classID.equals("0")) {
                        for (int i = 0; i < StudentsNameList.size(); i++) {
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
	
        //select all students
        btnSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Picks the flat list that matches what is on screen: search matches, the single
                // chosen group, or all students. Only the last case changes studentIsChecked
                // directly; in the others the master list is updated as each redrawn row's
                // checkbox listener writes its value back.
                if (etSearch.getText().toString().trim().length() != 0) {
                    Collections.fill(temp_studentIsChecked, btn_check);
                } else {
                    if (!selected_classID.equals("0")) {
                        Collections.fill(dd_studentIsChecked, btn_check);
                    } else {
                        Collections.fill(studentIsChecked, btn_check);
                    }
                }

                // Every group list is filled too, because the grids and header checkboxes are
                // drawn from them.
                for (int i = 0; i < all_studentIsChecked.size(); i++) {
                    Collections.fill(all_studentIsChecked.get(i), btn_check);
                }

                // Children of linearLayout alternate header, grid, header, grid: even indexes are
                // headers whose child 1 is the group checkbox, odd indexes are the grids.
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (i % 2 == 0) {
                        LinearLayout ll = (LinearLayout) linearLayout.getChildAt(i);
                        CheckBox cb = (CheckBox) ll.getChildAt(1);
                        cb.setChecked(btn_check);
                    }
                }

                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (i % 2 != 0) {
                        ExpandableHeightGridView gv = (ExpandableHeightGridView) linearLayout.getChildAt(i);
                        ((BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
                    }
                }

                // Flips the button label and btn_check, so the next press does the opposite.
                refreshButtonCheckAll(btn_check);
            }
        });
    }

    //inflate grid views dynamically (when -"all class" drop down is selected)
    void sortStudents() {
        // Regroups the master students under each sorted key, "0 0" included, then redraws through
        // refreshView, which dismisses pd. A student joins the group whose class id and division
        // id both match; a student matching no key is not shown.
        final ProgressDialog pd = ProgressDialog.show(Add_Evaluation_New.this,
                "Syncing data", "Please wait", true, false);
        pd.show();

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

            ArrayList<String> _StudentsNameList = new ArrayList<String>();
            ArrayList<String> _StudentsIdList = new ArrayList<String>();
            ArrayList<String> _studentPic = new ArrayList<String>();
            ArrayList<String> _studentClassID = new ArrayList<String>();
            ArrayList<String> _studentDivisionID = new ArrayList<String>();
            ArrayList<String> _studentClass = new ArrayList<String>();
            ArrayList<String> _studentDivision = new ArrayList<String>();
            ArrayList<Boolean> _studentIsChecked = new ArrayList<Boolean>();

            for (int j = 0; j < studentClassID.size(); j++) {
                if (studentClassID.get(j).equals(_selected_classID) && studentDivisionID.get(j).equals(_selected_divisionID)) {
                    System.out.println("Student Class Division Id: " + studentClassID.get(j) + " " + studentDivisionID.get(j));
                    System.out.println("Student Class Name: " + studentClass.get(j));
                    System.out.println("Student Division Name: " + studentDivision.get(j));

                    _StudentsNameList.add(StudentsNameList.get(j));
                    _StudentsIdList.add(StudentsIdList.get(j));
                    _studentPic.add(studentPic.get(j));
                    _studentClassID.add(studentClassID.get(j));
                    _studentDivisionID.add(studentDivisionID.get(j));
                    _studentClass.add(studentClass.get(j));
                    _studentDivision.add(studentDivision.get(j));
                    _studentIsChecked.add(studentIsChecked.get(j));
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
        refreshView(pd);
    }

    /**
     * Rebuilds linearLayout from the all_* lists. Each non-empty group adds a header (label with
     * student count and group checkbox) and then a three-column grid. The checkbox and the grid
     * both get id i, which the click handler and MyAdapter use to pair them. Empty groups add no
     * views.
     */
    private void refreshView(final ProgressDialog pd) {
        linearLayout.removeAllViews();

        for (int i = 0; i < arr_cdaClassDivisionIDSORT.size(); i++) {
            // pd is dismissed on each empty group and after the last group. The key list always
            // holds the "All Class" entry, so the loop runs at least once, and dismiss may be
            // called more than once.
            if (all_StudentsNameList.get(i).size() > 0) {
                LinearLayout ll_header = new LinearLayout(Add_Evaluation_New.this);
                ll_header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                ll_header.setOrientation(LinearLayout.HORIZONTAL);
                ll_header.setBackground(getResources().getDrawable(R.drawable.header_style));
                ll_header.setGravity(Gravity.CENTER);

                TextView textView = new TextView(Add_Evaluation_New.this);
                // Example header: a group of 12 students shows its rendered label followed by "
                // (12)".
                textView.setText(Html.fromHtml(arr_cdaClassDivisionNameSORT.get(i) + " (" + all_StudentsNameList.get(i).size() + ")"));
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(16);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params_textView);

                final ExpandableHeightGridView gridView = new ExpandableHeightGridView(Add_Evaluation_New.this);
                gridView.setId(i);
                gridView.setNumColumns(3);
                MyAdapter adapter3 = new MyAdapter(Add_Evaluation_New.this, all_StudentsNameList.get(i), all_StudentsIdList.get(i), all_studentPic.get(i), all_studentClassID.get(i), all_studentDivisionID.get(i), all_studentClass.get(i), all_studentDivision.get(i), all_studentIsChecked.get(i), i);
                gridView.setAdapter(adapter3);
                gridView.setExpanded(true);

                final CheckBox checkBox = new CheckBox(Add_Evaluation_New.this);
                checkBox.setId(i);
                checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.check_selector));
                checkBox.setLayoutParams(params_checkBox);
                // The header starts checked only when no student in its group is unchecked.
                if (!all_studentIsChecked.get(i).contains(false)) {
                    checkBox.setChecked(true);
                }

                checkBox.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only j equal to this group's index matches, since checkbox and grid
                        // share id i. Every flag in that group is set to the checkbox state and
                        // the grid is redrawn, which lets the row listeners copy the values into
                        // studentIsChecked.
                        for (int j = 0; j < arr_cdaClassDivisionIDSORT.size(); j++) {
                            if (checkBox.getId() == j) {
                                if (gridView.getId() == j) {
                                    for (int k = 0; k < all_studentIsChecked.get(j).size(); k++) {
                                        all_studentIsChecked.get(j).set(k, checkBox.isChecked());
                                    }
                                    ((BaseAdapter) (gridView.getAdapter())).notifyDataSetChanged();
                                }
                            }
                        }

                        // The Select All button offers deselect all while any group has a checked
                        // student.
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

                if (i == arr_cdaClassDivisionIDSORT.size() - 1) {
                    pd.dismiss();
                }
            } else {
                pd.dismiss();
            }
        }
    }

    //inflate grid view dynamically (when -"single class" drop down is selected)
    void dd_sortStudents() {

        // Builds a single group at index 0 from the students of selected_classID and
        // selected_divisionID, then draws it with dd_refreshView, which dismisses pd.
        final ProgressDialog pd = ProgressDialog.show(Add_Evaluation_New.this,
                "Syncing data", "Please wait", true, false);
        pd.show();

        all_StudentsNameList.clear();
        all_StudentsIdList.clear();
        all_studentPic.clear();
        all_studentClassID.clear();
        all_studentDivisionID.clear();
        all_studentClass.clear();
        all_studentDivision.clear();
        all_studentIsChecked.clear();

        ArrayList<String> _StudentsNameList = new ArrayList<String>();
        ArrayList<String> _StudentsIdList = new ArrayList<String>();
        ArrayList<String> _studentPic = new ArrayList<String>();
        ArrayList<String> _studentClassID = new ArrayList<String>();
        ArrayList<String> _studentDivisionID = new ArrayList<String>();
        ArrayList<String> _studentClass = new ArrayList<String>();
        ArrayList<String> _studentDivision = new ArrayList<String>();
        ArrayList<Boolean> _studentIsChecked = new ArrayList<Boolean>();

        for (int j = 0; j < studentClassID.size(); j++) {
            if (studentClassID.get(j).equals(selected_classID) && studentDivisionID.get(j).equals(selected_divisionID)) {
                _StudentsNameList.add(StudentsNameList.get(j));
                _StudentsIdList.add(StudentsIdList.get(j));
                _studentPic.add(studentPic.get(j));
                _studentClassID.add(studentClassID.get(j));
                _studentDivisionID.add(studentDivisionID.get(j));
                _studentClass.add(studentClass.get(j));
                _studentDivision.add(studentDivision.get(j));
                _studentIsChecked.add(studentIsChecked.get(j));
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

        dd_refreshView(pd);
    }

    /**
     * Draws the one group at index 0, titled with the label at the spinner's current position. pd
     * is dismissed at the end whether or not the group has students, so an empty class shows no
     * views.
     */
    private void dd_refreshView(final ProgressDialog pd) {
        linearLayout.removeAllViews();
        int i = 0;
        if (all_StudentsNameList.get(i).size() > 0) {
            LinearLayout ll_header = new LinearLayout(Add_Evaluation_New.this);
            ll_header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ll_header.setOrientation(LinearLayout.HORIZONTAL);
            ll_header.setBackground(getResources().getDrawable(R.drawable.header_style));
            ll_header.setGravity(Gravity.CENTER);

            TextView textView = new TextView(Add_Evaluation_New.this);
            textView.setText(Html.fromHtml(arr_cdaClassDivisionNameSORT.get(sp_search.getSelectedItemPosition()) + " (" + all_StudentsNameList.get(i).size() + ")"));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params_textView);

            final ExpandableHeightGridView gridView = new ExpandableHeightGridView(Add_Evaluation_New.this);
            gridView.setId(i);
            gridView.setNumColumns(3);
            MyAdapter adapter3 = new MyAdapter(Add_Evaluation_New.this, all_StudentsNameList.get(i), all_StudentsIdList.get(i), all_studentPic.get(i), all_studentClassID.get(i), all_studentDivisionID.get(i), all_studentClass.get(i), all_studentDivision.get(i), all_studentIsChecked.get(i), i);
            gridView.setAdapter(adapter3);
            gridView.setExpanded(true);

            final CheckBox checkBox = new CheckBox(Add_Evaluation_New.this);
            checkBox.setId(i);
            checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.check_selector));
            checkBox.setLayoutParams(params_checkBox);
            if (!all_studentIsChecked.get(i).contains(false)) {
                checkBox.setChecked(true);
            }

            checkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checkbox and grid ids are 0 here, so only j = 0 matches.
                    for (int j = 0; j < arr_cdaClassDivisionIDSORT.size(); j++) {
                        if (checkBox.getId() == j) {
                            if (gridView.getId() == j) {
                                for (int k = 0; k < all_studentIsChecked.get(j).size(); k++) {
                                    all_studentIsChecked.get(j).set(k, checkBox.isChecked());
                                }
                                ((BaseAdapter) (gridView.getAdapter())).notifyDataSetChanged();
                            }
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
        pd.dismiss();
    }
 
    //inflate grid views dynamically (while searching using edit text)
    void temp_sortStudents(String selectedClassId) {
        // Builds the search groups straight from the master lists, keeping students whose name
        // contains the search text. With selectedClassId "0" each sorted key gets its own matches.
        // Otherwise every group entry is filled with the same matches from the chosen class and
        // division, and temp_refreshView shows only the first of them.
        final ProgressDialog pd = ProgressDialog.show(Add_Evaluation_New.this,
				"Syncing data", "Please wait", true, false);
        pd.show();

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

			ArrayList<String> _StudentsNameList = new ArrayList<String>();
			ArrayList<String> _StudentsIdList = new ArrayList<String>();
            ArrayList<String> _studentPic = new ArrayList<String>();
            ArrayList<String> _studentClassID = new ArrayList<String>();
            ArrayList<String> _studentDivisionID = new ArrayList<String>();
            ArrayList<String> _studentClass = new ArrayList<String>();
            ArrayList<String> _studentDivision = new ArrayList<String>();
            ArrayList<Boolean> _studentIsChecked = new ArrayList<Boolean>();

			if (selectedClassId.equals("0")) {
                for (int j = 0; j < studentClassID.size(); j++) {
                    if (studentClassID.get(j).equals(_selected_classID) && studentDivisionID.get(j).equals(_selected_divisionID)) {
                        if (StudentsNameList.get(j).toLowerCase(Locale.ENGLISH).contains(etSearch.getText().toString().toLowerCase(Locale.ENGLISH))) {
                            _StudentsNameList.add(StudentsNameList.get(j));
                            _StudentsIdList.add(StudentsIdList.get(j));
                            _studentPic.add(studentPic.get(j));
                            _studentClassID.add(studentClassID.get(j));
                            _studentDivisionID.add(studentDivisionID.get(j));
                            _studentClass.add(studentClass.get(j));
                            _studentDivision.add(studentDivision.get(j));
                            _studentIsChecked.add(studentIsChecked.get(j));
                        }
                    }
                }
			} else {
                for (int j = 0; j < studentClassID.size(); j++) {
                    if (studentClassID.get(j).equals(selected_classID) && studentDivisionID.get(j).equals(selected_divisionID)) {
                        if (StudentsNameList.get(j).toLowerCase(Locale.ENGLISH).contains(etSearch.getText().toString().toLowerCase(Locale.ENGLISH))) {
                            _StudentsNameList.add(StudentsNameList.get(j));
                            _StudentsIdList.add(StudentsIdList.get(j));
                            _studentPic.add(studentPic.get(j));
                            _studentClassID.add(studentClassID.get(j));
                            _studentDivisionID.add(studentDivisionID.get(j));
                            _studentClass.add(studentClass.get(j));
                            _studentDivision.add(studentDivision.get(j));
                            _studentIsChecked.add(studentIsChecked.get(j));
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
        temp_refreshView(pd, selectedClassId);
    }

    /**
     * Draws the groups as refreshView does. In all-groups mode each header uses its own label. In
     * single-class mode it uses the spinner's label, and after the first non-empty group i is
     * pushed past the end so the identical groups after it are not drawn.
     */
    private void temp_refreshView(final ProgressDialog pd, String selectedClassId) {
        linearLayout.removeAllViews();

        for (int i = 0; i < arr_cdaClassDivisionIDSORT.size(); i++) {
            if (all_StudentsNameList.get(i).size() > 0) {
                LinearLayout ll_header = new LinearLayout(Add_Evaluation_New.this);
                ll_header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                ll_header.setOrientation(LinearLayout.HORIZONTAL);
                ll_header.setBackground(getResources().getDrawable(R.drawable.header_style));
                ll_header.setGravity(Gravity.CENTER);

                TextView textView = new TextView(Add_Evaluation_New.this);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16);
                textView.setTextColor(Color.WHITE);
                textView.setLayoutParams(params_textView);

                if (selectedClassId.equals("0")) {
                    textView.setText(Html.fromHtml(arr_cdaClassDivisionNameSORT.get(i) + " (" + all_StudentsNameList.get(i).size() + ")"));
                } else {
                    textView.setText(Html.fromHtml(arr_cdaClassDivisionNameSORT.get(sp_search.getSelectedItemPosition()) + " (" + all_StudentsNameList.get(i).size() + ")"));
                }

                final ExpandableHeightGridView gridView = new ExpandableHeightGridView(Add_Evaluation_New.this);
                gridView.setId(i);
                gridView.setNumColumns(3);
                MyAdapter adapter3 = new MyAdapter(Add_Evaluation_New.this, all_StudentsNameList.get(i), all_StudentsIdList.get(i), all_studentPic.get(i), all_studentClassID.get(i), all_studentDivisionID.get(i), all_studentClass.get(i), all_studentDivision.get(i), all_studentIsChecked.get(i), i);
                gridView.setAdapter(adapter3);
                gridView.setExpanded(true);

                final CheckBox checkBox = new CheckBox(Add_Evaluation_New.this);
                checkBox.setId(i);
                checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.check_selector));
                checkBox.setLayoutParams(params_checkBox);
                if (!all_studentIsChecked.get(i).contains(false)) {
                    checkBox.setChecked(true);
                }

                checkBox.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < arr_cdaClassDivisionIDSORT.size(); j++) {
                            if (checkBox.getId() == j) {
                                if (gridView.getId() == j) {
                                    for (int k = 0; k < all_studentIsChecked.get(j).size(); k++) {
                                        all_studentIsChecked.get(j).set(k, checkBox.isChecked());
                                    }
                                    ((BaseAdapter) (gridView.getAdapter())).notifyDataSetChanged();
                                }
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

                // Setting i to the size ends the loop after this iteration.
                if (!selectedClassId.equals("0")) {
                    i = arr_cdaClassDivisionIDSORT.size();
                }

            }
        }

        // Unlike refreshView, pd is dismissed once, after the loop.
        pd.dismiss();
    }


    /**
     * Grid adapter for one group. It holds the group's lists themselves, so flags set by the
     * header checkbox or by Select All show on the next redraw. gridViewId is the group index,
     * used to find the header checkbox with the same id.
     */
    class MyAdapter extends BaseAdapter {

        ArrayList<String> StudentsNameList_Adapter, StudentsIdList_Adapter, studentPic_Adapter;
		ArrayList<String> studentClassID_Adapter, studentDivisionID_Adapter, studentClass_Adapter, studentDivision_Adapter;
        ArrayList<Boolean> studentIsChecked_Adapter;
        LayoutInflater layoutInflater;
        Context context;
        int gridViewId;
        Holder holder;
        AQuery aQuery;

        public MyAdapter(Context context, ArrayList<String> StudentsNameList, ArrayList<String> StudentsIdList, ArrayList<String> studentPic, ArrayList<String> studentClassID, ArrayList<String> studentDivisionID, ArrayList<String> studentClass, ArrayList<String> studentDivision, ArrayList<Boolean> studentIsChecked, int gridViewId) {

            this.context = context;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no view is passed in, and its child views are kept in a
            // Holder tag; a passed-in view is rebound below. holder is a field, overwritten on
            // every call.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.row_evaluation_student_list, parent, false);

                holder = new Holder();

                holder.ivUserPic = (ImageView) convertView.findViewById(R.id.ivUserPic);
                holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder.tvColor = (TextView) convertView.findViewById(R.id.tvColor);
                holder.tv_studentName = (TextView) convertView.findViewById(R.id.tv_studentName);
                holder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
                holder.tv_division = (TextView) convertView.findViewById(R.id.tv_division);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }

            //=====FOR IMAGES====
            if (studentPic_Adapter.get(position).equals("")) {
                holder.ivUserPic.setImageResource(R.drawable.student_no_photo);
            } else {
                aQuery = new AQuery(context);
                aQuery.id(holder.ivUserPic).progress(holder.progressBar1).image(studentPic_Adapter.get(position), true, true, 0, R.drawable.student_no_photo);
            }

            // The colour strip alternates by position: even rows KidBlue, odd rows Orange.
            if (position % 2 == 0) {
                holder.tvColor.setBackgroundColor(context.getResources().getColor(R.color.KidBlue));
            } else {
                holder.tvColor.setBackgroundColor(context.getResources().getColor(R.color.Orange));
            }

            // The listener is attached before setChecked below. When a reused checkbox changes
            // state during binding, the callback then writes this row's own flag, not the flag of
            // the row the view showed before.
            holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Updates the group flag, then the master flag of the first student with the
                    // same id. The unqualified StudentsIdList and studentIsChecked here are the
                    // activity's fields.
                    studentIsChecked_Adapter.set(position, isChecked);
                    notifyDataSetChanged();

                    for (int i = 0; i < StudentsIdList.size(); i++) {
                        if (StudentsIdList.get(i).equals(StudentsIdList_Adapter.get(position))) {
                            studentIsChecked.set(i, isChecked);
                            break;
                        }
                    }

                    // Finds the header whose checkbox id equals gridViewId and checks it only if
                    // no student in this group is unchecked. Setting it this way does not run its
                    // click handler, so the other rows are left as they are. The Select All label
                    // then follows this group alone.
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        if (i % 2 == 0) {
                            LinearLayout ll = (LinearLayout) linearLayout.getChildAt(i);
                            CheckBox cb = (CheckBox) ll.getChildAt(1);
                            if (cb.getId() == gridViewId) {
                                boolean isContainTrue = false;
                                if (studentIsChecked_Adapter.contains(false)) {
                                    cb.setChecked(false);
                                } else {
                                    cb.setChecked(true);
                                    isContainTrue = true;
                                }
                                refreshButtonCheckAll(isContainTrue);
                                break;
                            } else {
                                System.out.println("else2");
                            }
                        }
                    }
                }
            });

            // Binding the row's flag; when the state changes, this runs the listener above.
            holder.checkBox.setChecked(studentIsChecked_Adapter.get(position));
            holder.tv_studentName.setText(StudentsNameList_Adapter.get(position));
            holder.tv_class.setText(studentClass_Adapter.get(position));
            holder.tv_division.setText(studentDivision_Adapter.get(position));

            return convertView;
        }

        @Override
        public int getCount() {
            // Counted by the id list; every list of a group has the same length.
            return StudentsIdList_Adapter.size();
        }

        @Override
        public Object getItem(int position) {
            return StudentsIdList_Adapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class Holder {
            ImageView ivUserPic;
            ProgressBar progressBar1;
            TextView tvColor;
            TextView tv_studentName;
            TextView tv_class;
            TextView tv_division;
            CheckBox checkBox;
        }
    }

    /**
     * true means something is selected: the button offers deselect all and the next press clears.
     * false offers select all.
     */
    void refreshButtonCheckAll(boolean bool) {
        if (bool) {
            btn_check = false;
            btnSelectAll.setText(getResources().getString(R.string.deselect_all));
        } else {
            btn_check = true;
            btnSelectAll.setText(getResources().getString(R.string.select_all));
        }
    }

    /**
     * Shows the category picker for the selected students. Category ids and names come from
     * string-array resources; the network call only refreshes the *Global template lists that
     * dialog_templates reads later. The grid click listener is attached at once while the task
     * runs, and each picked category is routed by its index in the resource array.
     */
    void dialog_Evaluation_Category(final int noOfSelectedStudent, final String classDivision) {

        final String[] arrCategoryID = getResources().getStringArray(R.array.evaluatuion_category_id);
        final String[] arrCategoryName = getResources().getStringArray(R.array.evaluatuion_category_name);

        dialogCategory = new Dialog(Add_Evaluation_New.this);
        dialogCategory.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCategory.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogCategory.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogCategory.setContentView(R.layout.activity_select_evaluation_category);

        final GridView gridView_Category = (GridView) dialogCategory.findViewById(R.id.gridView_Category);
        final TextView tv_displayteachermenu_heading = (TextView) dialogCategory.findViewById(R.id.tv_displayteachermenu_heading);

        new AsyncTask<Void, Void, Void>() {

            ProgressDialog m_progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Modal, non-cancelable progress dialog shown while the templates load.
                m_progressDialog = ProgressDialog.show(Add_Evaluation_New.this, "Syncing data", "Please wait", true, false);
                m_progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Runs on a background thread, sends schoolid and yearid, and gets the JSON back
                // as the SOAP result text.
                SoapHelper_JSON helper = new SoapHelper_JSON();
                LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

                parameters.put("schoolid", m_schoolId);
                parameters.put("yearid", m_yearId);

                String response = helper.getSoapRequest("http://tempuri.org/", "GetTemplatesByCategory", "https://api.example/mobile/attendance.asmx", "http://tempuri.org/GetTemplatesByCategory", parameters);

                // On an empty response the *Global lists are not recreated. They keep the previous
                // call's data, or stay empty if no earlier call succeeded, and dialog_templates
                // reads them.
                if (!response.equals("")) {

                    // Fresh lists are assigned before parsing. For each category, its template ids
                    // and names are appended at the same index as the category.
                    arrCategoryIDGlobal = new ArrayList<String>();
                    arrCategoryNameGlobal = new ArrayList<String>();
                    arrTemplateIDGlobal = new ArrayList<ArrayList<String>>();
                    arrTemplateNameGlobal = new ArrayList<ArrayList<String>>();
                    arrIsCheckedGlobal = new ArrayList<Boolean>();

                    try {

                        JSONObject jobjRoot = new JSONObject(response);
                        JSONArray TemplateList_json = jobjRoot.getJSONArray("TemplateList");

                        if (TemplateList_json.length() == 0) {
                            // toasts must be shown on the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(Add_Evaluation_New.this, "Templates not found for categories", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        for (int i = 0; i < TemplateList_json.length(); i++) {
                            JSONObject obj = TemplateList_json.getJSONObject(i);
                            arrCategoryIDGlobal.add(obj.getString("CategoryId"));
                            arrCategoryNameGlobal.add(obj.getString("CategoryName"));

                            JSONArray TemplateList = obj.getJSONArray("TemplateList");
                            ArrayList<String> arrTempID = new ArrayList<String>();
                            ArrayList<String> arrTempName = new ArrayList<String>();

                            for (int j = 0; j < TemplateList.length(); j++) {
                                JSONObject obj2 = TemplateList.getJSONObject(j);
                                arrTempID.add(obj2.getString("tempID"));
                                arrTempName.add(obj2.getString("TemplateName"));
                            }
                            arrTemplateIDGlobal.add(arrTempID);
                            arrTemplateNameGlobal.add(arrTempName);
                        }

                    } catch (JSONException e) {
                        // A malformed response leaves the lists filled up to the failing entry and
                        // shows an error toast.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Add_Evaluation_New.this, "Internet connection error", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                m_progressDialog.dismiss();

                // Drops the trailing comma and counts the ids. With one student the heading shows
                // that student's name and the header block is set to 150 px tall.
                if (stringBuilder_StudentID.toString().substring(0, stringBuilder_StudentID.toString().length() - 1).split(",").length == 1) {
                    tv_displayteachermenu_heading.setText(stringBuilder_StudentName.toString().substring(0, stringBuilder_StudentName.toString().length() - 1) + "\nActivity Options");
                    RelativeLayout rl = (RelativeLayout) dialogCategory.findViewById(R.id.rl);
                    ViewGroup.LayoutParams params = rl.getLayoutParams();
                    params.height = 150;
                    rl.setLayoutParams(params);
                } else {
                    tv_displayteachermenu_heading.setText("Activity Options");
                }

                EvaluationCategoryAdapter adapter = new EvaluationCategoryAdapter(Add_Evaluation_New.this, arrCategoryID, arrCategoryName, noOfSelectedStudent);
                gridView_Category.setAdapter(adapter);

                dialogCategory.show();
                // The size is set after show. For example, a 1080×1920 screen gives a 1040×1536
                // dialog (1920 / 5 = 384, × 4).
                dialogCategory.getWindow().setLayout(Config.screenWidth - 40, (Config.screenHeight / 5) * 4);
            }

        }.execute();

        gridView_Category.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Routing by resource index: entries 1 and 2 open the attachment or note dialog,
                // and entry 7 opens Evaluation_Of_Student with the comma-stripped ids and
                // classDivision. Every other entry opens the templates dialog, so the category
                // array needs at least eight entries.
                selectedCategoryID = arrCategoryID[position];

                if (arrCategoryID[position].equals(arrCategoryID[1])) {
                    dialogAttachmentAndNote(arrCategoryID[position], arrCategoryName[position], arrCategoryID);
                } else if (arrCategoryID[position].equals(arrCategoryID[2])) {
                    dialogAttachmentAndNote(arrCategoryID[position], arrCategoryName[position], arrCategoryID);
                } else if (arrCategoryID[position].equals(arrCategoryID[7])) {
                    Intent intent = new Intent(Add_Evaluation_New.this, Evaluation_Of_Student.class);
                    intent.putExtra("studentId", stringBuilder_StudentID.toString().substring(0, stringBuilder_StudentID.toString().length() - 1));
                    intent.putExtra("classDivision", classDivision);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    dialog_templates(arrCategoryID[position], arrCategoryName[position], arrCategoryID);
                }
            }
        });
    }

    /**
     * Builds the templates dialog for one category: a checklist of that category's templates, a
     * free-text field and a sleep time. Extra controls are chosen by the category's index in
     * arrCategoryID: a rating bar for 0, food percentages for 3, and nap times for 6. Submit
     * checks the time and sends either the checked template ids or the typed text.
     */
    void dialog_templates(String categoryID, String categoryName, final String[] arrCategoryID) {

        // Time parts are reset to the first item of each array; the submit handler compares them
        // with "Hour", "Min" and "Time Zone".
        strHour = getResources().getStringArray(R.array.hours)[0];
        strMin = getResources().getStringArray(R.array.minute)[0];
        strMeridiem = getResources().getStringArray(R.array.meridiem)[0];
        strHour1 = getResources().getStringArray(R.array.hours)[0];
        strMin1 = getResources().getStringArray(R.array.minute)[0];
        strMeridiem1 = getResources().getStringArray(R.array.meridiem)[0];
        dialog_templates = new Dialog(Add_Evaluation_New.this);
        dialog_templates.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_templates.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_templates.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog_templates.setContentView(R.layout.dialog_add_evaluation);
        TextView tv_dialogHeader = (TextView) dialog_templates.findViewById(R.id.tv_dialogHeader);
        TextView tvSleepTime = (TextView) dialog_templates.findViewById(R.id.tvSleepTime);
        TextView tvWakeUpTime = (TextView) dialog_templates.findViewById(R.id.tvWakeUpTime);
        Spinner spHour = (Spinner) dialog_templates.findViewById(R.id.spHour);
        Spinner spMin = (Spinner) dialog_templates.findViewById(R.id.spMin);
        Spinner spMeridiem = (Spinner) dialog_templates.findViewById(R.id.spMeridiem);
        Spinner spHour1 = (Spinner) dialog_templates.findViewById(R.id.spHour1);
        Spinner spMin1 = (Spinner) dialog_templates.findViewById(R.id.spMin1);
        Spinner spMeridiem1 = (Spinner) dialog_templates.findViewById(R.id.spMeridiem1);
        ListView llTemplates = (ListView) dialog_templates.findViewById(R.id.llTemplates);
        final RatingBar ratingBar1 = (RatingBar) dialog_templates.findViewById(R.id.ratingBar1);
        Button btnSubmit = (Button) dialog_templates.findViewById(R.id.btnSubmit);
        LinearLayout ll_foodPercentage = (LinearLayout) dialog_templates.findViewById(R.id.ll_foodPercentage);
        LinearLayout llNap = (LinearLayout) dialog_templates.findViewById(R.id.llNap);
        final RadioButton rb0 = (RadioButton) dialog_templates.findViewById(R.id.rb0);
        final RadioButton rb25 = (RadioButton) dialog_templates.findViewById(R.id.rb25);
        final RadioButton rb50 = (RadioButton) dialog_templates.findViewById(R.id.rb50);
        final RadioButton rb75 = (RadioButton) dialog_templates.findViewById(R.id.rb75);
        final RadioButton rb100 = (RadioButton) dialog_templates.findViewById(R.id.rb100);
        TextView view1 = (TextView) dialog_templates.findViewById(R.id.tv_medicationNoPreset);
        etOther = (EditText) dialog_templates.findViewById(R.id.etOther);

        // Finds the last category in the server data with this id. If there is none, pos stays -1
        // and the template list gets no adapter.
        pos = -1;

        for (int i = 0; i < arrCategoryIDGlobal.size(); i++) {
            if (arrCategoryIDGlobal.get(i).equals(categoryID)) {
                pos = i;
            }
        }

        // Flags are rebuilt as one false per template. The same list object goes to the adapter
        // and is read on submit, so it is cleared in place rather than replaced.
        arrIsCheckedGlobal.clear();
        if (pos > -1) {
            for (int i = 0; i < arrTemplateIDGlobal.get(pos).size(); i++) {
                arrIsCheckedGlobal.add(false);
            }
        }

        if (pos > -1) {
            EvaluationTemplatesAdapter templatesAdapter = new EvaluationTemplatesAdapter(Add_Evaluation_New.this, arrTemplateIDGlobal.get(pos), arrTemplateNameGlobal.get(pos), arrIsCheckedGlobal);
            llTemplates.setAdapter(templatesAdapter);
            System.out.println("aa: " + arrTemplateIDGlobal.get(pos).size());
            System.out.println("aa: " + arrTemplateNameGlobal.get(pos).size());
            System.out.println("aa: " + arrIsCheckedGlobal.size());
        }

        if (categoryID.equals(arrCategoryID[0])) {
            ratingBar1.setVisibility(View.VISIBLE);
        }

        if (categoryID.equals(arrCategoryID[3])) {
            ll_foodPercentage.setVisibility(View.VISIBLE);
        }

        if (categoryID.equals(arrCategoryID[5])) {
        }

        if (categoryID.equals(arrCategoryID[4])) {
        }

        if (categoryID.equals(arrCategoryID[6])) {
            llNap.setVisibility(View.VISIBLE);
            tvSleepTime.setVisibility(View.VISIBLE);
            tvWakeUpTime.setVisibility(View.VISIBLE);
            // The nap category gives the template list weight 2.6 to share the space with the
            // wake-up row.
            llTemplates.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 2.6f));

            spHour1.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    strHour1 = getResources().getStringArray(R.array.hours)[position];
                    System.out.println(strHour1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spMin1.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    strMin1 = getResources().getStringArray(R.array.minute)[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spMeridiem1.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    strMeridiem1 = getResources().getStringArray(R.array.meridiem)[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        tv_dialogHeader.setText(categoryName);

        spHour.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                strHour = getResources().getStringArray(R.array.hours)[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spMin.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                strMin = getResources().getStringArray(R.array.minute)[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spMeridiem.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                strMeridiem = getResources().getStringArray(R.array.meridiem)[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Radios are tested in order, so if several read checked the highest percentage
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

                // The wake-up time is sent empty while all three nap spinners still hold "Hour",
                // "Min" and "Time Zone". Otherwise it is plain concatenation, e.g. "07", "30",
                // "AM" give "07:30 AM".
                String strWakeUp = strHour1 + ":" + strMin1 + " " + strMeridiem1;
                if (strWakeUp.equals("Hour:Min Time Zone")) {
                    strWakeUp = "";
                }

                // In every category, all three sleep-time parts must be picked before anything is
                // sent.
                if (strHour.equals("Hour")) {
                    Toast.makeText(Add_Evaluation_New.this, "Hour not selected", Toast.LENGTH_SHORT).show();
                } else if (strMin.equals("Min")) {
                    Toast.makeText(Add_Evaluation_New.this, "Minutes not selected", Toast.LENGTH_SHORT).show();
                } else if (strMeridiem.equals("Time Zone")) {
                    Toast.makeText(Add_Evaluation_New.this, "Time Zone not selected", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Checked templates take priority over typed text: their ids are joined, e.g.
                    // "4,9", and temp_text is sent empty. With pos -1 the flag list is empty, so
                    // only typed text can be sent.
                    if (arrIsCheckedGlobal.contains(true)) {

                        sbTemplateID.delete(0, sbTemplateID.length());
                        Log.e("builder length", "" + sbTemplateID.length());
                        for (int i = 0; i < arrTemplateIDGlobal.get(pos).size(); i++) {
                            if (arrIsCheckedGlobal.get(i)) {
                                sbTemplateID.append(arrTemplateIDGlobal.get(pos).get(i) + ",");
                            }
                        }
                        btnSubmit_WebService(dialog_templates, strHour, strMin, strMeridiem, ratingBar1.getRating() + "", selectedFoodPercentage, sbTemplateID.toString().substring(0, sbTemplateID.toString().length() - 1), "", "", "", strWakeUp);
                    } else if (etOther.getText().toString().trim().length() == 0) {
                        Toast.makeText(Add_Evaluation_New.this, "Select or type template", Toast.LENGTH_SHORT).show();
                    } else {
                        btnSubmit_WebService(dialog_templates, strHour, strMin, strMeridiem, ratingBar1.getRating() + "", selectedFoodPercentage, "", etOther.getText().toString(), "", "", strWakeUp);
                    }
                }
            }
        });

        // Category id "3" gets a taller dialog: on a 1920 px screen 1728 px (192 × 9) instead of
        // 1536. The category dialog is closed after this one is shown.
        dialog_templates.show();
        if (categoryID.equals("3")) {
            dialog_templates.getWindow().setLayout(Config.screenWidth - 40, (Config.screenHeight / 10) * 9);
        } else {
            dialog_templates.getWindow().setLayout(Config.screenWidth - 40, (Config.screenHeight / 5) * 4);
        }

        dialogCategory.dismiss();
    }

    String compareDate() {

        // Both times are parsed with the "hh:mm aa" pattern in Locale.US and compared as times on
        // the same day. For example, 09:00 PM against 07:00 AM gives k > 0 and the "greater than"
        // message. A parse failure leaves str_error as it was.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        Date dateSleep, dateWakeUp;

        try {
            System.out.println(strHour + "  " + strHour1);
            dateSleep = simpleDateFormat.parse(strHour + ":" + strMin + " " + strMeridiem);
            dateWakeUp = simpleDateFormat.parse(strHour1 + ":" + strMin1 + " " + strMeridiem1);

            System.out.println(dateSleep);
            System.out.println(dateWakeUp);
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

    void dialogAttachmentAndNote(final String categoryID, String categoryName, final String[] arrCategoryID) {

        // Dialog for the two free-form categories: index 1 shows a browse button for an
        // attachment, index 2 a notes field. Submit stamps the post with the device's current time
        // and sends the encoded attachment or the note.
        dialogAttachmentAndNotes = new Dialog(Add_Evaluation_New.this);
        dialogAttachmentAndNotes.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAttachmentAndNotes.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogAttachmentAndNotes.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogAttachmentAndNotes.setContentView(R.layout.dialog_attachment_and_notes);
        TextView tv_dialogHeader = (TextView) dialogAttachmentAndNotes.findViewById(R.id.tv_dialogHeader);
        TextView tv_text = (TextView) dialogAttachmentAndNotes.findViewById(R.id.tv_text);
        final EditText etNotes = (EditText) dialogAttachmentAndNotes.findViewById(R.id.etNotes);
        Button btnBrowse = (Button) dialogAttachmentAndNotes.findViewById(R.id.btnBrowse);
        LinearLayout llAttachment = (LinearLayout) dialogAttachmentAndNotes.findViewById(R.id.llAttachment);
        Button btnSubmit = (Button) dialogAttachmentAndNotes.findViewById(R.id.btnSubmit);
        tvFileName = (TextView) dialogAttachmentAndNotes.findViewById(R.id.tvFileName);
        ivPrevAttachment = (ImageView) dialogAttachmentAndNotes.findViewById(R.id.ivPrevAttachment);

        tv_dialogHeader.setText(categoryName);
        // Clears any earlier attachment, so submit needs a file picked again from this dialog.
        isFileTaken = false;
        if (categoryID.equals(arrCategoryID[1])) {
            tv_text.setText("Add an attachment to send:");
            llAttachment.setVisibility(View.VISIBLE);
            etNotes.setVisibility(View.GONE);
        } else if (categoryID.equals(arrCategoryID[2])) {
            tv_text.setText("What would you like to say?");
            llAttachment.setVisibility(View.GONE);
            etNotes.setVisibility(View.VISIBLE);
        }

        btnBrowse.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Calendar.HOUR runs 0–11, so 12:05 PM is sent as hour "0", minute "5" and "PM";
                // minutes are not zero-padded.
                Calendar cal = Calendar.getInstance();
                Log.e("AM_PM", "" + cal.get(Calendar.AM_PM));
                String AMPM;
                int AM_PM = cal.get(Calendar.AM_PM);
                if (AM_PM == Calendar.AM) {
                    AMPM = "AM";
                } else {
                    AMPM = "PM";
                }

                if (categoryID.equals(arrCategoryID[1])) {
                    if (isFileTaken) {
                        // The strBase64 passed here is recomputed in the task's onPreExecute from
                        // fileGlobal or bmGlobal before it is sent.
                        btnSubmit_WebService(dialogAttachmentAndNotes, String.valueOf(cal.get(Calendar.HOUR)), String.valueOf(cal.get(Calendar.MINUTE)), AMPM, "0", "0", "", "", strBase64, fileExt, strHour1 + ":" + strMin1 + " " + strMeridiem1);
                    } else {
                        Toast.makeText(Add_Evaluation_New.this, "File not selected", Toast.LENGTH_SHORT).show();
                    }
                } else if (categoryID.equals(arrCategoryID[2])) {
                    if (etNotes.getText().toString().trim().length() == 0) {
                        Toast.makeText(Add_Evaluation_New.this, "Note is empty", Toast.LENGTH_SHORT).show();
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

    private void selectImage() {

        // Offers the attachment sources. Each one starts an activity whose result onActivityResult
        // matches by request code; Cancel only closes the list.
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Select File", "Record Video", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(Add_Evaluation_New.this);
        builder.setTitle("Add attachment!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {
                    File f;
                    // The camera writes to a fixed file name in the download folder of external
                    // storage. onActivityResult looks that name up there, so a new capture
                    // replaces the previous one.
                    File dir = new File(Environment.getExternalStorageDirectory() + "/download");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    f = new File(dir, "temp_capture.jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else if (items[item].equals("Select File")) {

                    // Extensions passed to FileChooser as its filter list.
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

                    Intent intent = new Intent(Add_Evaluation_New.this, FileChooser.class);
                    intent.putStringArrayListExtra("filterFileExtension", extensions);
                    startActivityForResult(intent, FILE_CHOOSER);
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
     * capture video activity
     */
    void personalCamera(){
        // CameraActivity returns the recorded file path as the "videopath" extra under request
        // code 1234.
        Intent intent = new Intent(Add_Evaluation_New.this, CameraActivity.class);
        startActivityForResult(intent, 1234);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picked or captured file becomes fileGlobal, fileExt and a preview, with isFileTaken
        // set when the file is usable. Results other than RESULT_OK are ignored, and any exception
        // is only printed.
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CAMERA) // Request code for image
                {
                    Log.e("Activity result", "camera");
                    // Starts from the folder and swaps in temp_capture.jpg when it is listed
                    // there.
                    fileGlobal = new File(Environment.getExternalStorageDirectory() + "/download");
                    for (File temp : fileGlobal.listFiles()) {
                        if (temp.getName().equals("temp_capture.jpg")) {
                            fileGlobal = temp;
                            break;
                        }
                    }

                    // The limit counts whole megabytes by integer division: 11,000,000 bytes →
                    // 10742 KB → 10 MB, which passes. Only 11 MB (11,534,336 bytes) and above is
                    // rejected.
                    if (fileGlobal.length() / 1024 / 1024 > 10) {
                        Toast.makeText(
                                getApplicationContext(),
                                "Image size exceeds to 10MB",
                                Toast.LENGTH_SHORT).show();
                    } else {

                        tvFileName.setHint(fileGlobal.getName());
                        // The extension is everything after the last dot of the path, e.g. "jpg";
                        // a path without a dot yields the whole path.
                        fileExt = fileGlobal.getAbsolutePath().substring(fileGlobal.getAbsolutePath().lastIndexOf(".") + 1, fileGlobal.getAbsolutePath().length());
                        AQuery aQuery = new AQuery(Add_Evaluation_New.this);
                        // The preview is decoded at target width 300 without memory caching. Only
                        // when a bitmap comes back is it kept in bmGlobal and the attachment
                        // accepted.
                        aQuery.id(ivPrevAttachment).image(fileGlobal, false, 300, new BitmapAjaxCallback() {
                            @Override
                            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                super.callback(url, iv, bm, status);
                                if (bm == null) {
                                    Toast.makeText(getApplicationContext(),
                                            "Out of memory error", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    bmGlobal = bm;
                                    isFileTaken = true;
                                }
                            }
                        });
                    }
                } else if (requestCode == SELECT_FILE) // request code for image gallery
                {
                    // Gallery results are turned into a file path through the MediaStore DATA
                    // column; a null path stops here with a toast.
                    Uri selectedImageUri = data.getData();
                    String path = getPath(selectedImageUri, Add_Evaluation_New.this);
                    if (path == null) {
                        Toast.makeText(getApplicationContext(), "Unable to attach the selected image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    fileGlobal = new File(path);

                    if (fileGlobal.length() / 1024 / 1024 > 10) {
                        Toast.makeText(getApplicationContext(), "Select image upto 10MB", Toast.LENGTH_SHORT).show();
                    } else {
                        tvFileName.setHint(fileGlobal.getName());
                        fileExt = fileGlobal.getAbsolutePath().substring(fileGlobal.getAbsolutePath().lastIndexOf(".") + 1, fileGlobal.getAbsolutePath().length());
                        AQuery aQuery = new AQuery(Add_Evaluation_New.this);
                        aQuery.id(ivPrevAttachment).image(fileGlobal, false, 300, new BitmapAjaxCallback() {
                            @Override
                            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                super.callback(url, iv, bm, status);
                                if (bm == null) {
                                    Toast.makeText(getApplicationContext(),
                                            "Out of memory error", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    bmGlobal = bm;
                                    isFileTaken = true;
                                }
                            }
                        });
                    }
                } else if (requestCode == FILE_CHOOSER) // request code for any file
                {
                    // The file chooser returns a path in "fileSelected". Non-image files get no
                    // preview, so isFileTaken is set as soon as the size passes.
                    fileGlobal = new File(data.getStringExtra("fileSelected"));
                    if (fileGlobal.length() / 1024 / 1024 > 10) {
                        Toast.makeText(getApplicationContext(), "Select file upto 10MB", Toast.LENGTH_SHORT).show();
                    } else {
                        tvFileName.setHint(fileGlobal.getName());
                        fileExt = fileGlobal.getAbsolutePath().substring(fileGlobal.getAbsolutePath().lastIndexOf(".") + 1, fileGlobal.getAbsolutePath().length());
                        isFileTaken = true;
                    }
                } else if (requestCode == REQUEST_VIDEO) // request code for video
                {
                    // Video results use the URI's path part as a file path. Within the limit, a
                    // micro thumbnail of the video becomes the preview.
                    Uri selectedVideoUri = data.getData();
                    String path = selectedVideoUri.getPath();
                    fileGlobal = new File(path);
                    System.out.println("path: " + path);
                    long lengthInMB = fileGlobal.length() / 1024 / 1024;

                    if (lengthInMB <= 10) {
                        tvFileName.setHint(fileGlobal.getName());
                        fileExt = fileGlobal.getAbsolutePath().substring(fileGlobal.getAbsolutePath().lastIndexOf(".") + 1, fileGlobal.getAbsolutePath().length());
                        isFileTaken = true;

                        ivPrevAttachment.setImageBitmap(ThumbnailUtils.createVideoThumbnail(fileGlobal.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));
                    } else {
                        // Over the limit, the size is logged and no attachment is taken.
                        Log.e("Compression required", "current length is: " + lengthInMB + "MB");
						  Thread.sleep(3000);
                    }
                } else if(requestCode == 1234){
                    // Videos recorded through CameraActivity are accepted without a size check,
                    // with a micro thumbnail as the preview.
                    System.out.println("AJ: " + data.getStringExtra("videopath"));
                    fileGlobal = new File(data.getStringExtra("videopath"));
                    tvFileName.setHint(fileGlobal.getName());
                    fileExt = fileGlobal.getAbsolutePath().substring(fileGlobal.getAbsolutePath().lastIndexOf(".") + 1, fileGlobal.getAbsolutePath().length());
                    isFileTaken = true;

                    ivPrevAttachment.setImageBitmap(ThumbnailUtils.createVideoThumbnail(fileGlobal.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public String getPath(Uri uri, Activity activity) {
        // Queries the URI for the MediaStore DATA column and returns its value from the first row.
        // The cursor is closed in finally, even when reading throws.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity
                .getContentResolver().query(uri, projection, null,
                null, null);
        try {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    void btnSubmit_WebService(final Dialog dialog, final String hour, final String min, final String meridiem, final String rating, final String foodparcentage, final String tempId, final String temp_text, final String filestream, final String fileExtension, final String wakeUpTime) {

        // Posts the evaluation for the selected students. onPreExecute runs on the UI thread and
        // base64-encodes the attachment into strBase64. doInBackground sends one SOAP call with
        // every field, and onPostExecute reports the outcome and resets the selection. The calling
        // dialog is dismissed and the Select All label reset as soon as the task starts, not when
        // it ends.
        new AsyncTask<Void, Void, String>() {

            ProgressDialog progressDialogSubmit;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialogSubmit = ProgressDialog.show(Add_Evaluation_New.this, "Posting...", "Please wait", true, false);
                progressDialogSubmit.show();

                if (isFileTaken) {
                    // JPEG images are re-encoded from bmGlobal as JPEG quality 100. That is the
                    // bitmap AQuery loaded for the preview with target width 300, not the original
                    // file. Other images are sent as their original file bytes.
                    if (fileExt.equals("jpg") || fileExt.equals("jpeg")) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmGlobal.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] b = baos.toByteArray();
                        System.out.println("IMAGE: " + b.length);
                        strBase64 = Base64.encodeBytes(b);
                    } else {
                        // Other types are read whole into memory in 1 KB chunks and then encoded.
                        // If that fails, the task is cancelled here, so neither doInBackground nor
                        // onPostExecute runs and the selection is not reset.
                        try {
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
                            Toast.makeText(getApplicationContext(), "Out of memory error", Toast.LENGTH_SHORT).show();
                            progressDialogSubmit.dismiss();
                            Log.e("Is AsyncTask Cancelled", "" + cancel(true));
                        }
                    }
                } else {
                    strBase64 = "";
                }
            }

            @Override
            protected String doInBackground(Void... params) {

                SoapHelper_JSON helper = new SoapHelper_JSON();

                LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

                parameters.put("schoolid", m_schoolId);
                parameters.put("yearid", m_yearId);
                // parentid carries the selected student ids without the trailing comma, e.g.
                // "12,15".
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
                // The filestream value sent is strBase64 as set in onPreExecute, which is empty
                // when no file was taken.
                parameters.put("filestream", strBase64);
                parameters.put("branchID", m_branchId);
                parameters.put("wakeuptime", wakeUpTime);

                String response = helper.getSoapRequest("http://tempuri.org/", "Mobile_AddtoPostActivityAndActivityDetails", "https://api.example/mobile/attendance.asmx", "http://tempuri.org/Mobile_AddtoPostActivityAndActivityDetails", parameters);
                Log.e("JSON STRING", response);
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                progressDialogSubmit.dismiss();
				String msg = "";

				// Category ids "1" to "7" map to the name used in the confirmation message; any
				// other id leaves it empty.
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

                // A response containing "success", or an empty response, opens
                // ClassAttendenceDialog with the message; anything else shows a retry toast.
                if (result.contains("success") || result.equals("")) {

					Intent intent = new Intent(Add_Evaluation_New.this, ClassAttendenceDialog.class);
					intent.putExtra("DisplayMessage", msg + " posted successfully");
					startActivity(intent);
				} else {
					Toast.makeText(Add_Evaluation_New.this, "Try again later. Something went wrong.", Toast.LENGTH_LONG).show();
				}

                // Whatever the outcome, the attachment flag, the search text, the spinner and
                // every master check are reset, and the all-groups view is redrawn.
                isFileTaken = false;
                System.out.println("isPhotoTaken 3: " + isFileTaken);
                etSearch.setText("");
                sp_search.setSelection(0);
                for (int i = 0; i < studentIsChecked.size(); i++) {
                    studentIsChecked.set(i, false);
                }
                sortStudents();
            }

        }.execute();

        refreshButtonCheckAll(false);
        dialog.dismiss();
	}

    void initialise() {

        // Looks up the views and reads the school, branch, staff and year ids from the app's
        // private shared preferences, each defaulting to "0". It also creates the empty
        // conversation lists.
        lv_student = (ListView) findViewById(R.id.lv_student);
        m_dbMgr = DatabaseManager.getInstance(Add_Evaluation_New.this);
        m_sharedPref = Add_Evaluation_New.this.getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
        m_branchId = m_sharedPref.getString("BranchId", "0");
        m_staffId = m_sharedPref.getString("StaffId", "0");
        m_schoolId = m_sharedPref.getString("SchoolId", "0");
        m_yearId = m_sharedPref.getString("YearId", "0");
        etSearch = (EditText) findViewById(R.id.etSearch);
        sp_search = (Spinner) findViewById(R.id.sp_search);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setText("Post");
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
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
        findViewById(R.id.btnAdd).setBackgroundResource(R.drawable.btn);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // finish() runs after the default back handling so that the slide animation is applied to
        // this activity's exit.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
 }
