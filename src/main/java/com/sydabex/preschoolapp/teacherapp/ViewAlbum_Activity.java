/*
 * Reuses the add-album layout as an album picker. bindUiElements hides the name label, name input,
 * "or" label and album-name button, which leaves only the select button. A click on that button
 * opens ViewAlbum_PhotoView_Activity with a slide animation. setContentView must run before
 * bindUiElements, because each findViewById lookup needs the inflated layout.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ViewAlbum_Activity extends Activity implements ICommonUtilities{

	Button btn_albumName,btn_selectAlbum;
	TextView tv_add_album, tv_or;
	EditText et_add_album;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_album_activity);
		bindUiElements();
		
		btn_selectAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ViewAlbum_Activity.this, ViewAlbum_PhotoView_Activity.class));
				// overridePendingTransition must come right after startActivity so that it applies
				// to that transition.
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
	}
	
	@Override
	public void bindUiElements() {
		tv_add_album = (TextView)findViewById(R.id.tv_addAlbumName);
		tv_add_album.setVisibility(View.GONE);
		
		et_add_album = (EditText)findViewById(R.id.et_addAlbumName);
		et_add_album.setVisibility(View.GONE);
		
		tv_or = (TextView)findViewById(R.id.tv_or);
		tv_or.setVisibility(View.GONE);
		
		btn_albumName = (Button)findViewById(R.id.btn_album_name);
		btn_albumName.setVisibility(View.GONE);
		
		btn_selectAlbum = (Button)findViewById(R.id.btn_select_album);
	}
}
