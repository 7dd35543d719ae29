/*
 * Loads the evaluation entries for the school and year saved in preferences and shows them as a
 * tappable list. onCreate reads the two ids, wires the back button and starts
 * AsysncEvaluationView. That task sends a SOAP request off the UI thread and parses the JSON reply
 * into arrPojo_Evalution. Its onPostExecute then builds Custom_Evalution_Adapter over that same
 * list and adds a click handler that opens ViewDetailEvalutation_Activity for the tapped entry.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Evalaution_View extends Activity implements View.OnClickListener
{
	/**
	 * Filled only by parsing inside doInBackground; the adapter and the click handler read it only
	 * after onPostExecute, so the two threads never use it at the same time.
	 */
	ArrayList<Pojo_Evalution> arrPojo_Evalution = new ArrayList<Pojo_Evalution>();
	ListView list_evalution;
	Button btn_back;
	Custom_Evalution_Adapter adapter;

	/**
	 * Static, so these keep the last ids read by any instance; initUi sets them before the task
	 * that reads them starts.
	 */
	static String schoolId = "";
	static String yearId = "";
	SharedPreferences sharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_evalution);

		// initUi must run first because it assigns btn_back, which initListner dereferences.
		initUi();
		initListner();
		// Started after initUi so that onPostExecute finds list_evalution already bound.
		new AsysncEvaluationView().execute();

	}

	private void initListner()
	{
		btn_back.setOnClickListener(this);

	}

	private void initUi()
	{
		sharedPref = getSharedPreferences(
				"com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
		// Both ids fall back to "0" when the key was never stored, so the request still goes out
		// with "0" values.
		schoolId = sharedPref.getString("SchoolId", "0");
		yearId = sharedPref.getString("YearId", "0");

		list_evalution = (ListView) findViewById(R.id.list_evalution);
		 
		btn_back = (Button) findViewById(R.id.btn_back);
	}

	/**
	 * Binds one Pojo_Evalution per row and picks the row icon from its activity name.
	 */
	class Custom_Evalution_Adapter extends BaseAdapter
	{
		Context mcContext;
		LayoutInflater layoutInflater;
		ArrayList<Pojo_Evalution> arrEvalution_Display = new ArrayList<Pojo_Evalution>();

		public Custom_Evalution_Adapter(Context thiscontext,
				ArrayList<Pojo_Evalution> arrPojo_Evaluations)
		{
			mcContext = thiscontext;
			this.arrEvalution_Display = arrPojo_Evaluations;
			layoutInflater = (LayoutInflater) mcContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return arrEvalution_Display.size();
		}

		@Override
		public Object getItem(int position)
		{

			return arrEvalution_Display.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			return arrEvalution_Display.size();
		}

		/**
		 * Caches the row's child views so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder
		{
			TextView txt_header;
			TextView txt_list;
			ImageView img_activity;
			TextView txt_time;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder holder;
			// A row is inflated only when the list has no recycled view to hand back.
			if (convertView == null)
			{
				convertView = layoutInflater.inflate(
						R.layout.row_view_evalution, parent, false);
				holder = new ViewHolder();
				holder.txt_header = (TextView) convertView
						.findViewById(R.id.txt_header);
				holder.txt_list = (TextView) convertView
						.findViewById(R.id.txt_list);

				holder.txt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				holder.img_activity = (ImageView) convertView
						.findViewById(R.id.image);

				convertView.setTag(holder);

			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_header.setText(arrEvalution_Display.get(position)
					.getActivityName());
			holder.txt_list.setText(arrEvalution_Display.get(position)
					.getStudent_name());

			holder.txt_time.setText(arrPojo_Evalution.get(position).getTime());
			// The match is exact and case-sensitive: "Naps" shows the naps icon, while "naps" or
			// any unknown name falls through to the timeline icon.
			if (arrEvalution_Display.get(position).getActivityName()
					.equals("Activities"))
			{
				holder.img_activity.setImageResource(R.drawable.activity);
			} else if (arrEvalution_Display.get(position).getActivityName()
					.equals("Attachment"))
			{
				holder.img_activity.setImageResource(R.drawable.attachment_green);
			} else if (arrEvalution_Display.get(position).getActivityName()
					.equals("Naps"))
			{
				holder.img_activity.setImageResource(R.drawable.naps);
			} else if (arrEvalution_Display.get(position).getActivityName()
					.equals("Note"))
			{
				holder.img_activity.setImageResource(R.drawable.notepad);
			} else if (arrEvalution_Display.get(position).getActivityName()
					.equals("Food"))
			{
				holder.img_activity.setImageResource(R.drawable.food);
			} else if (arrEvalution_Display.get(position).getActivityName()
					.equals("Moods"))
			{
				holder.img_activity.setImageResource(R.drawable.mood);
			} else if (arrEvalution_Display.get(position).getActivityName()
					.equals("Medications"))
			{
				holder.img_activity.setImageResource(R.drawable.medical);
			} else
			{
				holder.img_activity.setImageResource(R.drawable.timeline);
			}

			return convertView;
		}

	}

	/**
	 * Appends to arrPojo_Evalution and never clears it. Malformed top-level JSON throws to the
	 * caller. A missing key inside an element ends the loop in the catch, keeping only earlier
	 * elements: with three entries where the second lacks "time", only the first is added.
	 */
	void parsing_Evalution_Result(String result) throws JSONException
	{
		System.out.println("@!!@!@!@!@" + result);

		JSONObject object = new JSONObject(result);
		if (object != null)
		{
			try
			{
				// The reply must hold a "TemplateList" array whose elements each carry
				// ActivityName, student_name, time and Category_ID as strings.
				JSONArray result_array = object.getJSONArray("TemplateList");

				for (int i = 0; i < result_array.length(); i++)
				{
					JSONObject temp = result_array.getJSONObject(i);
					Pojo_Evalution pojo_Evalution = new Pojo_Evalution();
					pojo_Evalution.setActivityName(temp
							.getString("ActivityName"));
					pojo_Evalution.setStudent_name(temp
							.getString("student_name"));
					pojo_Evalution.setTime(temp.getString("time"));
					pojo_Evalution.setCategory_ID(temp.getString("Category_ID"));
					arrPojo_Evalution.add(pojo_Evalution);
				}
			}
			catch (Exception e)
			{

			}
		}

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Applied after super.onBackPressed finishes the activity, so the slide animation replaces
		// the default exit transition.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	/**
	 * Runs the network call and parsing off the UI thread, then fills the list on the UI thread.
	 */
	class AsysncEvaluationView extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog eval_progress;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Indeterminate and not cancelable, so the screen stays blocked until onPostExecute
			// dismisses it.
			eval_progress = ProgressDialog.show(Evalaution_View.this, "Wait",
					"Please wait", true, false);
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{

			SoapHelper_JSON helper = new SoapHelper_JSON();
			String result = "";
			String SOAP_ACTION = "http://tempuri.org/Mobile_ActivityWiseStudList";
			String METHOD_NAME = "Mobile_ActivityWiseStudList";
			String GrpURL = "http://preschoolwebservice.example/mobile/attendance.asmx";
			String NAMESPACE = "http://tempuri.org/";
			// LinkedHashMap keeps insertion order, so the helper receives schoolid before yearid.
			LinkedHashMap<String, String> valueList = new LinkedHashMap<String, String>();
			valueList.put("schoolid", schoolId);
			valueList.put("yearid", yearId);

			try
			{
				result = helper.getSoapRequest(NAMESPACE, METHOD_NAME, GrpURL,
						SOAP_ACTION, valueList);
				// Any request or parse failure is only printed, and onPostExecute still runs,
				// showing whatever entries were parsed (possibly none).
				parsing_Evalution_Result(result);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			eval_progress.dismiss();
			adapter = new Custom_Evalution_Adapter(Evalaution_View.this,
					arrPojo_Evalution);
			list_evalution.setAdapter(adapter);

			// arg2 is the tapped position, which indexes the same list the adapter shows.
			list_evalution.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3)
				{
					Intent evalDetail = new Intent(Evalaution_View.this,
							ViewDetailEvalutation_Activity.class);
					evalDetail.putExtra("CategoryId",
							arrPojo_Evalution.get(arg2).Category_ID);
					evalDetail.putExtra("studentName",
							arrPojo_Evalution.get(arg2).Student_name);
					startActivity(evalDetail);
				}
			});
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// This closes the screen without the slide animation that onBackPressed applies.
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}
}
