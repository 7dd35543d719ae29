/*
 * Builds one diary entry on screen and sends it or queues it. onCreate reads the school, branch,
 * staff and year ids from shared preferences, loads the category spinner, and fills the class
 * spinner; choosing a class rebuilds the division spinner. The three spinner listeners write
 * m_classId, m_divisionId and m_categoryId, and the photo picker writes the static
 * encodedBase64Image. alert_comment_post reads the text fields and, once they pass, opens the
 * confirmation dialog whose YES runs DataThreadClass. DataThreadClass reads all of that state on a
 * background thread, so every selection must be made before the user confirms.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import net.iharder.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Posts a diary entry (title, diary category, comment and an optional photo) to a class and
 * division. It uses the add_dairy layout and hides the date and time rows. Online the entry goes
 * straight to the server through DataSynchronizer.postDiary; offline it waits in DiaryTable for
 * postDataToServer(1).
 */
public class AddDairy_Activity extends Activity implements ICommonUtilities {

	/**
	 * The chosen photo as Base64 text, "" when there is none. CommunicationManager.PostDailyDiary
	 * sends it as imgstream and DataSynchronizer.postDiary clears it after the post.
	 */
	public static String encodedBase64Image = "";

	/**
	 * Request code for the gallery pick; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int SELECT_FILE = 1;

	TextView tv_header, tv_dairy_title, tv_category_selection, tv_add_comment;
	EditText et_dairy_title, et_comment_add;
	Spinner sp_category_selection, sp_class_selection2, sp_division_selection2;
	Button btn_add_photo;
	ImageView iv_dairy_photo;
	TableRow tr5, tr6, tr7;
	ImageView ivLine5, ivLine6, ivLine7;

	String m_schoolId, m_branchId, m_staffId, m_yearId;
	/**
	 * "0" is the id put at index 0 for "All Class" and "All Division", so these defaults match the
	 * first spinner entry.
	 */
	String m_classId = "0", m_divisionId = "0";
	/**
	 * m_categoryId stays null until the category listener fires; alert_comment_post treats null
	 * and "" alike as "no category".
	 */
	String m_categoryId, m_categoryName, m_title, m_comment;
	ArrayList<String> m_categories;
	ArrayList<String> classNameList, classIdList, classDivisionNameList,
			classDivisionIdList;
	/**
	 * Its lists are taken by reference below, so inserting "All Class" or "All Division" changes
	 * the lists held by cds itself.
	 */
	ClassDivisionSelection cds;

	DatabaseManager m_dbMgr;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	SharedPreferences m_sharedPref;
	Typeface mTypeFace;
	AlertDialog.Builder alertDialog;
	ProgressDialog m_progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dairy);
		// Must run first: it sets m_sharedPref and cds, which the lines below read.
		bindUiElements();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);

		// A new entry starts without a photo.
		encodedBase64Image = "";

		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");

		// The spinner gets an empty adapter first; setCategories later swaps in an adapter over
		// the downloaded or stored list.
		m_categories = new ArrayList<String>();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				AddDairy_Activity.this, R.layout.spinnerlayout, m_categories);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_category_selection.setAdapter(dataAdapter);

		// Online the diary categories are downloaded first; offline the stored ones are shown.
		if (m_comMgr.isOnline(this)) {
			// The task shows a progress dialog, downloads in the background, then calls
			// populateDiary and setCategories on the UI thread.
			new ThreadClassForDiaryCategory().execute();
		} else {
			m_dbMgr.populateDiary();
			setCategories();
		}

		classNameList = cds.classNameList;
		classIdList = cds.classIdList;
		classDivisionNameList = cds.classDivisionNameList;
		classDivisionIdList = cds.classDivisionIdList;

		// "All Class" and id "0" go in at index 0 of both lists, so one spinner position indexes
		// names and ids alike.
		classNameList.add(0, "All Class");
		classIdList.add(0, "0");

		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
				AddDairy_Activity.this, R.layout.spinnerlayout, classNameList);
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection2.setAdapter(dataAdapter1);

		sp_class_selection2
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {

						// pos indexes classIdList directly because both lists had an entry
						// inserted at index 0, so "All Class" maps to "0".
						m_classId = classIdList.get(pos);
						cds.DivisionNamesForSelectedClass(m_classId);
						classDivisionNameList = cds.classDivisionNameList;
						classDivisionIdList = cds.classDivisionIdList;

						// Added after DivisionNamesForSelectedClass runs, so position 0 of the
						// division spinner always means "0".
						classDivisionNameList.add(0, "All Division");
						classDivisionIdList.add(0, "0");

						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								AddDairy_Activity.this,
								R.layout.spinnerlayout, classDivisionNameList);
						dataAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_division_selection2.setAdapter(dataAdapter);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		sp_division_selection2
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Valid only while classDivisionIdList is the list behind the current
						// division adapter; the class listener reassigns both together.
						m_divisionId = classDivisionIdList.get(pos);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		sp_category_selection
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {

						// setCategories binds m_dbMgr.m_alertsList, which populateDiary keeps
						// parallel to m_alertsListId ("Select Category" / "" at 0).
						m_categoryId = m_dbMgr.m_alertsListId.get(pos);
						m_categoryName = m_dbMgr.m_alertsList.get(pos);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		btn_add_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the gallery; the chosen image comes back in onActivityResult under
				// SELECT_FILE.
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent, "Select File"), SELECT_FILE);
			}
		});

		alertDialog = new AlertDialog.Builder(AddDairy_Activity.this);
		alertDialog.setTitle("Confirmation");
		alertDialog.setMessage("Are you sure you want to send data?");
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Posting runs on a background thread, so the dialog closes and the
						// progress dialog shows while it works.
						new DataThreadClass().execute();
					}
				});
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
	}

	/**
	 * The layout's submit button. Title, category and comment are required.
	 */
	@SuppressLint("NewApi")
	public void alert_comment_post(View v) {

		// Trimming means a field of only spaces counts as empty.
		m_comment = et_comment_add.getText().toString().trim();
		m_title = et_dairy_title.getText().toString().trim();

		// The comment is checked first, so when every field is empty only "Please enter comment"
		// appears.
		if (m_comment.isEmpty()) {
			Toast.makeText(getApplicationContext(), "Please enter comment",
					Toast.LENGTH_SHORT).show();
		} else if (m_title.isEmpty() || m_categoryId == null
				|| m_categoryId.equals("")) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.str_mandatory), Toast.LENGTH_SHORT)
					.show();
		} else {
			alertDialog.show();
		}
	}

	/**
	 * The picked photo is shown and kept as Base64 JPEG text, scaled to a width of 300 like the
	 * attachments of Add_Evaluation_New.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick returns without changing anything, so a photo picked earlier stays
		// attached.
		if (requestCode == SELECT_FILE && resultCode == RESULT_OK && data != null) {
			try {
				Uri selectedImageUri = data.getData();
				InputStream is = getContentResolver().openInputStream(
						selectedImageUri);
				// decodeStream gives null when the data is not a decodable image, which the next
				// check reports.
				Bitmap bm = BitmapFactory.decodeStream(is);
				is.close();

				if (bm == null) {
					Toast.makeText(getApplicationContext(), "Out of memory error",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only wider images are scaled, keeping the aspect ratio with integer math:
					// 1200x900 becomes 300 x (900*300/1200) = 300x225.
					if (bm.getWidth() > 300) {
						bm = Bitmap.createScaledBitmap(bm, 300,
								bm.getHeight() * 300 / bm.getWidth(), true);
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					// Replaces any earlier photo; only the last pick is sent.
					encodedBase64Image = Base64.encodeBytes(baos.toByteArray());
					Log.d("AddDairy_Activity", "IMAGE: " + baos.size());

					iv_dairy_photo.setImageBitmap(bm);
					iv_dairy_photo.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Out of memory error",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void bindUiElements() {
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");

		// onCreate reads the ids from this file and falls back to "0" for any key it lacks.
		m_sharedPref = getSharedPreferences(
				"com.sydabex.demoschool.teacherapp",
				MODE_PRIVATE);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
		tv_header.setText(R.string.str_add_dairy);

		// The red asterisks mark the fields alert_comment_post requires.
		tv_dairy_title = (TextView) findViewById(R.id.tv_dairy_title);
		tv_dairy_title.setText(Html.fromHtml(getResources().getString(
				R.string.str_dairy_title)
				+ "<font color=red> *</font>"));
		et_dairy_title = (EditText) findViewById(R.id.et_dairy_title);
		et_dairy_title.setTypeface(mTypeFace);

		tv_category_selection = (TextView) findViewById(R.id.tv_category_selection);
		tv_category_selection.setText(Html.fromHtml(getResources().getString(
				R.string.str_category_selection)
				+ "<font color=red> *</font>"));
		sp_category_selection = (Spinner) findViewById(R.id.sp_category_selection);
		sp_class_selection2 = (Spinner) findViewById(R.id.sp_class_selection2);
		sp_division_selection2 = (Spinner) findViewById(R.id.sp_division_selection2);

		tv_add_comment = (TextView) findViewById(R.id.tv_add_comment);
		tv_add_comment.setText(Html.fromHtml(getResources().getString(
				R.string.description)
				+ "<font color=red> *</font>"));
		et_comment_add = (EditText) findViewById(R.id.et_comment_add);
		et_comment_add.setTypeface(mTypeFace);

		btn_add_photo = (Button) findViewById(R.id.btn_add_photo);
		btn_add_photo.setVisibility(View.VISIBLE);
		iv_dairy_photo = (ImageView) findViewById(R.id.iv_dairy_photo);

		// Created here because onCreate reads its class and division lists right after this method
		// returns.
		cds = new ClassDivisionSelection();

		// The date and time rows of the shared layout are not used by the diary.
		tr5 = (TableRow) findViewById(R.id.tr5);
		tr6 = (TableRow) findViewById(R.id.tr6);
		tr7 = (TableRow) findViewById(R.id.tr7);
		tr5.setVisibility(View.GONE);
		tr6.setVisibility(View.GONE);
		tr7.setVisibility(View.GONE);

		ivLine5 = (ImageView) findViewById(R.id.ivLine5);
		ivLine6 = (ImageView) findViewById(R.id.ivLine6);
		ivLine7 = (ImageView) findViewById(R.id.ivLine7);
		ivLine5.setVisibility(View.GONE);
		ivLine6.setVisibility(View.GONE);
		ivLine7.setVisibility(View.GONE);
	}

	/**
	 * Binds the diary categories populateDiary left in m_dbMgr.m_alertsList.
	 */
	private void setCategories() {
		// m_categories now points at the database manager's own list, so spinner positions line up
		// with m_alertsListId in the category listener.
		m_categories = m_dbMgr.m_alertsList;
		Log.d("m_categories", "" + m_categories.size());

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				AddDairy_Activity.this, R.layout.spinnerlayout, m_categories);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_category_selection.setAdapter(dataAdapter);
	}

	/**
	 * Downloads the diary categories into DiaryCategoryTable. A failed download is only printed;
	 * onPostExecute then shows whatever the table holds.
	 */
	private class ThreadClassForDiaryCategory extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			m_progressDialog = ProgressDialog.show(AddDairy_Activity.this,
					"Loading", "Please wait", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Errors are printed and swallowed, so onPostExecute always runs and shows
				// whatever categories are stored.
				m_dataSync.DS_GetDiaryCategory(m_schoolId, m_yearId, m_branchId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			m_progressDialog.dismiss();
			m_dbMgr.populateDiary();
			setCategories();
		}
	}

	/**
	 * Online: posts the entry with postDiary (postDailyDiary, with the photo). Offline, or when that
	 * post fails: stores it in DiaryTable, which postDataToServer(1) uploads later.
	 */
	private class DataThreadClass extends AsyncTask<Void, Void, Void> {

		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background work ends.
		 */
		boolean posted = false;

		@Override
		protected void onPreExecute() {
			m_progressDialog = ProgressDialog.show(AddDairy_Activity.this,
					"Loading", "Please wait", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// postDataToServer(1) sends the first ten characters of this value.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				String timestamp = sdf.format(new Date());

				// The && stops at the online check, so offline the post is never attempted; a post
				// that returns false is also stored locally. An exception in either branch is only
				// printed, and posted stays false.
				if (m_comMgr.isOnline(AddDairy_Activity.this)
						&& m_dataSync.postDiary(m_classId, m_divisionId, m_categoryId,
								m_comment, m_staffId, timestamp, m_title)) {
					posted = true;
				} else {
					m_dbMgr.PutDiaryDataToDatabase(m_classId, m_divisionId,
							m_comment, m_staffId, m_categoryId, timestamp,
							m_title, m_categoryName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			m_progressDialog.dismiss();
			// Both fields are cleared, and the screen is closed below, so back navigation never
			// returns to a filled-in form.
			et_comment_add.setText("");
			et_dairy_title.setText("");

			Intent i = new Intent(AddDairy_Activity.this,
					ClassAttendenceDialog.class);
			// posted is false both when the entry was stored for later and when an exception
			// skipped the store, and the same text is shown in both cases.
			if (posted) {
				i.putExtra("DisplayMessage", "Diary posted successfully");
			} else {
				i.putExtra("DisplayMessage",
						"No network: the diary entry is saved and will be sent later");
			}
			startActivity(i);
			finish();
		}
	}

}
