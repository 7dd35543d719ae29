/*
 * Adapts three caller-owned lists into ListView rows, each showing a title, the category after
 * "Cat. :" and the first ten characters of the creation date after "On: ". getCount uses only
 * arrTitle's size, so the other two lists need at least as many entries. Because the lists are
 * held by reference, changes the caller makes show up on the next redraw.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Event_StudentList_Activity_Adapter extends BaseAdapter {

	Context context;
	Typeface typeface;
	
	LayoutInflater layoutInflater;
	
	public Event_StudentList_Activity_Adapter(Context context,
			ArrayList<String> arrTitle,
			ArrayList<String> arrCategoryName,
			ArrayList<String> arrCreatedOn) {
		
		this.context = context;
		this.arrTitle = arrTitle;
		this.arrCategoryName = arrCategoryName;
		this.arrCreatedOn = arrCreatedOn;
				
		
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/comicsansms.ttf");
		
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class Holder{
		TextView tvTitle,tvPostedBy,tvDate;
	}
	Holder holder;
	ArrayList<String> arrTitle;
	ArrayList<String> arrCategoryName;
	ArrayList<String> arrCreatedOn;
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = null;

		// A fresh row is inflated on every call and convertView is never reused. The Holder is
		// attached as the row's tag but is rebuilt each time.
		rowView = layoutInflater.inflate(R.layout.row_event_list, null);
		holder = new Holder();
		rowView.setTag(holder);
		holder=(Holder)rowView.getTag();

		holder.tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
		holder.tvPostedBy = (TextView) rowView.findViewById(R.id.tvPostedBy);
		holder.tvDate = (TextView) rowView.findViewById(R.id.tvDate);
		
		holder.tvTitle.setTypeface(typeface);
		holder.tvPostedBy.setTypeface(typeface);
		holder.tvDate.setTypeface(typeface);
		
		holder.tvTitle.setText(arrTitle.get(position));
		holder.tvPostedBy.setText("Cat. :"+arrCategoryName.get(position));
		holder.tvDate.setText("On: "+arrCreatedOn.get(position).substring(0, 10));
		

		return rowView;
	}

	@Override
	public int getCount() {
		return arrTitle.size();
	}

	@Override
	public Object getItem(int position) {
		return arrTitle.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position.
		return position;
	}

}
