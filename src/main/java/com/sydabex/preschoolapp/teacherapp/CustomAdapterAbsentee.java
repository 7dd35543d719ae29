/*
 * Shows each row's title alongside a text, a photo and a read/unread mark parsed from the matching
 * comma-separated entry in arrDesc. Rows are recycled through convertView, with the found child
 * views kept in a Holder tag.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class CustomAdapterAbsentee extends BaseAdapter {
	ArrayList<String> arrTitle,arrDesc;
	Context context;
	LayoutInflater inflater;
	Holder holder;
	AQuery aQuery;


	/**
	 * arrDesc must be at least as long as arrTitle, because getCount uses arrTitle's size and
	 * getView indexes both lists by the same position.
	 */
	public CustomAdapterAbsentee(Context context, ArrayList<String> arrTitle,ArrayList<String> arrDesc) {
		super();

		this.context = context;
		this.arrTitle = arrTitle;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrDesc=arrDesc;
		aQuery=new AQuery(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call but is replaced by the stored tag whenever a
		// recycled view comes in.
		holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_custom_absentee, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.tv);
			holder.tvColor = (TextView) convertView.findViewById(R.id.tvColor);
			holder.tv_preasentV = (TextView) convertView.findViewById(R.id.tv_preasentV);
			holder.ivUserPic = (ImageView) convertView.findViewById(R.id.ivUserPic);
			holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.tv_seen = (TextView) convertView.findViewById(R.id.tv_seen);
			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.textView.setText(arrTitle.get(position));
		
		// description format: "<text>,<photo url>,<read flag>"
		String arrDateTime[] = arrDesc.get(position).split(",");

		// The entry needs at least three fields, or index 2 throws. Commas inside the text shift
		// the fields. For example, "Absent,,false" shows "Absent", the default photo and "Unread".
		if(arrDateTime[1].equals("")){
			holder.ivUserPic.setImageResource(R.drawable.student_no_photo);
		}else{
			// A non-empty second field is loaded as an image address by AQuery, which shows
			// progressBar1 while loading.
			aQuery.id(holder.ivUserPic).progress(holder.progressBar1).image(arrDateTime[1]);
		}
		
		holder.tv_preasentV.setText(arrDateTime[0]);
		
		// parseBoolean is true only for "true" in any letter case. Any other value, including
		// "yes", shows "Unread".
		if(Boolean.parseBoolean(arrDateTime[2])){
			holder.tv_seen.setText("Read");
			holder.tv_seen.setTextColor(Color.BLUE);
		}else{
			holder.tv_seen.setText("Unread");
			holder.tv_seen.setTextColor(Color.RED);
		}
		
		// Even rows get KidBlue and odd rows get Orange.
		if (position % 2 == 0) {
			holder.tvColor.setBackgroundColor(context.getResources().getColor(R.color.KidBlue));
		} else {
			holder.tvColor.setBackgroundColor(context.getResources().getColor(R.color.Orange));
		}
		
		return convertView;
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
		return position;
	}

	class Holder {
		TextView textView, tvColor,tv_preasentV,tv_seen;
		ImageView ivUserPic;
		ProgressBar progressBar1;

	}

}
