/*
 * Shows evaluation categories from string resources in a grid and opens a full-screen dialog for
 * the tapped one. onCreate first loads ids, names, school and year ids and default time values
 * through initialise. It then starts a background SOAP call for templates by category, whose JSON
 * reply is only printed and does not feed the grid. The grid adapter and the dialog index
 * arrCategoryID and arrCategoryName by the same position, so the two arrays must line up.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Select_Evaluation_Category extends Activity {

	/**
	 * Parallel arrays from resources: position i of each describes the same category.
	 */
	String[] arrCategoryID, arrCategoryName;
	GridView gridView_Category;
	SharedPreferences m_sharedPref;
	/**
	 * Filled from shared preferences in initialise, with "0" when a key is missing.
	 */
	String m_branchId = "", m_staffId = "", m_schoolId = "", m_yearId = "";
	/**
	 * Default time values: the first entry of the hours, minute and meridiem arrays.
	 */
	String strHour, strMin, strMeridiem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_evaluation_category);

		// initialise must run before the task and the adapter, since both read the ids and arrays
		// it fills.
		initialise();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SoapHelper_JSON objSoap = new SoapHelper_JSON();
				LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
				// LinkedHashMap keeps insertion order, so schoolid is added before yearid.
				values.put("schoolid", m_schoolId);
				values.put("yearid", m_yearId);
				String objObjectResponse = objSoap.getSoapRequest("http://tempuri.org/", "GetTemplatesByCategory",
						"http://webservice.example/mobile/attendance.asmx", "http://tempuri.org/GetTemplatesByCategory", values);

				// An empty reply is skipped; a reply that is not a JSON object is only logged by
				// the catch.
				if (!objObjectResponse.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(objObjectResponse);
						
						System.out.println(jsonObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		}.execute();

		EvaluationCategoryAdapter evaluationCategoryAdapter = new EvaluationCategoryAdapter();
		gridView_Category.setAdapter(evaluationCategoryAdapter);

		gridView_Category.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes both arrays, giving the id and the header text for the
				// dialog.
				dialog_templates(arrCategoryID[position], arrCategoryName[position]);
			}
		});
	}

	void dialog_templates(String strTemplateID, String strTemplateName) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// hide status bar
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setContentView(R.layout.dialog_add_evaluation);

		TextView tv_dialogHeader = (TextView) dialog.findViewById(R.id.tv_dialogHeader);

		Spinner spHour = (Spinner) dialog.findViewById(R.id.spHour);
		Spinner spMin = (Spinner) dialog.findViewById(R.id.spMin);
		Spinner spMeridiem = (Spinner) dialog.findViewById(R.id.spMeridiem);

		ListView llTemplates = (ListView) dialog.findViewById(R.id.llTemplates);

		RatingBar ratingBar1 = (RatingBar) dialog.findViewById(R.id.ratingBar1);
		Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);

		// The rating bar is shown only for the first category in the id array; for the others it
		// keeps the layout's visibility.
		if (strTemplateID.equals(arrCategoryID[0])) {
			ratingBar1.setVisibility(View.VISIBLE);
		}

		tv_dialogHeader.setText(strTemplateName);

		// Selections in the three time spinners are not recorded, so strHour, strMin and
		// strMeridiem keep their defaults.
		spHour.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spMin.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spMeridiem.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		dialog.show();
		// Full screen width and three quarters of the height; the integer division runs first, so
		// a height of 1002 gives 250 * 3 = 750.
		dialog.getWindow().setLayout(Config.screenWidth, Config.screenHeight / 4 * 3);
	}

	void initialise() {
		arrCategoryID = getResources().getStringArray(R.array.evaluatuion_category_id);
		arrCategoryName = getResources().getStringArray(R.array.evaluatuion_category_name);
		gridView_Category = (GridView) findViewById(R.id.gridView_Category);

		m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");

		// Each of these arrays needs at least one entry, or the index 0 read throws.
		strHour = getResources().getStringArray(R.array.hours)[0];
		strMin = getResources().getStringArray(R.array.minute)[0];
		strMeridiem = getResources().getStringArray(R.array.meridiem)[0];
	}

	/**
	 * Recycles row views through a holder kept in the view tag, so findViewById runs only when a
	 * row is first inflated; only the name is set, and the logo keeps the layout's image.
	 */
	class EvaluationCategoryAdapter extends BaseAdapter {

		LayoutInflater layoutInflater;
		Eval_Holder eval_Holder;

		public EvaluationCategoryAdapter() {
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		class Eval_Holder {
			ImageView iv_categoryLogo;
			TextView tv_categoryName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				eval_Holder = new Eval_Holder();
				convertView = layoutInflater.inflate(R.layout.row_evaluation_category, parent, false);

				eval_Holder.iv_categoryLogo = (ImageView) convertView.findViewById(R.id.iv_categoryLogo);
				eval_Holder.tv_categoryName = (TextView) convertView.findViewById(R.id.tv_categoryName);

				convertView.setTag(eval_Holder);
			} else {
				eval_Holder = (Eval_Holder) convertView.getTag();
			}

			eval_Holder.tv_categoryName.setText(arrCategoryName[position]);

			return convertView;
		}

		@Override
		public int getCount() {
			// The count comes from the id array, so the name array must be at least as long for
			// getView to succeed.
			return arrCategoryID.length;
		}

		@Override
		public Object getItem(int position) {
			return arrCategoryID[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The slide animation is set after finish so it plays as this screen closes.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}
}
