/*
 * Feeds a list of evaluation categories from two parallel arrays, ids and names, matched by index.
 * How many rows it shows depends on noOfSelectedStudent. With exactly one selected student every
 * category is listed and "Timeline" is shown. Otherwise the last array entry is dropped from the
 * count, and any "Timeline" row is hidden. Each row's icon is chosen by an exact match on the
 * category name.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class EvaluationCategoryAdapter extends BaseAdapter
{
	/**
	 * One holder field is reused across calls and reassigned on every getView, so it only ever
	 * refers to the row being bound.
	 */
	Eval_Holder eval_Holder;
	Context context;
	LayoutInflater layoutInflater;
	String[] arrCategoryID;
	String[] arrCategoryName;
	int noOfSelectedStudent;

	public EvaluationCategoryAdapter(Context context, String[] arrCategoryID,
			String[] arrCategoryName, int noOfSelectedStudent)
	{
		super();
		this.context = context;
		this.arrCategoryID = arrCategoryID;
		this.arrCategoryName = arrCategoryName;
		this.noOfSelectedStudent=noOfSelectedStudent;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// With 8 ids, one student gives 8 rows and three students give 7. An empty array with more
		// than one student yields -1.
		return noOfSelectedStudent==1?arrCategoryID.length:arrCategoryID.length-1;
	}

	@Override
	public Object getItem(int position)
	{
		return arrCategoryID[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			eval_Holder = new Eval_Holder();

			convertView = layoutInflater.inflate(
					R.layout.row_evaluation_category, parent, false);

			eval_Holder.iv_categoryLogo = (ImageView) convertView
					.findViewById(R.id.iv_categoryLogo);
			eval_Holder.tv_categoryName = (TextView) convertView
					.findViewById(R.id.tv_categoryName);

			convertView.setTag(eval_Holder);
		}
		else
		{
			eval_Holder = (Eval_Holder) convertView.getTag();
		}
		// arrCategoryName must be at least as long as the count, since it is indexed by the same
		// position as arrCategoryID.
		eval_Holder.tv_categoryName.setText(arrCategoryName[position]);
		if(arrCategoryName[position].equals("Activities") ){
			eval_Holder.iv_categoryLogo.setImageResource(R.drawable.activity);
		}
		else if(arrCategoryName[position].equals("Attachment")){
			eval_Holder.iv_categoryLogo.setImageResource(R.drawable.attachment);	
		}
		else if(arrCategoryName[position].equals("Food")){
			eval_Holder.iv_categoryLogo.setImageResource(R.drawable.food);
		}
		
		else if(arrCategoryName[position].equals("Medications")){
			eval_Holder.iv_categoryLogo.setImageResource(R.drawable.medical);
		}
		else if(arrCategoryName[position].equals("Moods")){
			eval_Holder.iv_categoryLogo.setImageResource(R.drawable.mood);
		}
		else if(arrCategoryName[position].equals("Naps")){
			eval_Holder.iv_categoryLogo.setImageResource(R.drawable.naps);
		}
		else if(arrCategoryName[position].equals("Note")){
			eval_Holder.iv_categoryLogo.setImageResource(R.drawable.notepad);
		}
		else if(arrCategoryName[position].equals("Timeline")){
			// Visibility is set only in this branch; with several students the "Timeline" row is
			// collapsed with GONE rather than removed from the data.
			if(noOfSelectedStudent==1){
				eval_Holder.iv_categoryLogo.setImageResource(R.drawable.timeline);
				convertView.setVisibility(View.VISIBLE);	
			}
			else{
				convertView.setVisibility(View.GONE);
				
			}
		}
		return convertView;

	}

	class Eval_Holder
	{
		ImageView iv_categoryLogo;
		TextView tv_categoryName;
	}
}
