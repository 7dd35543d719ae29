/*
 * Lists student names with their photos. Names come from the values passed in. Photos are looked
 * up by the student id found at the same position in the database manager's student list.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomStudentList2Adapter extends ArrayAdapter<String>
{
	private final Context context;
	ArrayList<String> values; 
	DatabaseManager m_dbMgr;
	List<Student> m_studentObjectList = new ArrayList<Student>();
	/**
	 * Photo files are named by the bare student id inside this fixed directory.
	 */
	String m_photoDir = "/data/data/com.sydabex.demoschool.teacherapp/Student_Photos/";

	public CustomStudentList2Adapter(Context context, ArrayList<String> values) {
		super(context, R.layout.custom_std_list, values);
		this.context = context;
		this.values = values;
		m_dbMgr = DatabaseManager.getInstance(context);
		// The database manager's student list must be in the same order as values and at least as
		// long, or the photo lookup below throws.
		m_studentObjectList = m_dbMgr.m_studentObjectList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.custom_std_list, parent, false);
		
		TextView textView = (TextView) rowView.findViewById(R.id.tv_std_name);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.iv_std_photo);
		
		textView.setText(values.get(position).toString());
		// A student with no photo file, or a file that cannot be decoded, gets the img_std
		// placeholder.
		Bitmap bm = getStudentPhoto(m_studentObjectList.get(position).studentid);
		if(bm != null)
		{
			imageView.setImageBitmap(bm);
		}
		else
		{
			imageView.setImageResource(R.drawable.img_std);
		}
		
		return rowView;
	}

	/**
	 * Returns null when the file is absent. BitmapFactory.decodeFile also returns null for a file
	 * it cannot decode.
	 */
	private Bitmap getStudentPhoto(String studentId)
	{
		File photo = new File(m_photoDir, studentId);
		
		if (!photo.exists())
		{
	        return null;
	    }
		else
		{
			return BitmapFactory.decodeFile(m_photoDir + studentId);
		}
		
	}
}
