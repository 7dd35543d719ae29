/*
 * Fills a list with one title per row and marks each row with alternating blue and orange colour
 * strips.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class CustomAdapter extends BaseAdapter {
	ArrayList<String> arrTitle;
	Context context;
	LayoutInflater inflater;
	Holder holder;

	public CustomAdapter(Context context, ArrayList<String> arrTitle) {
		super();

		this.context = context;
		this.arrTitle = arrTitle;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Inflates a new row on every call and ignores convertView, so rows are never reused. The
	 * holder is stored as the row's tag and read straight back, which gives the same object.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.row_custom, null);

		holder = new Holder();
		row.setTag(holder);
		holder = (Holder) row.getTag();

		holder.textView = (TextView) row.findViewById(R.id.tv);
		holder.tvColor = (TextView) row.findViewById(R.id.tvColor);

		holder.textView.setText(arrTitle.get(position));

		// Even positions get KidBlue and odd positions get Orange, so position 3 gets Orange.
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
		TextView textView, tvColor;

	}

}
