/*
 * Shows a list of strings in the custom_list_item_xml layout, one text view per row.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter extends ArrayAdapter<String>
{

	private final Context m_context;
	private final List<String> m_values;
	
	/**
	 * Holds a reference to the list passed in, not a copy, so the rows reflect changes made to it
	 * by the caller.
	 */
	public CustomListAdapter(Context context, List<String> values)
	{
		super(context, R.layout.custom_list_item_xml, values);
		m_context = context;
		m_values = values;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and convertView is not reused.
		View rowView= inflater.inflate(R.layout.custom_list_item_xml, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.textview_for_list_item);
		textView.setText(m_values.get(position));
		
		return rowView;
	}

}
