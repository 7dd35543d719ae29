package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows whatever notice list it is given, by reference, one row per notice: title, category,
 * description, and when and by whom it was posted. The notice board has no detail screen, so the
 * row is where the description is read.
 */
public class Notice_View_Adapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	Holder holder;
	ArrayList<PojoViewNotice> arrPojoViewNotices;

	public Notice_View_Adapter(Context context,
			ArrayList<PojoViewNotice> arrPojoViewNotices) {
		this.context = context;
		this.arrPojoViewNotices = arrPojoViewNotices;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrPojoViewNotices.size();
	}

	@Override
	public Object getItem(int position) {
		return arrPojoViewNotices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.row_notice_list, parent, false);

			holder.tvNoticeTitle = (TextView) convertView.findViewById(R.id.tvNoticeTitle);
			holder.tvNoticeCategory = (TextView) convertView.findViewById(R.id.tvNoticeCategory);
			holder.tvNoticeDescription = (TextView) convertView.findViewById(R.id.tvNoticeDescription);
			holder.tvNoticePostedOn = (TextView) convertView.findViewById(R.id.tvNoticePostedOn);
			holder.tvNoticePostedBy = (TextView) convertView.findViewById(R.id.tvNoticePostedBy);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Every field is set on each call, because a recycled row still shows the previous notice.
		PojoViewNotice pojoViewNotice = arrPojoViewNotices.get(position);
		holder.tvNoticeTitle.setText(pojoViewNotice.getNoticeName());
		holder.tvNoticeCategory.setText("Category: " + pojoViewNotice.getCategoryName());
		holder.tvNoticeDescription.setText(pojoViewNotice.getNoticeDescription());
		holder.tvNoticePostedOn.setText("Posted On: " + pojoViewNotice.getAddedOnDate());
		holder.tvNoticePostedBy.setText("Posted By: " + pojoViewNotice.getAddedBy());

		return convertView;
	}

	class Holder {
		TextView tvNoticeTitle, tvNoticeCategory, tvNoticeDescription,
				tvNoticePostedOn, tvNoticePostedBy;
	}
}
