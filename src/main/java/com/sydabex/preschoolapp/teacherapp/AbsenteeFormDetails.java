/*
 * Shows the details of one absentee form, chosen by the list position that AbsenteeForm_Activity
 * passes as "SelectedAbsenteeForm". The form is read from DatabaseManager's m_absenteeFormList, so
 * that list must still hold the same entries the list screen showed. onCreate must call
 * bindUiElements first, because it assigns the views, m_dbMgr and m_sharedPref that everything
 * after it uses. The AddedOn field is split on commas: its first part becomes the date text and
 * its second part is a photo URL. AQuery downloads the photo, getRoundedShape crops it for the
 * thumbnail, and tapping the thumbnail opens the uncropped bitmap in a dialog; any failure falls
 * back to a placeholder picture.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

public class AbsenteeFormDetails extends Activity
{
	TextView tvNameTop;
	ImageView ivPhoto;
	LinearLayout llPic;
	ImageView ivLine7;
	ImageView ivLine8;

	SharedPreferences m_sharedPref;
		static String m_branchId = "";
		static String m_staffId = "", m_schoolId = "",m_yearId = "";
	AQuery aQuery;
	String strImgDate = "";
	Bitmap bmDialog;
    ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.absentee_form_details);
		// Must come before the preference reads below, which would otherwise dereference a null
		// m_sharedPref.
		bindUiElements();

		m_branchId = m_sharedPref.getString("BranchId", "0");
	       m_staffId = m_sharedPref.getString("StaffId", "0");
	       m_schoolId = m_sharedPref.getString("SchoolId", "0");
	       m_yearId = m_sharedPref.getString("YearId", "0");
		
		
		// Same index the list screen used for its row, so it addresses the matching entry in
		// m_absenteeFormList.
		temp = getIntent().getIntExtra("SelectedAbsenteeForm", 200);
		tvNameTop.setText("        "+m_dbMgr.m_absenteeFormList.get(temp).StudentName);
		
		tv_student_nameV.setText(m_dbMgr.m_absenteeFormList.get(temp).StudentName);
		tv_class_nameV.setText(m_dbMgr.m_absenteeFormList.get(temp).classname);
		tv_division_nameV.setText(m_dbMgr.m_absenteeFormList.get(temp).divisionname);
		tv_parent_nameV.setText(m_dbMgr.m_absenteeFormList.get(temp).parentname);
		tv_reasonV.setText(m_dbMgr.m_absenteeFormList.get(temp).reason);
		tv_replied_commentV.setText(m_dbMgr.m_absenteeFormList.get(temp).repliedcomment);
		tv_reply_byV.setText(m_dbMgr.m_absenteeFormList.get(temp).replyby);

		strImgDate=m_dbMgr.m_absenteeFormList.get(temp).AddedOn;
		try{
			System.out.println(strImgDate);
		}
		catch(Exception e)
		{
			strImgDate="";
		}
		// An empty AddedOn only hides the spinner; the date and photo keep their layout defaults.
		if(strImgDate.equals(""))
			progressBar.setVisibility(View.GONE);
		else
		{
			// AddedOn holds the date followed by the photo URL, separated by commas
			if(strImgDate.contains(","))
			{		
				// For a value shaped like "<date>,<url>,false", index 0 is the date and index 1
				// the URL. With "<date>," split drops the trailing empty part, so index 1 throws
				// and the catch below shows the date with a placeholder photo.
				String[] arrImgDate=m_dbMgr.m_absenteeFormList.get(temp).AddedOn.split(",");
				String addedOn=arrImgDate[0];
				try
				{
					imgUrl=arrImgDate[1];
					tv_added_onV.setText(addedOn);


					// The download runs asynchronously; until the callback runs, the progress bar
					// stays visible.
					aQuery.ajax(imgUrl, Bitmap.class, new AjaxCallback<Bitmap>() {

						@Override
			          public void callback(String url, Bitmap object, AjaxStatus status) {


							super.callback(url, object, status);
							if(object!=null){
							System.out.println("IF");
							progressBar.setVisibility(View.GONE);
							// bm becomes the rounded thumbnail, while bmDialog keeps the full
							// downloaded bitmap for the preview dialog.
							bm = object;
							bmDialog = object;
							try {
								bm=getRoundedShape(bm);

								ivPhoto.setVisibility(View.VISIBLE);
								ivPhoto.setImageBitmap(bm);
								ivPhoto.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v)
									{
										final Dialog dialog = new Dialog(AbsenteeFormDetails.this);
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
										dialog.setContentView(R.layout.dialog_preview_image);
										ImageView ivDialogPrev=(ImageView)dialog.findViewById(R.id.ivDialogPrev);

										// The preview shows bmDialog, the uncropped download, not
										// the rounded thumbnail.
										aQuery.id(ivDialogPrev).image(bmDialog);
										dialog.show();
										dialog.getWindow().setLayout(Config.screenWidth, Config.screenHeight);
									}
								});
							} catch (Exception e) {

								System.out.println("Catch");
								Bitmap icon = BitmapFactory.decodeResource(getResources(),
										R.drawable.student_no_photo);
								icon=getRoundedShape(icon);
								ivPhoto.setVisibility(View.VISIBLE);
								ivPhoto.setImageBitmap(icon);
								Toast.makeText(AbsenteeFormDetails.this, "Sorry! Unable to get requested photo", Toast.LENGTH_SHORT).show();
							}
						}
						else{
						
							// A null bitmap means the download gave nothing; the placeholder is
							// shown without a toast.
							System.out.println("ELSE");
							Bitmap icon = BitmapFactory.decodeResource(getResources(),
									R.drawable.student_no_photo);
							icon=getRoundedShape(icon);
							progressBar.setVisibility(View.GONE);
							ivPhoto.setVisibility(View.VISIBLE);
							ivPhoto.setImageBitmap(icon);
						}

						}

					});


				}
				catch (Exception e) 
				{
					imgUrl="";
					
					
					ivPhoto.setVisibility(View.GONE);
					try{
						// Fallback date text is the whole AddedOn value with its commas removed.
						tv_added_onV.setText(m_dbMgr.m_absenteeFormList.get(temp).AddedOn.replace(",", ""));
					}
					catch(Exception e2)
					{
						tv_added_onV.setText(m_dbMgr.m_absenteeFormList.get(temp).AddedOn);
					}
					Bitmap icon = BitmapFactory.decodeResource(getResources(),
							R.drawable.student_no_photo);
					icon=getRoundedShape(icon);
					((ProgressBar)findViewById(R.id.progressBar)).setVisibility(View.GONE);
					ivPhoto.setVisibility(View.VISIBLE);
					ivPhoto.setImageBitmap(icon);
				}
				System.out.println(imgUrl);
			}
			else
			{
				// With no comma, the whole value is treated as the date and no download is tried.
				tv_added_onV.setText(m_dbMgr.m_absenteeFormList.get(temp).AddedOn);
				Bitmap icon = BitmapFactory.decodeResource(getResources(),
						R.drawable.student_no_photo);
				icon=getRoundedShape(icon);
				((ProgressBar)findViewById(R.id.progressBar)).setVisibility(View.GONE);
				ivPhoto.setVisibility(View.VISIBLE);
				ivPhoto.setImageBitmap(icon);
			}
		}
	}

	/**
	 * Stretches the source to 295x225 without keeping its aspect ratio. It clips to a circle
	 * centred at (147, 112) with radius min(295, 225)/2 = 112.5. The result is a 225-pixel-wide
	 * disc with transparent sides.
	 */
	public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
		int targetWidth = 59*5;
		int targetHeight = 45*5;
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, 
		        targetHeight,Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		path.addCircle(((float) targetWidth - 1) / 2,
		    ((float) targetHeight - 1) / 2,
		    (Math.min(((float) targetWidth), 
		        ((float) targetHeight)) / 2),
		    Path.Direction.CCW);

		// The clip has to be set before drawing so that only pixels inside the circle are painted;
		// the ARGB_8888 target leaves everything outside transparent.
		canvas.clipPath(path);
		Bitmap sourceBitmap = scaleBitmapImage;
		canvas.drawBitmap(sourceBitmap, 
		    new Rect(0, 0, sourceBitmap.getWidth(),
		    sourceBitmap.getHeight()), 
		    new Rect(0, 0, targetWidth,
		    targetHeight), null);
		return targetBitmap;
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Drops the bitmap references as the screen closes.
		bm=null;
		bmDialog=null;
	}

	TextView tv_student_nameV,tv_class_nameV,tv_division_nameV;
	TextView tv_parent_nameV,tv_reasonV,tv_added_onV;
	TextView tv_replied_commentV,tv_reply_byV;
	Bitmap bm;
	String imgUrl="";
	/**
	 * List position of the displayed form, taken from the intent in onCreate.
	 */
	Integer temp = 0;


	DatabaseManager m_dbMgr;

	/**
	 * Looks up the views, hides the two divider lines, and shows the photo area. It also creates
	 * the AQuery used for the download and opens the same private preferences file the list screen
	 * reads.
	 */
	public void bindUiElements() {
		 m_dbMgr = DatabaseManager.getInstance(this);

		
		tv_student_nameV=(TextView)findViewById(R.id.tv_student_nameV);
		tv_class_nameV=(TextView)findViewById(R.id.tv_class_nameV);
		tv_division_nameV=(TextView)findViewById(R.id.tv_division_nameV);
		
		
		tv_parent_nameV=(TextView)findViewById(R.id.tv_parent_nameV);
		tv_reasonV=(TextView)findViewById(R.id.tv_reasonV);
		tv_added_onV=(TextView)findViewById(R.id.tv_added_onV);
		tv_replied_commentV=(TextView)findViewById(R.id.tv_replied_commentV);
		tv_reply_byV=(TextView)findViewById(R.id.tv_reply_byV);

		tvNameTop=(TextView)findViewById(R.id.tvNameTop);
		ivLine7=(ImageView)findViewById(R.id.ivLine7);
		ivLine8=(ImageView)findViewById(R.id.ivLine8);
		ivLine7.setVisibility(View.GONE);
		ivLine8.setVisibility(View.GONE);
		llPic=(LinearLayout)findViewById(R.id.llPic);
		llPic.setVisibility(View.VISIBLE);
		ivPhoto=(ImageView)findViewById(R.id.ivPhoto);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		aQuery = new AQuery(this);
		 m_sharedPref = getSharedPreferences(
	        		"com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
			
	}
}
