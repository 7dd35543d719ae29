/*
 * Shows each Student from the given list as a row with a photo and a full name. The photo is read
 * from a file named by the student's id in a fixed directory, and a placeholder is used when none
 * is found.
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

public class CustomStudentListAdapter extends ArrayAdapter<Student>
{
	List<Student> m_studentObjectList = new ArrayList<Student>();
	List<Bitmap> m_studentImageList = new ArrayList<Bitmap>();
	String m_photoDir = "/data/data/com.sydabex.demoschool.teacherapp/Student_Photos/";
	
	Context m_context;
	
	/**
	 * The row layout is always array_adapter_view. The objects list is held by reference as well
	 * as passed to the ArrayAdapter superclass.
	 */
	public CustomStudentListAdapter(Context context, int textViewResourceId, List<Student> objects) 
	{
		super(context, R.layout.array_adapter_view, objects);
		m_context = context;
		m_studentObjectList = objects;
	}

	/**
	 * Decodes the file on the calling thread, once per row bind, because no bitmap is cached.
	 * Returns null when the file is missing or cannot be decoded.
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
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a new row on every call, since convertView is not reused.
		View rowView= inflater.inflate(R.layout.array_adapter_view, parent, false);
		
		// setting the student photo in imageview
		ImageView imageview = (ImageView)rowView.findViewById(R.id.array_adapter_view_imageView);
		Bitmap bm = getStudentPhoto(m_studentObjectList.get(position).studentid);
		if(bm != null)
		{
			imageview.setImageBitmap(bm);
		}
		else
		{
			// Shown both when the photo file is absent and when it cannot be decoded.
			imageview.setImageResource(R.drawable.student_no_photo);
		}
		// setting student name in textView
		TextView textView = (TextView) rowView.findViewById(R.id.array_adapter_view_tv_student_name);
		// The name is the first name, a space, then the last name, so "X" and "Y" become "X Y". A
		// null part prints as "null".
		textView.setText(m_studentObjectList.get(position).firstname + " " + m_studentObjectList.get(position).lastname);
		
		return rowView;
	}
}
