/*
 * Builds a form for adding a student evaluation: cascading spinners for class, then division, then
 * student, plus a rating spinner and a topic field. Each spinner's name list has a parallel id
 * list, with a placeholder at index 0 whose id is "0", and the selected* fields hold the current
 * choices. Pressing the button checks the choices in a fixed order and, when a connection is
 * present, runs a background SOAP request. The parser event it returns is walked to the end of the
 * document on the UI thread. The screen then opens the evaluation dashboard and finishes.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddEvalution_Activity extends Activity implements ICommonUtilities {

	ConfigurationParameter m_config;
	DatabaseManager m_dbMgr;

	Spinner sp_class_selection, sp_division_selections, sp_student_list,
			sp_rating;
	Button btn_go;
	EditText etTopic;

	/**
	 * Each name list and the id list below it are parallel: the same index gives a display name
	 * and its id.
	 */
	ArrayList<String> arrClassNameList = new ArrayList<String>();
	ArrayList<String> arrClassIdList = new ArrayList<String>();
	ArrayList<String> arrClassDivisionNameList = new ArrayList<String>();
	ArrayList<String> arrClassDivisionIdList = new ArrayList<String>();
	ArrayList<String> arrAllStudentList = new ArrayList<String>();
	ArrayList<String> arrStudentList = new ArrayList<String>();
	ArrayList<String> arrStudentIdList = new ArrayList<String>();
	String arrRating[];

	ClassDivisionSelection cds;
	/**
	 * "0" is the id of every placeholder entry and means nothing is chosen yet; the button handler
	 * rejects it for class, division and student.
	 */
	String selectedClassId = "0", selectedDivisionId = "0",
			selectedStudentId = "0", selectedRating = "0";

	boolean isInternetPresent;

	ConnectionDetector connectionDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_config = ConfigurationParameter.getInstance();
		m_dbMgr = DatabaseManager.getInstance(this);

		// This must run before the lines below, because it creates cds, which is read next, and
		// connectionDetector, which the button handler uses.
		bindUiElements();

		// These are plain reference assignments, so the placeholder inserted below also goes into
		// the lists held by cds.
		this.arrClassNameList = cds.classNameList;
		this.arrClassIdList = cds.classIdList;

		// The placeholder goes at index 0 in both lists so positions stay aligned: spinner
		// position 0 gives id "0", and position 2 gives the id of the second real class.
		arrClassNameList.add(0, "Select Class");
		arrClassIdList.add(0, "0");

		for (int i = 0; i < arrClassNameList.size(); i++) {
			System.out.println(arrClassNameList.get(i));
		}

		// setting classname array list
		ArrayAdapter<String> dataAdapterClass = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, arrClassNameList);
		dataAdapterClass
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection.setAdapter(dataAdapterClass);

		// setting division array
		arrClassDivisionNameList.add("Select Division");
		arrClassDivisionIdList.add("0");
		ArrayAdapter<String> dataAdapterDivision = new ArrayAdapter<String>(
				this, R.layout.spinnerlayout, arrClassDivisionNameList);
		dataAdapterDivision
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_division_selections.setAdapter(dataAdapterDivision);

		// setting Student Name array
		arrStudentList.add("Select Student");
		arrStudentIdList.add("0");
		ArrayAdapter<String> dataAdapterStudentList = new ArrayAdapter<String>(
				this, R.layout.spinnerlayout, arrStudentList);
		dataAdapterStudentList
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_student_list.setAdapter(dataAdapterStudentList);

		// setting rating array
		arrRating = getResources().getStringArray(R.array.ratingList);
		ArrayAdapter<String> dataAdapterRating = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, arrRating);
		dataAdapterRating
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_rating.setAdapter(dataAdapterRating);

		sp_rating
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// This stores the entry's display text rather than an id, so the button
						// handler compares it with "0" and with "Select Rating".
						selectedRating = arrRating[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		sp_class_selection
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						selectedClassId = arrClassIdList.get(position);
						// Choosing the placeholder loads nothing, so the division spinner and
						// selectedDivisionId keep whatever they held before.
						if (!selectedClassId.equals("0")) {
							// cds refills its own division lists for the class, and the two lines
							// after this take references to those lists.
							cds.DivisionNamesForSelectedClass(selectedClassId);
							arrClassDivisionNameList = cds.classDivisionNameList;
							arrClassDivisionIdList = cds.classDivisionIdList;
							// If the list already starts with a placeholder, it is removed so the
							// re-add below does not duplicate it. An empty list makes get(0)
							// throw; the exception is logged, and the list then holds only the
							// placeholder.
							try {
								if (arrClassDivisionNameList.get(0).equals(
										"Select Division")) {
									arrClassDivisionNameList.remove(0);
									arrClassDivisionIdList.remove(0);
								}
							} catch (Exception e) {
								e.printStackTrace();
								System.out.println(e);
							}
							arrClassDivisionNameList.add(0, "Select Division");
							arrClassDivisionIdList.add(0, "0");
							ArrayAdapter<String> dataAdapterDivision = new ArrayAdapter<String>(
									AddEvalution_Activity.this,
									R.layout.spinnerlayout,
									arrClassDivisionNameList);
							dataAdapterDivision
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							sp_division_selections
									.setAdapter(dataAdapterDivision);

							// The division listener is attached again on each real class choice,
							// so its handler always reads the division lists current at that time.
							sp_division_selections
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											selectedDivisionId = arrClassDivisionIdList
													.get(position);
											if (!selectedDivisionId
													.equals("0")) {
												// Clearing both lists and resetting
												// selectedStudentId stops a student from the
												// previous division from staying selected.
												arrStudentList.clear();
												arrStudentIdList.clear();
												selectedStudentId = "0";
												m_dbMgr.PopulateDatabase();
												arrAllStudentList = m_dbMgr
														.getPresentStudentsNameList(
																selectedClassId,
																selectedDivisionId,
																m_config.m_todaysDate);
												// Only entries whose classid and divisionid both
												// match are kept, adding "firstname lastname" and
												// its studentid at the same index in the two lists.
												for (int i = 0; i < m_dbMgr.m_studentObjectList
														.size(); i++) {
													if (m_dbMgr.m_studentObjectList
															.get(i).classid
															.equals(selectedClassId)
															&& m_dbMgr.m_studentObjectList
																	.get(i).divisionid
																	.equals(selectedDivisionId)) {
														arrStudentList
																.add(m_dbMgr.m_studentObjectList
																		.get(i).firstname
																		+ " "
																		+ m_dbMgr.m_studentObjectList
																				.get(i).lastname);
														arrStudentIdList
																.add(m_dbMgr.m_studentObjectList
																		.get(i).studentid);
													}
												}

												// With no matching student the list is
												// shown as is: no placeholder is added and no
												// selection listener is attached.
												if (arrStudentList.size() == 0) {
													Toast.makeText(
															AddEvalution_Activity.this,
															"Selected Class and Division does not contain any Students",
															Toast.LENGTH_SHORT)
															.show();
													ArrayAdapter<String> dataAdapterStudentList = new ArrayAdapter<String>(
															AddEvalution_Activity.this,
															R.layout.spinnerlayout,
															arrStudentList);
													dataAdapterStudentList
															.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
													sp_student_list
															.setAdapter(dataAdapterStudentList);
												} else {

													// The placeholder is inserted after filtering, so
													// position 0 maps to "0" and position n maps to the
													// nth matching student.
													arrStudentList
															.add(0,
																	"Select Student");
													arrStudentIdList.add(0, "0");
													ArrayAdapter<String> dataAdapterStudentList = new ArrayAdapter<String>(
															AddEvalution_Activity.this,
															R.layout.spinnerlayout,
															arrStudentList);
													dataAdapterStudentList
															.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
													sp_student_list
															.setAdapter(dataAdapterStudentList);

													sp_student_list
															.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

																@Override
																public void onItemSelected(
																		AdapterView<?> parent,
																		View view,
																		int position,
																		long id) {
																	selectedStudentId = arrStudentIdList
																			.get(position);
																}

																@Override
																public void onNothingSelected(
																		AdapterView<?> parent) {

																}

															});
												}
											}
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {

										}

									});
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		btn_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: class and division, then student, then topic, then
				// rating, then connectivity. The first one that fails shows its toast and stops
				// the handler.
				if (!selectedClassId.equals("0")
						&& !selectedDivisionId.equals("0")) {
					if (selectedStudentId.equals("0")) {
						Toast.makeText(AddEvalution_Activity.this,
								"Student is not selected", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Only an exactly empty topic is rejected; a topic made only of spaces
						// passes.
						if (etTopic.getText().toString().equals("")) {
							Toast.makeText(AddEvalution_Activity.this,
									"Topic is empty", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (selectedRating.equals("0")
									|| selectedRating.equals("Select Rating")) {
								Toast.makeText(AddEvalution_Activity.this,
										"Rating is not selected",
										Toast.LENGTH_SHORT).show();
							} else {

								isInternetPresent = connectionDetector
										.isConnectingToInternet();
								if (isInternetPresent) {
									// A new task is created on each click because a single
									// AsyncTask instance can be executed only once.
									AsyncAddEvaluation asyncAddEvaluation = new AsyncAddEvaluation();
									asyncAddEvaluation.execute();
								} else {
									Toast.makeText(AddEvalution_Activity.this,
											"No Internet Connection",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} else {
					Toast.makeText(AddEvalution_Activity.this,
							"Class or Division is not selected",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Advances the shared static SoapHelper.xmlPullParser from the given event until END_DOCUMENT,
	 * remembering the name of the last start tag. Text is printed only while no start tag has been
	 * seen. A parser or I/O error is rethrown as RuntimeException, and onPostExecute catches it.
	 */
	void parsing(int event) {
		String current = "";
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				current = SoapHelper.xmlPullParser.getName();
			} else if (event == XmlPullParser.TEXT) {
				if (current.equals("")) {
					System.out.println("My Pull: "
							+ SoapHelper.xmlPullParser.getText());
				}

			}
			try {
				event = SoapHelper.xmlPullParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		// The shared parser is cleared only after a full walk; if an exception is thrown, this
		// line is not reached.
		SoapHelper.xmlPullParser = null;
	}

	void afterParsing() {
		// Finishing after starting the dashboard means Back does not return to this filled-in
		// form.
		Intent intent = new Intent(this, EvalutionDashboard_Activity.class);
		startActivity(intent);
		finish();
	}

	class AsyncAddEvaluation extends AsyncTask<String, String, String> {
		/**
		 * event is written in doInBackground and read in onPostExecute, carrying the parser's
		 * first event across threads.
		 */
		int event;
		ProgressDialog m_progressDialog;
		SoapHelper soapHelper;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cannot be cancelled, so it stays until one of the
			// dismiss calls in onPostExecute.
			m_progressDialog = ProgressDialog.show(AddEvalution_Activity.this,
					"Adding...",
					"Please wait", true, false);
			soapHelper = new SoapHelper();
		}

		@Override
		protected String doInBackground(String... params) {
			String SOAP_ACTION;
			// The SOAP action is the namespace itself; concatenating with "" only turns it into a
			// String.
			SOAP_ACTION = "" + Config.NAMESPACE;
			LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

			System.out.println(Config.NAMESPACE);
			System.out.println("");
			System.out.println(Config.SERVER_URL);
			System.out.println(SOAP_ACTION);
			try {
				// The event returned here is kept in a field and consumed by parsing in
				// onPostExecute. A failed call returns -1 (SoapHelper); if the request throws,
				// "CATCH" is returned. onPostExecute reports both.
				event = soapHelper.getSoapRequest(Config.NAMESPACE, "",
						Config.SERVER_URL, SOAP_ACTION, parameters);

			} catch (Exception e) {
				System.out.println("CATCH");
				return "CATCH";
			}

			// A null result means the request did not throw; onPostExecute treats null with an
			// event other than -1 as success.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null || event == -1) {
				m_progressDialog.dismiss();
				Toast.makeText(AddEvalution_Activity.this,
						"Evaluation could not be added", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			try {
				// A parsing exception keeps the dashboard from opening.
				parsing(event);

			} catch (Exception e) {
				e.printStackTrace();
				m_progressDialog.dismiss();
				Toast.makeText(AddEvalution_Activity.this,
						"Evaluation could not be added", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The dashboard is started before the dialog is dismissed, and each failure path
			// dismisses the dialog before showing its toast.
			afterParsing();
			m_progressDialog.dismiss();
		}

	}

	@Override
	public void bindUiElements() {
		// Only the two helpers that onCreate and the click handler depend on are created here; no
		// views are looked up.
		cds = new ClassDivisionSelection();

		connectionDetector = new ConnectionDetector(this);

	}

}
