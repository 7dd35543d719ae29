/*
 * Lists the students from the local database, lets the teacher narrow them with a class-division
 * spinner and a name search, and opens a full-screen conversation dialog for the tapped student.
 * Three sets of seven index-aligned lists back the list view: the full roster, the
 * spinner-filtered subset and the search results. The click handler must read from whichever set
 * the current adapter was built from. Sending from the dialog first posts a personal comment over
 * SOAP, and the comment id in that response is what later sends reply to. Cancelling the dialog
 * resets that state. Both background tasks parse their response into shared conversation lists and
 * rebuild the dialog's list from them.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds all screen state in fields, because the listeners, the adapter and the two background
 * tasks all read and write the same lists and ids.
 */
public class StudentSelectionActivity extends Activity {

	EditText etSearch;
	ListView lv_student;
	Spinner sp_search;
	SharedPreferences m_sharedPref;
	DatabaseManager m_dbMgr;
	/**
	 * Full roster as seven lists aligned by index, so entry i of each list describes the same
	 * student. onCreate replaces them with the lists the database manager exposes.
	 */
	ArrayList<String> StudentsNameList = new ArrayList<String>();
	ArrayList<String> StudentsIdList = new ArrayList<String>();
	ArrayList<String> studentPic = new ArrayList<String>();
	ArrayList<String> studentClassID = new ArrayList<String>();
	ArrayList<String> studentDivisionID = new ArrayList<String>();
	ArrayList<String> studentClass = new ArrayList<String>();
	ArrayList<String> studentDivision = new ArrayList<String>();
	/**
	 * Search results, rebuilt on every text change from either the roster or the class-filtered
	 * lists. They back the list view whenever the search box is not empty.
	 */
	ArrayList<String> temp_StudentsNameList = new ArrayList<String>();
	ArrayList<String> temp_StudentsIdList = new ArrayList<String>();
	ArrayList<String> temp_studentPic = new ArrayList<String>();
	ArrayList<String> temp_studentClassID = new ArrayList<String>();
	ArrayList<String> temp_studentDivisionID = new ArrayList<String>();
	ArrayList<String> temp_studentClass = new ArrayList<String>();
	ArrayList<String> temp_studentDivision = new ArrayList<String>();
	/**
	 * Students of the class and division picked in the spinner, rebuilt on each spinner selection
	 * other than the first entry.
	 */
	ArrayList<String> dd_StudentsNameList = new ArrayList<String>();
	ArrayList<String> dd_StudentsIdList = new ArrayList<String>();
	ArrayList<String> dd_studentPic = new ArrayList<String>();
	ArrayList<String> dd_studentClassID = new ArrayList<String>();
	ArrayList<String> dd_studentDivisionID = new ArrayList<String>();
	ArrayList<String> dd_studentClass = new ArrayList<String>();
	ArrayList<String> dd_studentDivision = new ArrayList<String>();
	/**
	 * Class ids, division ids and their names from the database manager, aligned by index. They
	 * feed the spinner entries built in onCreate.
	 */
	ArrayList<String> arr_cdaClassID, arr_cdaDivisionID, arr_cdaClassName,
			arr_cdaDivisionName;

	Dialog dialogConversation;
	ListView dialog_lvConversation;
	EditText dialog_etReply;
	Button dialog_ivSend;
	TextView tv_parentName;

	/**
	 * Conversation shown in the dialog, one entry per record parsed from a web service response.
	 * The lists only grow while the dialog stays open and are cleared in its cancel listener.
	 */
	ArrayList<String> arrPCNotificationIdDialog, arrPCcommentDialog,
			arrStaffnameDialog, arrStaffidDialog, arrStaffPhotoNameDialog,
			arrCommentidConversation, arrComentStatus, arrAddedDate;
	/**
	 * The first four come from shared preferences in initialise. The selected student values are
	 * set on each row tap and sent with a new comment. m_commentId holds the id returned by the
	 * first post, so later sends reply to it.
	 */
	String m_branchId = "", m_staffId = "", m_schoolId = "", m_yearId = "",
			selectedClassID = "", selectedDivisionID = "",
			selectedStudentID = "", selectedStudentName = "", m_commentId = "";
	boolean isFirstTime = true; // first send posts a new comment, later sends reply to it
	/**
	 * Spinner labels as "class division" and matching ids as "classId divisionId", in database
	 * order.
	 */
	ArrayList<String> arr_cdaClassDivisionName = new ArrayList<String>();
	ArrayList<String> arr_cdaClassDivisionID = new ArrayList<String>();
	/**
	 * The same pairs sorted by label. Index 0 of both becomes the "Select" entry with id "0 0".
	 */
	ArrayList<String> arr_cdaClassDivisionNameSORT = new ArrayList<String>();
	ArrayList<String> arr_cdaClassDivisionIDSORT = new ArrayList<String>();
	/**
	 * Values of the current spinner entry. A class id of "0" means no class filter, and the
	 * listeners check it to choose the roster over the class-filtered lists.
	 */
	String selected_classID = "", selected_divisionID = "",
			selected_className = "", selected_divisionName = "";

	// ***************************************** Life cycle methods
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_selection);

		// Must run first: it binds the views and sets m_dbMgr, which the next lines use.
		initialise();

		// The manager fields read next are treated as aligned by index with the returned names, so
		// this call comes before them.
		StudentsNameList = m_dbMgr.getAllStudentsNameList();
		StudentsIdList = m_dbMgr.StudentIdList;
		studentPic = m_dbMgr.studentPic;
		studentClassID = m_dbMgr.studentClassID;
		studentDivisionID = m_dbMgr.studentDivisionID;
		studentClass = m_dbMgr.studentClass;
		studentDivision = m_dbMgr.studentDivision;

		// The initial list shows the whole roster.
		MyAdapter myAdapter = new MyAdapter(StudentSelectionActivity.this,
				StudentsNameList, StudentsIdList, studentPic, studentClassID,
				studentDivisionID, studentClass, studentDivision);
		lv_student.setAdapter(myAdapter);

		// setting spinner
		arr_cdaClassID = m_dbMgr.getClassDivisionAllocation();
		// The division ids and names read from the manager after the allocation call are indexed
		// in step with its class ids.
		arr_cdaDivisionID = m_dbMgr.dd_studentDivisionID;
		arr_cdaClassName = m_dbMgr.dd_studentClass;
		arr_cdaDivisionName = m_dbMgr.dd_studentDivision;

		// Builds label and id pairs from the same index. For example, class "KG" and division "A"
		// with ids 2 and 5 give label "KG A" and id "2 5".
		for (int i = 0; i < arr_cdaClassID.size(); i++) {
			arr_cdaClassDivisionName.add(arr_cdaClassName.get(i) + " "
					+ arr_cdaDivisionName.get(i));
			arr_cdaClassDivisionID.add(arr_cdaClassID.get(i) + " "
					+ arr_cdaDivisionID.get(i));
			arr_cdaClassDivisionNameSORT.add(arr_cdaClassName.get(i) + " "
					+ arr_cdaDivisionName.get(i)); // adding sort list
		}
		// Sorts the labels in natural String order, which is case-sensitive.
		Collections.sort(arr_cdaClassDivisionNameSORT);

		// Carries each id to its label's new position by matching label text. For example, labels
		// ["Nursery A", "KG B"] with ids ["3 1", "2 2"] sort to ["KG B", "Nursery A"] with ids ["2
		// 2", "3 1"].
		for (int i = 0; i < arr_cdaClassDivisionNameSORT.size(); i++) {
			for (int j = 0; j < arr_cdaClassDivisionName.size(); j++) {
				if (arr_cdaClassDivisionNameSORT.get(i).equals(
						arr_cdaClassDivisionName.get(j))) {
					arr_cdaClassDivisionIDSORT.add(arr_cdaClassDivisionID
							.get(j));
				}
			}
		}

		// The placeholder at index 0 keeps both lists aligned. Its id "0 0" sets selected_classID
		// to "0", which means show the full roster.
		arr_cdaClassDivisionNameSORT.add(0, "Select  ");
		arr_cdaClassDivisionIDSORT.add(0, "0 0");
		ArrayAdapter<String> dataAdapterDesignation;
		dataAdapterDesignation = new ArrayAdapter<String>(
				StudentSelectionActivity.this,
				android.R.layout.simple_spinner_item,
				arr_cdaClassDivisionNameSORT);
		dataAdapterDesignation.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		sp_search.setAdapter(dataAdapterDesignation);

		sp_search.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Setting the text fires the search watcher while the old selection is
						// still in place; its adapter is replaced below. The empty box also makes
						// the click handler read from the roster or the class lists.
						etSearch.setText("");
						// Labels and ids are split on spaces, so id "2 5" gives class 2 and
						// division 5.
						String[] _name = arr_cdaClassDivisionNameSORT
								.get(position).split(" ");
						String[] _id = arr_cdaClassDivisionIDSORT.get(position)
								.split(" ");
						selected_classID = _id[0];
						selected_divisionID = _id[1];
						selected_className = _name[0];
						// The placeholder "Select  " splits to the single token "Select", since
						// trailing empty strings are dropped. Reading index 1 then throws, and the
						// division name falls back to empty.
						try {
							selected_divisionName = _name[1];
						} catch (Exception e) {
							selected_divisionName = "";
						}

						// Position 0 restores the full roster.
						if (selected_classID.equals("0")) {
							MyAdapter myAdapter = new MyAdapter(
									StudentSelectionActivity.this,
									StudentsNameList, StudentsIdList,
									studentPic, studentClassID,
									studentDivisionID, studentClass,
									studentDivision);
							lv_student.setAdapter(myAdapter);
						} else {
							// Refills the class lists in place so the click handler and the search
							// watcher see the new subset.
							dd_StudentsNameList.clear();
							dd_StudentsIdList.clear();
							dd_studentPic.clear();
							dd_studentClassID.clear();
							dd_studentDivisionID.clear();
							dd_studentClass.clear();
							dd_studentDivision.clear();
							// A student matches only when both class id and division id equal the
							// selection.
							for (int j = 0; j < studentClassID.size(); j++) {
								if (studentClassID.get(j).equals(selected_classID)
										&& studentDivisionID.get(j).equals(
												selected_divisionID)) {
									dd_StudentsNameList
											.add(StudentsNameList.get(j));
									dd_StudentsIdList
											.add(StudentsIdList.get(j));
									dd_studentPic.add(studentPic.get(j));
									dd_studentClassID
											.add(studentClassID.get(j));
									dd_studentDivisionID
											.add(studentDivisionID.get(j));
									dd_studentClass.add(studentClass.get(j));
									dd_studentDivision
											.add(studentDivision.get(j));
								}
							}

							MyAdapter myAdapter = new MyAdapter(
									StudentSelectionActivity.this,
									dd_StudentsNameList, dd_StudentsIdList,
									dd_studentPic, dd_studentClassID,
									dd_studentDivisionID, dd_studentClass,
									dd_studentDivision);
							lv_student.setAdapter(myAdapter);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		lv_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the filtered list is shown whenever the search text is not empty
				if (etSearch.getText().toString().length() != 0) {
					selectedClassID = temp_studentClassID.get(position);
					selectedDivisionID = temp_studentDivisionID.get(position);
					selectedStudentID = temp_StudentsIdList.get(position);
					selectedStudentName = temp_StudentsNameList.get(position);
				} else {
					// With an empty search box, the adapter was built from the class lists when a
					// class is selected and from the roster otherwise, so the position is read
					// from that same set.
					if (!selected_classID.equals("0")) {
						selectedClassID = dd_studentClassID.get(position);
						selectedDivisionID = dd_studentDivisionID.get(position);
						selectedStudentID = dd_StudentsIdList.get(position);
						selectedStudentName = dd_StudentsNameList.get(position);
					} else {
						selectedClassID = studentClassID.get(position);
						selectedDivisionID = studentDivisionID.get(position);
						selectedStudentID = StudentsIdList.get(position);
						selectedStudentName = StudentsNameList.get(position);
					}
				}

				// A new dialog is built on each tap. The conversation lists carry over from
				// earlier sends until the dialog is cancelled.
				dialogConversation = new Dialog(StudentSelectionActivity.this);
				dialogConversation.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogConversation.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialogConversation.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialogConversation.setContentView(R.layout.dialog_reply);
				dialogConversation.show();
				// The height is set after show, to nine tenths of the screen using integer
				// division, e.g. 1280 / 10 * 9 = 1152 pixels.
				dialogConversation.getWindow().setLayout(
						ViewGroup.LayoutParams.MATCH_PARENT,
						getWindowManager().getDefaultDisplay().getHeight()
								/ 10 * 9);

				dialog_lvConversation = (ListView) dialogConversation
						.findViewById(R.id.lvReply);
				dialog_etReply = (EditText) dialogConversation
						.findViewById(R.id.etReply);
				dialog_ivSend = (Button) dialogConversation
						.findViewById(R.id.ivSend);
				tv_parentName = (TextView) dialogConversation
						.findViewById(R.id.tv_parentName);
				// The header shows the selected student's name.
				tv_parentName.setText(selectedStudentName);

				dialog_ivSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Whitespace-only text counts as empty and is not sent.
						if (dialog_etReply.getText().toString().trim()
								.equals(""))
							Toast.makeText(StudentSelectionActivity.this,
									"Comment is empty", Toast.LENGTH_SHORT)
									.show();
						else {
							// The button stays disabled until the task's onPostExecute re-enables
							// it, so one tap starts at most one request.
							dialog_ivSend.setEnabled(false);
							// isFirstTime stays true until a post returns at least one
							// notification id, so a failed first post is retried as a new comment.
							if (isFirstTime) {
								// calling asyncronous task
								new AsyncPostPersonalComment().execute();

							} else {
								// replying to the comment already posted
								new AsyncMobile_PostCommentsReply().execute();
							}

						}
					}
				});

				dialogConversation
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Resets to the new-comment path and empties the conversation, so
								// the next student's dialog starts blank.
								isFirstTime = true;
								m_commentId = "";
								arrPCNotificationIdDialog.clear();
								arrPCcommentDialog.clear();
								arrStaffnameDialog.clear();
								arrStaffidDialog.clear();
								arrStaffPhotoNameDialog.clear();
								arrCommentidConversation.clear();
								arrComentStatus.clear();
								arrAddedDate.clear();
							}
						});

			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the search results before every rebuild, since the loops below append to
				// them.
				temp_StudentsNameList.clear();
				temp_StudentsIdList.clear();
				temp_studentPic.clear();
				temp_studentClassID.clear();
				temp_studentDivisionID.clear();
				temp_studentClass.clear();
				temp_studentDivision.clear();

				// An empty box falls back to whatever the spinner selects.
				if (etSearch.getText().toString().equals("")) {
					if (selected_classID.equals("0")) {
						MyAdapter myAdapter = new MyAdapter(
								StudentSelectionActivity.this, StudentsNameList,
								StudentsIdList, studentPic, studentClassID,
								studentDivisionID, studentClass, studentDivision);
						lv_student.setAdapter(myAdapter);
					} else {
						MyAdapter myAdapter = new MyAdapter(
								StudentSelectionActivity.this,
								dd_StudentsNameList, dd_StudentsIdList,
								dd_studentPic, dd_studentClassID,
								dd_studentDivisionID, dd_studentClass,
								dd_studentDivision);
						lv_student.setAdapter(myAdapter);
					}
				} else {
					// Case-insensitive substring match on the name, lowercased with the English
					// locale. For example, "an" matches "Daniel" and "ANNA".
					if (selected_classID.equals("0")) {
						for (int i = 0; i < StudentsNameList.size(); i++) {
							if (StudentsNameList.get(i)
									.toLowerCase(Locale.ENGLISH)
									.contains(
											etSearch.getText().toString()
													.toLowerCase(Locale.ENGLISH))) {
								temp_StudentsNameList.add(StudentsNameList
										.get(i));
								temp_StudentsIdList.add(StudentsIdList.get(i));
								temp_studentPic.add(studentPic.get(i));
								temp_studentClassID.add(studentClassID.get(i));
								temp_studentDivisionID
										.add(studentDivisionID.get(i));
								temp_studentClass.add(studentClass.get(i));
								temp_studentDivision
										.add(studentDivision.get(i));
							}
						}
						MyAdapter myAdapter = new MyAdapter(
								StudentSelectionActivity.this,
								temp_StudentsNameList, temp_StudentsIdList,
								temp_studentPic, temp_studentClassID,
								temp_studentDivisionID, temp_studentClass,
								temp_studentDivision);
						lv_student.setAdapter(myAdapter);

					} else {
						// With a class selected, the search only covers that class's students.
						for (int i = 0; i < dd_StudentsNameList.size(); i++) {
							if (dd_StudentsNameList.get(i)
									.toLowerCase(Locale.ENGLISH)
									.contains(
											etSearch.getText().toString()
													.toLowerCase(Locale.ENGLISH))) {
								temp_StudentsNameList.add(dd_StudentsNameList
										.get(i));
								temp_StudentsIdList.add(dd_StudentsIdList
										.get(i));
								temp_studentPic.add(dd_studentPic.get(i));
								temp_studentClassID
										.add(dd_studentClassID.get(i));
								temp_studentDivisionID
										.add(dd_studentDivisionID.get(i));
								temp_studentClass.add(dd_studentClass.get(i));
								temp_studentDivision
										.add(dd_studentDivision.get(i));
							}
						}
						MyAdapter myAdapter = new MyAdapter(
								StudentSelectionActivity.this,
								temp_StudentsNameList, temp_StudentsIdList,
								temp_studentPic, temp_studentClassID,
								temp_studentDivisionID, temp_studentClass,
								temp_studentDivision);
						lv_student.setAdapter(myAdapter);
					}
				}
			}
		});
	}

	// ************************************************ Methods

	void initialise() {
		// Looks up the list view and the shared database manager instance.
		lv_student = (ListView) findViewById(R.id.lv_student1);
		m_dbMgr = DatabaseManager.getInstance(StudentSelectionActivity.this);
		m_sharedPref = StudentSelectionActivity.this
				.getSharedPreferences(
						"com.sydabex.demoschool.teacherapp",
						Context.MODE_PRIVATE);
		// Each id falls back to "0" when it is not stored.
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		etSearch = (EditText) findViewById(R.id.etSearch);
		sp_search = (Spinner) findViewById(R.id.sp_search);

		// The conversation lists are created here, before any dialog listener or task can touch
		// them.
		arrPCNotificationIdDialog = new ArrayList<String>();
		arrPCcommentDialog = new ArrayList<String>();
		arrStaffnameDialog = new ArrayList<String>();
		arrStaffidDialog = new ArrayList<String>();
		arrStaffPhotoNameDialog = new ArrayList<String>();
		arrCommentidConversation = new ArrayList<String>();
		arrComentStatus = new ArrayList<String>();
		arrAddedDate = new ArrayList<String>();
	}

	// ******************************************* Web service parsing section

	void parsing_postPersonalComment(int eventType) {
		// name holds the tag most recently opened and value its text. A new start tag resets
		// value, so an empty element records "".
		String name = "", value = "";
		// Walks the pull events of the parser that SoapHelper keeps in a static field, starting
		// from the event passed in by the caller.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				name = SoapHelper.xmlPullParser.getName();
				value = "";
				break;

			case XmlPullParser.TEXT:
				value = SoapHelper.xmlPullParser.getText();
				break;

			// On each end tag the text is stored under the open tag's name. Resetting name
			// afterwards stops an enclosing element's end tag from storing the same text again.
			case XmlPullParser.END_TAG:
				if (name.equals("PCNotificationId"))
					arrPCNotificationIdDialog.add(value);
				if (name.equals("staffname"))
					arrStaffnameDialog.add(value);
				if (name.equals("staffid"))
					arrStaffidDialog
							.add(value);
				if (name.equals("staffphotoName"))
					arrStaffPhotoNameDialog.add(value);
				if (name.equals("commentid")) {
					arrCommentidConversation
							.add(value);
					// The last commentid in the response becomes the id later replies are sent
					// against.
					m_commentId = value;
				}
				// The status is recorded as "false" whatever the response holds.
				if (name.equals("ComentStatus"))
					arrComentStatus.add("false");
				// addedDate closes a record. The comment text is taken from the reply box, so each
				// parsed record also gets one entry in the comment list.
				if (name.equals("addedDate")) {
					arrAddedDate
							.add(value);
					arrPCcommentDialog.add(dialog_etReply.getText()
							.toString());
				}
				name = "";
				break;

			default:
				break;
			}

			// A parse or read error ends the loop as if the document had ended, keeping whatever
			// was stored so far.
			try {
				eventType = SoapHelper.xmlPullParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				eventType = XmlPullParser.END_DOCUMENT;
			} catch (IOException e) {
				e.printStackTrace();
				eventType = XmlPullParser.END_DOCUMENT;
			}
		}
		// Drops the static parser once the response has been consumed.
		SoapHelper.xmlPullParser = null;
	}

	/**
	 * Runs the same event loop as parsing_postPersonalComment but leaves m_commentId alone.
	 * Returns "success" once any addedDate element has closed, and "" when none did.
	 */
	String parsing_mobile_PostCommentsReply(int eventType) {
		String response = "";
		String name = "", value = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				name = SoapHelper.xmlPullParser.getName();
				value = "";
				break;

			case XmlPullParser.TEXT:
				value = SoapHelper.xmlPullParser.getText();
				break;

			case XmlPullParser.END_TAG:
				if (name.equals("PCNotificationId"))
					arrPCNotificationIdDialog.add(value);
				if (name.equals("staffname"))
					arrStaffnameDialog.add(value);
				if (name.equals("staffid"))
					arrStaffidDialog
							.add(value);
				if (name.equals("staffphotoName"))
					arrStaffPhotoNameDialog.add(value);
				if (name.equals("commentid"))
					arrCommentidConversation
							.add(value);
				if (name.equals("ComentStatus"))
					arrComentStatus.add("false");
				if (name.equals("addedDate")) {
					arrAddedDate
							.add(value);
					response = "success";
					arrPCcommentDialog.add(dialog_etReply.getText()
							.toString());
				}
				name = "";
				break;

			default:
				break;
			}

			try {
				eventType = SoapHelper.xmlPullParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				eventType = XmlPullParser.END_DOCUMENT;
			} catch (IOException e) {
				e.printStackTrace();
				eventType = XmlPullParser.END_DOCUMENT;
			}
		}
		SoapHelper.xmlPullParser = null;

		return response;
	}

	// ******************************************* Classes

	class MyAdapter extends BaseAdapter {
		LayoutInflater layoutInflater;
		Holder holder;
		AQuery aQuery;
		Context context;
		ArrayList<String> StudentsNameList;
		ArrayList<String> StudentsIdList;
		ArrayList<String> studentPic;
		ArrayList<String> studentClassID;
		ArrayList<String> studentDivisionID;
		ArrayList<String> studentClass;
		ArrayList<String> studentDivision;

		public MyAdapter(Context _context, ArrayList<String> _StudentsNameList,
				ArrayList<String> _StudentsIdList, ArrayList<String> _studentPic,
				ArrayList<String> _studentClassID,
				ArrayList<String> _studentDivisionID,
				ArrayList<String> _studentClass,
				ArrayList<String> _studentDivision) {
			context = _context;
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			StudentsNameList = _StudentsNameList;
			StudentsIdList = _StudentsIdList;
			studentPic = _studentPic;
			studentClassID = _studentClassID;
			studentDivisionID = _studentDivisionID;
			studentClass = _studentClass;
			studentDivision = _studentDivision;
		}

		@Override
		public int getCount() {
			// The row count comes from the id list, so the other six lists must be at least this
			// long.
			return StudentsIdList.size();
		}

		@Override
		public Object getItem(int position) {
			return StudentsIdList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a row only when the list view offers no recycled one. The holder is stored
			// as the row's tag so recycled rows skip the view lookups.
			holder = new Holder();
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.row_student_list,
						parent, false);
				convertView.setTag(holder);

				holder.ivUserPic = (ImageView) convertView
						.findViewById(R.id.ivUserPic);
				holder.progressBar1 = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				holder.tvColor = (TextView) convertView
						.findViewById(R.id.tvColor);
				holder.tv_studentName = (TextView) convertView
						.findViewById(R.id.tv_studentName);
				holder.tv_class = (TextView) convertView
						.findViewById(R.id.tv_class);
				holder.tv_division = (TextView) convertView
						.findViewById(R.id.tv_division);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// The checkbox in the row layout is hidden on this screen.
			holder.checkBox.setVisibility(View.GONE);
			// An empty picture value shows the bundled placeholder. Otherwise AQuery loads the
			// picture into the row while its progress bar is shown.
			if (studentPic.get(position).equals("")) {
				holder.ivUserPic.setImageResource(R.drawable.student_no_photo);
			} else {
				aQuery = new AQuery(context);
				aQuery.id(holder.ivUserPic).progress(holder.progressBar1)
						.image(studentPic.get(position));
			}

			// Alternates the stripe color by position parity: row 0 KidBlue, row 1 Orange, row 2
			// KidBlue.
			if (position % 2 == 0)
				holder.tvColor.setBackgroundColor(context.getResources()
						.getColor(R.color.KidBlue));
			else
				holder.tvColor.setBackgroundColor(context.getResources()
						.getColor(R.color.Orange));

			holder.tv_studentName.setText(StudentsNameList.get(position));
			holder.tv_class.setText(studentClass.get(position));
			holder.tv_division.setText(studentDivision.get(position));

			return convertView;
		}

		class Holder {
			ImageView ivUserPic;
			ProgressBar progressBar1;
			TextView tv_studentName;
			TextView tv_class;
			TextView tv_division;
			TextView tvColor;
			CheckBox checkBox;
		}
	}

	// Asynctask classes
	private class AsyncMobile_PostCommentsReply extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Sends a reply against m_commentId, then appends the parsed records to the conversation.
		 */
		ProgressDialog m_progressDialog;
		String response = "";

		protected void onPreExecute() {
			super.onPreExecute();

			// The progress dialog is modal, indeterminate and not cancellable, so it covers the
			// screen until onPostExecute dismisses it.
			m_progressDialog = ProgressDialog.show(
					StudentSelectionActivity.this, "Wait", "Please wait", true,
					false);
		}

		protected Void doInBackground(Void... unused) {
			SoapHelper m_webService = new SoapHelper();
			// LinkedHashMap keeps the parameters in insertion order for the SOAP request.
			LinkedHashMap<String, String> m_parameter = new LinkedHashMap<String, String>();
			m_parameter.put("schoolid", ViewCommentActivity.m_schoolId);
			m_parameter.put("branchid", ViewCommentActivity.m_branchId);
			m_parameter.put("yearid", ViewCommentActivity.m_yearId);
			m_parameter.put("staffid", ViewCommentActivity.m_staffId);
			m_parameter.put("comentid", m_commentId);
			m_parameter.put("studentid", ViewCommentActivity.m_staffId);
			m_parameter.put("strComment", dialog_etReply.getText().toString());

			try {
				int m_eventType = m_webService.getSoapRequest(
						"http://tempuri.org/",
						"mobile_PostCommentsReplyforStaff",
						"http://preschoolwebservice.example/mobile/attendance.asmx",
						"http://tempuri.org/mobile_PostCommentsReplyforStaff",
						m_parameter);
				// The parse runs on the background thread and fills the conversation lists that
				// onPostExecute reads.
				response = parsing_mobile_PostCommentsReply(m_eventType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// close the dialog
			if (m_progressDialog != null)
				m_progressDialog.dismiss();
			// Only a response with at least one addedDate counts as success. The box is cleared
			// only then, so a failed reply keeps its text for resending.
			if (response.equals("success")) {
				Toast.makeText(StudentSelectionActivity.this,
						"Comment added successfully", Toast.LENGTH_SHORT)
						.show();
				dialog_etReply.setText("");
			} else {
				Toast.makeText(StudentSelectionActivity.this,
						"Internet connection error", Toast.LENGTH_SHORT)
						.show();
			}
			// Rebuilds the adapter over the whole conversation each time and scrolls toward the
			// newest entry.
			CommentReplyAdapter commentReplyAdapter = new CommentReplyAdapter(
					StudentSelectionActivity.this, arrPCNotificationIdDialog, arrPCcommentDialog,
					arrStaffnameDialog, arrStaffidDialog,
					arrStaffPhotoNameDialog, arrCommentidConversation,
					arrComentStatus, arrAddedDate);
			dialog_lvConversation.setAdapter(commentReplyAdapter);
			dialog_lvConversation.setSelection(arrCommentidConversation.size());
			// Re-enables the send button that the click handler disabled.
			dialog_ivSend.setEnabled(true);
		}
	}

	/**
	 * Posts the first comment for the selected student with its class, division, staff id and
	 * today's date, and on success switches the dialog to replies.
	 */
	class AsyncPostPersonalComment extends AsyncTask<Void, Void, Void> {

		ProgressDialog m_progressDialog;
		String response = "";

		protected void onPreExecute() {
			super.onPreExecute();

			m_progressDialog = ProgressDialog.show(
					StudentSelectionActivity.this, "Wait", "Please wait", true,
					false);
		}

		protected Void doInBackground(Void... unused) {
			SoapHelper m_webService = new SoapHelper();
			LinkedHashMap<String, String> m_parameter = new LinkedHashMap<String, String>();
			m_parameter.put("schoolid", m_schoolId);
			m_parameter.put("branchid", m_branchId);
			m_parameter.put("classid", selectedClassID);
			m_parameter.put("divisionid",  selectedDivisionID);
			m_parameter.put("comment",
					dialog_etReply.getText().toString());
			m_parameter.put("staffid", m_staffId);
			m_parameter.put("studentid", selectedStudentID);
			// The post date is today's date, formatted year-month-day with zero-padded fields.
			m_parameter.put("postdate", new SimpleDateFormat(
					"yyyy-MM-dd", Locale.getDefault()).format(new Date()));

			try {
				int m_eventType = m_webService.getSoapRequest(
						"http://tempuri.org/",
						"postPersonalComment",
						"http://preschoolwebservice.example/mobile/attendance.asmx",
						"http://tempuri.org/postPersonalComment", m_parameter);
				// Fills the conversation lists and sets m_commentId from the last commentid in the
				// response.
				parsing_postPersonalComment(m_eventType);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// close the dialog
			if (m_progressDialog != null)
				m_progressDialog.dismiss();

			// Success is judged by at least one notification id having been parsed. Only then is
			// the box cleared and the dialog switched to replies.
			if (arrPCNotificationIdDialog.size() != 0) {
				Toast.makeText(StudentSelectionActivity.this,
						"Comment added successfully", Toast.LENGTH_SHORT)
						.show();
				dialog_etReply.setText("");
				isFirstTime = false;
			} else {
				Toast.makeText(StudentSelectionActivity.this,
						"Internet connection error", Toast.LENGTH_SHORT)
						.show();
			}

			CommentReplyAdapter commentReplyAdapter = new CommentReplyAdapter(
					StudentSelectionActivity.this, arrPCNotificationIdDialog, arrPCcommentDialog,
					arrStaffnameDialog, arrStaffidDialog,
					arrStaffPhotoNameDialog, arrCommentidConversation,
					arrComentStatus, arrAddedDate);
			dialog_lvConversation.setAdapter(commentReplyAdapter);
			dialog_lvConversation.setSelection(arrCommentidConversation.size());
			dialog_ivSend.setEnabled(true);
		}
	}
}
