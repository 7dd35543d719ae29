package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * Records one video with the device's camera app and hands back its path. Started for a result;
 * on success it returns RESULT_OK with the absolute path of the recorded file in the String extra
 * "videopath". Anything else returns RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

	private static final int REQUEST_VIDEO_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After a restart the camera app is already open; only its result is still awaited.
		if (savedInstanceState != null) {
			return;
		}

		// The camera app saves the video itself and returns its uri.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		try {
			startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(CameraActivity.this, "No camera found.", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String path = null;
		if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			path = getPath(data.getData());
		}
		if (path != null && new File(path).exists()) {
			Log.e("CameraActivity", "videopath: " + path);
			Intent result = new Intent();
			result.putExtra("videopath", path);
			setResult(RESULT_OK, result);
		} else {
			if (resultCode == RESULT_OK) {
				Toast.makeText(CameraActivity.this, "Video not recorded", Toast.LENGTH_SHORT).show();
			}
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Returns the file path of uri: a file uri's own path, otherwise the DATA column of its first
	 * row in the MediaStore, or null when there is none.
	 */
	String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
