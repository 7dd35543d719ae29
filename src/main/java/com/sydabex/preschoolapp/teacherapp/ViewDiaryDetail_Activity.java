/*
 * Shows one diary entry, read from the local database by the id passed in the launching intent, by
 * filling labelled rows of a shared detail layout. bindUiElements must run first, because it
 * creates the database manager and finds every view that onCreate then writes to. Index 2 of the
 * stored record holds either a plain added-on value or a comma-separated triple whose second part
 * is an image URL. That URL is loaded with AQuery into a preview, and tapping the preview opens it
 * in a full-screen dialog.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class ViewDiaryDetail_Activity extends Activity implements
		ICommonUtilities {

	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;
	String m_diaryId;
	/**
	 * Record from populateDiaryDetails, read by fixed position: 1 description, 2 added-on value or
	 * triple, 3 class, 4 division, 5 category, 6 the value shown under the diary title label;
	 * index 0 is not displayed.
	 */
	ArrayList<String> m_DiaryDetails;

	TextView tv_class_nameV, tv_student_nameV, tv_reply_byV, tv_division_nameV,
			tv_reasonV, tv_added_onV, tv_replied_commentV, tv_parent_nameV,
			tv_class_nameK, tv_student_nameK, tv_reply_byK, tv_division_nameK,
			tv_reasonK, tv_added_onK, tv_replied_commentK, tv_parent_nameK;
	TableRow tr4, tr7;
	ImageView ivLine4, ivLine7, ivLine8, ivPreview;
	AQuery aQuery;
	ProgressBar progressBarPrev;
	RelativeLayout rrLowerImgPrev;
	/**
	 * Raw index-2 value; when it is empty only the progress bar is hidden.
	 */
	String strImgDate = "";
	ArrayList<String> diaryDetails = new ArrayList<>();
	/**
	 * Shared between the first image load and the click listener; reset to empty if the preview
	 * setup throws.
	 */
	String imgUrl = "";
	ScrollView scrollView;
	String postedBy = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.absentee_form_details);
		bindUiElements();
		// TableLayout params that fill the parent with weight 1.
		scrollView.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.MATCH_PARENT, 1.0f));
		m_diaryId = getIntent().getStringExtra("diaryId");

		// Needs m_dbMgr from bindUiElements, and the returned list must hold at least seven
		// entries or the get calls below throw IndexOutOfBoundsException.
		m_DiaryDetails = m_dbMgr.populateDiaryDetails(m_diaryId);
		tv_student_nameV.setText(m_DiaryDetails.get(6));
		tv_reply_byV.setText(m_DiaryDetails.get(5));
		tv_division_nameV.setText(m_DiaryDetails.get(4));
		tv_class_nameV.setText(m_DiaryDetails.get(3));
		tv_reasonV.setText(m_DiaryDetails.get(1));
		strImgDate = m_DiaryDetails.get(2);
		try {
			System.out.println(strImgDate);
		} catch (Exception e) {
			strImgDate = "";
		}
		// An empty value means there is no date and no image, so only the progress bar is hidden
		// and the preview container keeps its layout visibility.
		if (strImgDate.equals("")) {
			progressBarPrev.setVisibility(View.GONE);
		} else {
			// Format: "addedOn,imageUrl,postedBy" or just the date
			if (strImgDate.contains(",")) {
				// Expects three parts, e.g. "d,u,p" gives addedOn "d", url "u", postedBy "p". split
				// keeps trailing empty fields, and a missing third part leaves postedBy empty.
				String arrImgDate[] = m_DiaryDetails.get(2).split(",", -1);
				String addedOn = arrImgDate[0];
				postedBy = arrImgDate.length > 2 ? arrImgDate[2] : "";
				tv_added_onV.setText(addedOn);
				tv_replied_commentV.setText(postedBy);
				try {
					rrLowerImgPrev.setVisibility(View.VISIBLE);
					imgUrl = arrImgDate[1];
					// AQuery loads the URL asynchronously into ivPreview and shows progressBarPrev
					// while loading.
					aQuery.id(ivPreview).progress(progressBarPrev)
							.image(imgUrl);
					// The listener reads imgUrl when the preview is tapped, so it uses whatever
					// value the field holds then.
					ivPreview.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Dialog dialog = new Dialog(
									ViewDiaryDetail_Activity.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.getWindow().setBackgroundDrawable(
									new ColorDrawable(android.graphics.Color.TRANSPARENT));
							dialog.setContentView(R.layout.dialog_preview_image);
							ImageView ivDialogPrev = (ImageView) dialog
									.findViewById(R.id.ivDialogPrev);
							aQuery.id(ivDialogPrev).progress(progressBarPrev)
									.image(imgUrl);
							dialog.show();
							// The window size is set after show so the dialog spans
							// Config.screenWidth by Config.screenHeight.
							dialog.getWindow().setLayout(Config.screenWidth,
									Config.screenHeight);

						}
					});
				} catch (Exception e) {
					// Any exception during the preview setup hides the whole preview area.
					imgUrl = "";
					rrLowerImgPrev.setVisibility(View.GONE);
				}

				System.out.println(imgUrl);

				System.out.println("POSTED BY: " + postedBy);
			} else {
				// With no comma, the whole value becomes the added-on text, posted-by stays empty,
				// and the preview area is shown without loading an image.
				rrLowerImgPrev.setVisibility(View.VISIBLE);
				tv_added_onV.setText(m_DiaryDetails.get(2));
			}
		}

	}

	@Override
	public void bindUiElements() {
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		// Both managers are created here, and the database manager is fetched as a shared
		// instance.
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);

		tv_student_nameK = (TextView) findViewById(R.id.tv_student_nameK);
		// The shared layout is relabelled here: the student row shows the diary title, the reason
		// row shows the description, the reply-by row shows the category, and the replied-comment
		// row shows "Posted By".
		tv_student_nameK.setText(R.string.str_dairy_title);
		tv_student_nameV = (TextView) findViewById(R.id.tv_student_nameV);
		tv_class_nameK = (TextView) findViewById(R.id.tv_class_nameK);
		tv_class_nameV = (TextView) findViewById(R.id.tv_class_nameV);
		tv_division_nameK = (TextView) findViewById(R.id.tv_division_nameK);
		tv_division_nameV = (TextView) findViewById(R.id.tv_division_nameV);
		tv_added_onK = (TextView) findViewById(R.id.tv_added_onK);
		tv_added_onV = (TextView) findViewById(R.id.tv_added_onV);
		tv_replied_commentK = (TextView) findViewById(R.id.tv_replied_commentK);
		tv_replied_commentK.setText("Posted By");
		tv_replied_commentV = (TextView) findViewById(R.id.tv_replied_commentV);
		tv_parent_nameK = (TextView) findViewById(R.id.tv_parent_nameK);
		// The parent-name row is not used for diary entries.
		tv_parent_nameK.setVisibility(View.GONE);
		tv_parent_nameV = (TextView) findViewById(R.id.tv_parent_nameV);
		tv_parent_nameV.setVisibility(View.GONE);
		tv_reasonK = (TextView) findViewById(R.id.tv_reasonK);
		tv_reasonK.setText(R.string.description);
		tv_reasonK.setVisibility(View.VISIBLE);
		tv_reasonV = (TextView) findViewById(R.id.tv_reasonV);
		tv_reasonV.setVisibility(View.VISIBLE);
		tv_reply_byK = (TextView) findViewById(R.id.tv_reply_byK);
		tv_reply_byK.setText(R.string.category_name);
		tv_reply_byV = (TextView) findViewById(R.id.tv_reply_byV);

		// Row 4 and its divider are hidden, row 7 is shown, and divider 8 is hidden.
		tr4 = (TableRow) findViewById(R.id.tr4);
		tr4.setVisibility(View.GONE);
		tr7 = (TableRow) findViewById(R.id.tr7);
		tr7.setVisibility(View.VISIBLE);
		ivLine4 = (ImageView) findViewById(R.id.ivLine4);
		ivLine4.setVisibility(View.GONE);
		ivLine7 = (ImageView) findViewById(R.id.ivLine7);
		ivLine8 = (ImageView) findViewById(R.id.ivLine8);
		ivLine8.setVisibility(View.GONE);

		ivPreview = (ImageView) findViewById(R.id.ivPreview);
		aQuery = new AQuery(this);
		progressBarPrev = (ProgressBar) findViewById(R.id.progressBarPrev);
		rrLowerImgPrev = (RelativeLayout) findViewById(R.id.rrLowerImgPrev);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the default back handling.
		finish();
	}
}
