/*
 * Lists templates by name, each with a checkbox whose state lives in the caller's arrIsChecked
 * list, written back in place. The three lists run in parallel by position. Ticking any template
 * clears and disables the static etOther field of Add_Evaluation_New. Unticking the last one makes
 * that field editable again. That field must therefore exist before any checkbox changes.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

public class EvaluationTemplatesAdapter extends BaseAdapter
{
	Context context;
	LayoutInflater layoutInflater;
	ArrayList<String> arrTemplatesID;
	ArrayList<String> arrTemplatesName;
	ArrayList<Boolean> arrIsChecked;
	/**
	 * Shared field reassigned on every getView call; it always points at the row currently being
	 * bound.
	 */
	Holder holder;

	public EvaluationTemplatesAdapter(Context context,
			ArrayList<String> arrTemplatesID,
			ArrayList<String> arrTemplatesName, ArrayList<Boolean> arrIsChecked)
	{
		this.context = context;
		this.arrTemplatesID = arrTemplatesID;
		this.arrTemplatesName = arrTemplatesName;
		this.arrIsChecked = arrIsChecked;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.row_templates,
					parent, false);

			holder.tv_templateName = (TextView) convertView
					.findViewById(R.id.tv_templateName);
			holder.cb_templateCheckBox = (CheckBox) convertView
					.findViewById(R.id.cb_templateCheckBox);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		holder.tv_templateName.setText(arrTemplatesName.get(position));
		// The listener is attached before setChecked, so on a recycled row the call fires this
		// row's listener with its own stored value, leaving state unchanged. In the other order,
		// the old listener would write this row's value into the previous row's slot.
		holder.cb_templateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				arrIsChecked.set(position, isChecked);

				// contains scans every position, so with two boxes ticked, unticking one leaves
				// the field disabled.
				if (arrIsChecked.contains(true))
				{
					Add_Evaluation_New.etOther.setText("");
					Add_Evaluation_New.etOther.setEnabled(false);
					Add_Evaluation_New.etOther.setFocusable(false);
				}
				else
				{
					Add_Evaluation_New.etOther.setFocusable(true);
					Add_Evaluation_New.etOther.setFocusableInTouchMode(true);
					Add_Evaluation_New.etOther.setEnabled(true);
				}	
			}
		});
		holder.cb_templateCheckBox.setChecked(arrIsChecked.get(position));
		return convertView;
	}

	@Override
	public int getCount()
	{
		return arrTemplatesID.size();
	}

	@Override
	public Object getItem(int position)
	{
		return arrTemplatesID.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	class Holder
	{
		TextView tv_templateName;
		CheckBox cb_templateCheckBox;
	}
}
