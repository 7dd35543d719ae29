package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter for the class–division labels, which are HTML. Both the selected view and the
 * drop-down rows are TextViews showing the label rendered with Html.fromHtml; the screen casts the
 * selected view to TextView.
 */
public class SpinnerAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> arrItems;
	LayoutInflater layoutInflater;

	public SpinnerAdapter(Context context, ArrayList<String> arrItems) {
		this.context = context;
		this.arrItems = arrItems;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrItems.size();
	}

	@Override
	public Object getItem(int position) {
		return arrItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.spinnerlayout, parent, false);
		}
		((TextView) convertView).setText(Html.fromHtml(arrItems.get(position)));
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		((TextView) convertView).setText(Html.fromHtml(arrItems.get(position)));
		return convertView;
	}
}
