/*
 * Feeds a ListView with a thread of comment replies, one row per position. The caller passes
 * parallel lists, and position i in each list describes the same reply. getCount follows
 * arrAddedDate, so every list read in getView must be at least that long. Each row shows either
 * its left or its right panel, chosen by the comment status. The panel holds the reply text, the
 * name, the date and a photo, which is loaded through AQuery or replaced by a placeholder.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class CommentReplyAdapter extends BaseAdapter 
{
	/**
	 * The adapter stores the caller's own list objects, so changes the caller makes to them show
	 * up here.
	 */
	ArrayList<String> arrPCNotificationIdDialog , arrPCcommentDialog , arrStaffnameDialog , arrStaffidDialog , arrStaffPhotoNameDialog , arrCommentid , arrComentStatus , arrAddedDate;
	LayoutInflater inflater;
	AQuery aQuery;
	Holder holder;
	/**
	 * The context is used only to get the layout inflater and to build the AQuery instance.
	 */
	public CommentReplyAdapter(Context _context,ArrayList<String> arrPCNotificationIdDialog,ArrayList<String> arrPCcommentDialog,ArrayList<String> arrStaffnameDialog,ArrayList<String> arrStaffidDialog,
			ArrayList<String> arrStaffPhotoNameDialog, ArrayList<String> arrCommentid,ArrayList<String> arrComentStatus,ArrayList<String> arrAddedDate) 
	{
		inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aQuery = new AQuery(_context);
		this.arrPCNotificationIdDialog = arrPCNotificationIdDialog;
		this.arrPCcommentDialog=arrPCcommentDialog;
		this.arrStaffnameDialog=arrStaffnameDialog;
		this.arrStaffidDialog=arrStaffidDialog;
		this.arrStaffPhotoNameDialog=arrStaffPhotoNameDialog;
		this.arrCommentid=arrCommentid;
		this.arrComentStatus=arrComentStatus;
		this.arrAddedDate=arrAddedDate;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new Holder is made on every call, but for a recycled row it is replaced by the Holder
		// stored in that row's tag.
		holder = new Holder();
		
		// New rows are inflated and their views looked up once. Recycled rows reuse the Holder in
		// their tag, which saves repeated findViewById calls.
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.row_comment_reply, parent , false);
			holder.tvReplyLeft = (TextView)convertView.findViewById(R.id.tvReplyLeft);
			holder.tvReplyRight = (TextView)convertView.findViewById(R.id.tvReplyRight);
			holder.ivPicLeft = (ImageView)convertView.findViewById(R.id.ivPicLeft);
			holder.ivPicRight = (ImageView)convertView.findViewById(R.id.ivPicRight);
			holder.llLeft = (LinearLayout)convertView.findViewById(R.id.llLeft);
			holder.llRight = (LinearLayout)convertView.findViewById(R.id.llRight);
			holder.tvNameLeft = (TextView)convertView.findViewById(R.id.tvNameLeft);
			holder.tvNameRight = (TextView)convertView.findViewById(R.id.tvNameRight);
			holder.tvDateLeft = (TextView)convertView.findViewById(R.id.tvDateLeft);
			holder.tvDateRight = (TextView)convertView.findViewById(R.id.tvDateRight);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		// A status of "false" shows the reply on the right, anything else on the left
		if(!Boolean.parseBoolean(arrComentStatus.get(position)))
		{
			// Both panels' visibility is set every time, because a recycled row may last have
			// shown the other side.
			holder.llLeft.setVisibility(View.GONE);
			holder.llRight.setVisibility(View.VISIBLE);
			holder.tvReplyRight.setText(arrPCcommentDialog.get(position));
			holder.tvNameRight.setText(arrStaffnameDialog.get(position));
			holder.tvDateRight.setText(arrAddedDate.get(position));
			// A photo value of "NULL", in any letter case, means there is no photo. The
			// placeholder is then shown without a network load.
			if(arrStaffPhotoNameDialog.get(position).equalsIgnoreCase("NULL"))
			{
				holder.ivPicRight.setImageResource(R.drawable.student_no_photo);
			}
			else
			{
				// AQuery loads the URL with memory and file caching off and no target width. It
				// shows the placeholder if the load fails.
				aQuery.id(holder.ivPicRight).image(arrStaffPhotoNameDialog.get(position), false, false, 0, R.drawable.student_no_photo);
			}
		}
		else
		{
			holder.llRight.setVisibility(View.GONE);
			holder.llLeft.setVisibility(View.VISIBLE);
			holder.tvReplyLeft.setText(arrPCcommentDialog.get(position));
			holder.tvNameLeft.setText(arrStaffnameDialog.get(position));
			holder.tvDateLeft.setText(arrAddedDate.get(position));
			if(arrStaffPhotoNameDialog.get(position).equalsIgnoreCase("NULL"))
			{
				holder.ivPicLeft.setImageResource(R.drawable.student_no_photo);
			}
			else
			{
				// Same loading rule as the right panel, applied to the left image view.
				aQuery.id(holder.ivPicLeft).image(arrStaffPhotoNameDialog.get(position), false, false, 0, R.drawable.student_no_photo);
			}
		}
		return convertView;
	}
	class Holder
	{
		TextView tvReplyLeft , tvReplyRight ;
		ImageView ivPicLeft , ivPicRight;
		LinearLayout llLeft , llRight;
		TextView tvNameLeft , tvNameRight , tvDateLeft , tvDateRight;
	}
	@Override
	public int getCount() {
		// The row count comes from arrAddedDate alone.
		return arrAddedDate.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the row's date string. getItemId simply returns the position.
		return arrAddedDate.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
}
