/*
 * Loads notice categories and notices from a SOAP service in a background task and lists them,
 * with a category spinner and a search box that filter in two stages. The full list stays in
 * arrPojoViewNotices. Picking a category rebuilds sp_arrPojoViewNotices from the full list. Each
 * text edit rebuilds et_arrPojoViewNotices from the full list when the "Select All" entry (empty
 * id) is chosen, or from the category list otherwise. Every filter step replaces the list adapter
 * with a new one over its result.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBoard_View_Fragment extends Fragment {
	ListView listview;
	EditText etSearch;
	Spinner spCategory;
	SharedPreferences sharedPreferences;
	/**
	 * strSelectAllID is the empty string, so a selectedCategoryID of "" means no category filter;
	 * it is also "" until the spinner reports a selection.
	 */
	String m_schoolId = "", m_yearId = "", strSelectAll="Select All", strSelectAllID="", selectedCategoryID="";
	/**
	 * arrCategoryId and arrCategoryName are parallel lists: spinner position n maps to the id at
	 * index n.
	 */
	ArrayList<String> arrCategoryId;
	ArrayList<String> arrCategoryName;

	ArrayList<PojoViewNotice> arrPojoViewNotices;
	ArrayList<PojoViewNotice> et_arrPojoViewNotices;
	ArrayList<PojoViewNotice> sp_arrPojoViewNotices;

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_view_notice, container,
				false);

		// Must come before the load and the listeners, because it binds the views and creates the
		// lists they use.
		initialisation();
		getAllCategoryAndNotice();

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
				// The result is cleared and refilled on every edit, so it always reflects the
				// whole current text rather than narrowing the previous result.
				et_arrPojoViewNotices.clear();
				if(selectedCategoryID.equals(""))
				{
					for (int i = 0; i < arrPojoViewNotices.size(); i++) {
						// This is a case-insensitive substring match on the title, lowercased
						// under Locale.ENGLISH. For example, typing "Fee" matches a title "Annual
						// fees notice", and an empty search string matches every title.
						if (arrPojoViewNotices.get(i).getNoticeName().toLowerCase(Locale.ENGLISH).contains(etSearch.getText().toString().toLowerCase(Locale.ENGLISH))) {
							et_arrPojoViewNotices.add(arrPojoViewNotices.get(i));
						}
					}
				}
				else
				{
					for (int i = 0; i < sp_arrPojoViewNotices.size(); i++) {
						if (sp_arrPojoViewNotices.get(i).getNoticeName().toLowerCase(Locale.ENGLISH).contains(etSearch.getText().toString().toLowerCase(Locale.ENGLISH))) {
							et_arrPojoViewNotices.add(sp_arrPojoViewNotices.get(i));
						}
					}
				}
				

				Notice_View_Adapter notice_View_Adapter = new Notice_View_Adapter(
						getActivity(), et_arrPojoViewNotices);
				listview.setAdapter(notice_View_Adapter);
			}
		});

		spCategory
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Clearing the search fires afterTextChanged at once, which still filters
						// by the previous category; the adapter set at the end of this method then
						// replaces that result.
						etSearch.setText("");
						
						// The position indexes the parallel id list; position 0 gives "" and so
						// keeps every notice.
						selectedCategoryID=arrCategoryId.get(position);
						sp_arrPojoViewNotices.clear();
						for (int i = 0; i < arrPojoViewNotices.size(); i++) {
							
							// Category ids compare case-insensitively; for example, selecting id
							// "3" keeps only notices whose CategoryId is "3".
							if (selectedCategoryID.equals("") || arrPojoViewNotices.get(i).getCategoryId().toLowerCase(Locale.ENGLISH).equals(selectedCategoryID.toLowerCase(Locale.ENGLISH))) {
								sp_arrPojoViewNotices.add(arrPojoViewNotices.get(i));
							}
						}

						Notice_View_Adapter notice_View_Adapter = new Notice_View_Adapter(
								getActivity(), sp_arrPojoViewNotices);
						listview.setAdapter(notice_View_Adapter);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		return rootView;
	}

	void getAllCategoryAndNotice() {
		
		
		new AsyncTask<Void, Void, String>() {
			ProgressDialog m_progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The dialog is indeterminate and not cancelable, so it stays up until
				// onPostExecute dismisses it.
				m_progressDialog = ProgressDialog.show(getActivity(),
						"Syncing data", "Please wait", true, false);
				m_progressDialog.show();

				// Read on the UI thread before doInBackground runs; "0" is used when no id has
				// been stored.
				m_schoolId = sharedPreferences.getString("SchoolId", "0");
				m_yearId = sharedPreferences.getString("YearId", "0");
			}

			@Override
			protected String doInBackground(Void... params) {

				SoapHelper_JSON helper = new SoapHelper_JSON();
				LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
				parameters.put("schoolid", m_schoolId);
				parameters.put("yearid", m_yearId);
				// Blocking SOAP call on the background thread; the returned string is parsed below
				// as a JSON object holding CategoryList and NoticeboardList arrays.
				String json = helper
						.getSoapRequest(
								"http://tempuri.org/",
								"Mobile_GetNoticeDetails",
								"http://preschoolwebservice.example/mobile/attendance.asmx",
								"http://tempuri.org/Mobile_GetNoticeDetails",
								parameters);

				// A missing key or malformed JSON stops parsing at that point: entries already
				// added stay in the lists and the rest are skipped.
				try {
					JSONObject jsonObject = new JSONObject(json);

					JSONArray jsonArray_CategoryList = jsonObject
							.getJSONArray("CategoryList");

					for (int i = 0; i < jsonArray_CategoryList.length(); i++) {
						JSONObject jsonObject2 = jsonArray_CategoryList
								.getJSONObject(i);

						// Appended after the "Select All" entry, which keeps ids and names aligned
						// by index.
						arrCategoryId.add(jsonObject2.getString("CategoryId"));
						arrCategoryName.add(jsonObject2
								.getString("Category_Name"));
					}

					JSONArray jsonArray_NoticeboardList = jsonObject
							.getJSONArray("NoticeboardList");

					for (int i = 0; i < jsonArray_NoticeboardList.length(); i++) {
						JSONObject jsonObject3 = jsonArray_NoticeboardList
								.getJSONObject(i);

						PojoViewNotice pojoViewNotice = new PojoViewNotice();
						pojoViewNotice.setNoticeId(jsonObject3
								.getString("NoticeID"));
						pojoViewNotice.setNoticeName(jsonObject3
								.getString("Title"));
						pojoViewNotice.setCategoryId(jsonObject3
								.getString("CategoryId"));
						pojoViewNotice.setCategoryName(jsonObject3
								.getString("CategoryName"));
						pojoViewNotice.setNoticeDescription(jsonObject3
								.getString("Description"));
						pojoViewNotice.setAddedOnDate(jsonObject3
								.getString("Posted_On"));
						pojoViewNotice.setAddedBy(jsonObject3
								.getString("Posted_by"));
						pojoViewNotice.setUserId(jsonObject3
								.getString("userId"));

						arrPojoViewNotices.add(pojoViewNotice);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The screen was left or turned while loading: this fragment has no activity now.
				if (getActivity() == null)
					return;

				// The spinner shows the names, and a selection maps back to an id through
				// arrCategoryId at the same position.
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						getActivity(), android.R.layout.simple_spinner_item,
						arrCategoryName);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spCategory.setAdapter(dataAdapter);

				// The list first shows every notice, unfiltered.
				Notice_View_Adapter adapter = new Notice_View_Adapter(getActivity(), arrPojoViewNotices);
				listview.setAdapter(adapter);

				m_progressDialog.dismiss();
			}
		}.execute();
	}

	void initialisation() {
		listview = (ListView) rootView.findViewById(R.id.listview);
		etSearch = (EditText) rootView.findViewById(R.id.etSearch);
		spCategory = (Spinner) rootView.findViewById(R.id.spCategory);

		sharedPreferences = getActivity().getSharedPreferences(
				"com.sydabex.demoschool.teacherapp",
				Context.MODE_PRIVATE);

		// The placeholder goes in at index 0 of both lists, so every spinner position is also a
		// valid index into arrCategoryId.
		arrCategoryId = new ArrayList<String>();
		arrCategoryName = new ArrayList<String>();
		arrCategoryId.add(strSelectAllID);
		arrCategoryName.add(strSelectAll);
		arrPojoViewNotices = new ArrayList<PojoViewNotice>();
		et_arrPojoViewNotices = new ArrayList<PojoViewNotice>();
		sp_arrPojoViewNotices = new ArrayList<PojoViewNotice>();
	}

}
