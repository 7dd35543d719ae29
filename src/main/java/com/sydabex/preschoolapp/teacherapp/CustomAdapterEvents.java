/*
 * Lists titles with a short detail line taken from the first comma-separated field of the matching
 * arrDesc entry. A new row is inflated for every position.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterEvents extends BaseAdapter {
	ArrayList<String> arrTitle,arrDesc;
	Context context;
	LayoutInflater inflater;
	Holder holder;


	/**
	 * arrDesc must be at least as long as arrTitle, since both are read at the same position.
	 */
	public CustomAdapterEvents(Context context, ArrayList<String> arrTitle,ArrayList<String> arrDesc) {
		super();

		this.context = context;
		this.arrTitle = arrTitle;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrDesc=arrDesc;

	}

	/**
	 * convertView is ignored, so each call builds and binds a new row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.row_custom_events, null, false);

		holder = new Holder();
		row.setTag(holder);
		holder = (Holder) row.getTag();

		holder.textView = (TextView) row.findViewById(R.id.tv);
		holder.tvColor = (TextView) row.findViewById(R.id.tvColor);
		holder.tv_preasentV = (TextView) row.findViewById(R.id.tv_preasentV);
		holder.ivLineVer = (ImageView) row.findViewById(R.id.ivLineVer);

		holder.textView.setText(arrTitle.get(position));
		try {
			System.out.println("Try");
			// split on a non-null string always yields at least one element, so "Sports day,Hall"
			// shows "Sports day". An entry with no comma is shown whole.
			String arrDateTime[] = arrDesc.get(position).split(",");
			holder.tv_preasentV.setText(arrDateTime[0]);
		} catch (Exception e) {
			System.out.println("Catch");
			// Reached only if the split path throws, and then the raw entry is shown instead.
			holder.tv_preasentV.setText(arrDesc.get(position));
		}
		
		// Even positions get KidBlue and odd positions get Orange.
		if (position % 2 == 0) {
			holder.tvColor.setBackgroundColor(context.getResources().getColor(
					R.color.KidBlue));
		} else {
			holder.tvColor.setBackgroundColor(context.getResources().getColor(
					R.color.Orange));
		}
		
		
		
		return row;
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
		TextView textView, tvColor,tv_preasentV;
		ImageView ivLineVer;

	}

}
