/*
 * List adapter for student rows, each showing a name, a photo and an attendance checkbox. Checked
 * state is kept per row position in a SparseBooleanArray, seeded in the constructor from the list
 * of present students. Each checkbox listener writes changes back under the position stored in its
 * tag. getCheckedItems reads the array to return the checked items and records their positions in
 * the static m_studentId. Tapping a name opens student details, and a long press opens attendance
 * selection; both pass the displayed name.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * MultiSelectionAdapter 
 * This adapter class is used to select multiple students from the list and display details
 *         MultiSelectionAdapter<T>
 * 
 */
public class MultiSelectionAdapter<T> extends BaseAdapter {

	/**
	 * Static, so it is shared by every adapter instance; getCheckedItems clears and refills it
	 * with the positions of checked rows.
	 */
	static ArrayList<Integer> m_studentId = new ArrayList<Integer>();

	Context mContext;
	SparseBooleanArray mSparseBooleanArray;
	ArrayList<T> mList;
	ArrayList<T> m_classPresentStudentNameList;
	LayoutInflater mInflater;
	String m_std_name;

	List<Student> m_studentObjectList = new ArrayList<Student>();

	/**
	 * Photos are looked up as files named by student id in this fixed directory.
	 */
	String m_photoDir = "/data/data/com.sydabex.demoschool.teacherapp/Student_Photos/";

	DatabaseManager m_dbMgr;

	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The checkbox tag holds its row position, so the new state is stored under that
			// position.
			mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
		}
	};
	View.OnClickListener studentClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			TextView tv = (TextView) v.findViewById(R.id.tv_student_name);
			m_std_name = tv.getText().toString();

			mContext.startActivity(new Intent(mContext,
					Student_Details_Activity.class).putExtra(
					"Selected_Sutdent", m_std_name));

		}
	};

	View.OnLongClickListener studentClickedLong = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			TextView tv = (TextView) v.findViewById(R.id.tv_student_name);
			m_std_name = tv.getText().toString();

			// Passes the row's displayed name under the key studentID, not a numeric id.
			mContext.startActivity(new Intent(mContext,
					Attendence_Selection_Activity.class).putExtra("studentID",
					m_std_name));

			// Returning true consumes the long click.
			return true;
		}

	};

	public MultiSelectionAdapter(Context context,
			ArrayList<T> arrStudentNameList,
			ArrayList<T> arr_classPresentStudentNameList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Photos are taken from this list by row position, so it must line up with the name list
		// and be at least as long.
		m_studentObjectList = ClassAttandance_Activity.StudentObjectList;
		mSparseBooleanArray = new SparseBooleanArray();
		mList = new ArrayList<T>();
		m_dbMgr = DatabaseManager.getInstance(context);

		this.mList = arrStudentNameList;
		// Example: a present list with exactly one entry marks every row checked. With two
		// entries, only rows whose text equals one of them start checked.
		this.m_classPresentStudentNameList = arr_classPresentStudentNameList;
		// Every row starts with its default state, so getCheckedItems also counts rows never shown.
		for (int i = 0; i < mList.size(); i++)
			mSparseBooleanArray.put(i, m_classPresentStudentNameList.size() == 1
					|| m_classPresentStudentNameList.contains(mList.get(i).toString()));

	}

	/**
	 * Walks every position from 0 to size-1, not just the rows shown. Example: states true, false,
	 * true return items 0 and 2 and leave m_studentId as [0, 2].
	 */
	public ArrayList<T> getCheckedItems() {
		ArrayList<T> mTempArry = new ArrayList<T>();
		m_studentId.clear();
		for (int i = 0; i < mList.size(); i++) {
			// SparseBooleanArray.get returns false for a missing key, so any position never stored
			// counts as unchecked.
			if (mSparseBooleanArray.get(i)) {
				mTempArry.add(mList.get(i));
				m_studentId.add(i);
			}
		}

		return mTempArry;
	}

	/**
	 * ViewHolder Class
	 * 
	 */
	static class ViewHolder {
		protected TextView tv_student_name;
		protected ImageView imageView;
		protected CheckBox chk_attendance;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id.
		return position;
	}

	/**
	 * Get the view elements and set
	 */
	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.row_layout, null);

			holder = new ViewHolder();
			holder.tv_student_name = (TextView) convertView
					.findViewById(R.id.tv_student_name);

			holder.tv_student_name.setTag(position);
			holder.tv_student_name.setText(mList.get(position).toString());
			holder.tv_student_name.setOnClickListener(studentClicked);
			holder.tv_student_name.setOnLongClickListener(studentClickedLong);

			holder.chk_attendance = (CheckBox) convertView
					.findViewById(R.id.chk_attendance);

			holder.chk_attendance.setTag(position);

			// On first inflation the checkbox is set from the array, the listener attached, then
			// forced to true or false. The forced call goes through the listener and writes the
			// same value the constructor chose for this position.
			if (m_classPresentStudentNameList.size() == 1) {

				holder.chk_attendance.setChecked(mSparseBooleanArray
						.get(position));
				holder.chk_attendance
						.setOnCheckedChangeListener(mCheckedChangeListener);
				holder.chk_attendance.setChecked(true);
			} else if (m_classPresentStudentNameList.contains(mList
					.get(position).toString())) {

				holder.chk_attendance.setChecked(mSparseBooleanArray
						.get(position));
				holder.chk_attendance
						.setOnCheckedChangeListener(mCheckedChangeListener);
				holder.chk_attendance.setChecked(true);
			} else {

				holder.chk_attendance.setChecked(mSparseBooleanArray
						.get(position));
				holder.chk_attendance
						.setOnCheckedChangeListener(mCheckedChangeListener);
				holder.chk_attendance.setChecked(false);

			}

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_std);
			holder.imageView.setTag(position);

			convertView.setTag(holder);

			convertView.setTag(R.id.tv_student_name, holder.tv_student_name);
			convertView.setTag(R.id.chk_attendance, holder.chk_attendance);
			convertView.setTag(R.id.img_std, holder.imageView);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag is updated before setChecked so that, on a recycled view, the listener stores
		// the state under the new position rather than the old one.
		holder.chk_attendance.setTag(position);
		holder.tv_student_name.setText(mList.get(position).toString());
		// The array is the source of truth; this overwrites whatever the recycled checkbox last
		// showed.
		holder.chk_attendance.setChecked(mSparseBooleanArray.get(position));

		Bitmap bm = getStudentPhoto(m_studentObjectList.get(position).studentid);
		if (bm != null) {
			holder.imageView.setImageBitmap(bm);

		} else {
			// Falls back to the bundled image when no photo file exists or it cannot be decoded.
			holder.imageView.setImageResource(R.drawable.img_std);
		}

		return convertView;
	}

	private Bitmap getStudentPhoto(String studentId) {
		File photo = new File(m_photoDir, studentId);

		Bitmap bm = null;

		// A missing file returns null without decoding; BitmapFactory.decodeFile also returns null
		// when the file cannot be decoded.
		if (!photo.exists()) {
			return bm;
		}

		bm = BitmapFactory.decodeFile(m_photoDir + studentId);

		return bm;
	}

}
