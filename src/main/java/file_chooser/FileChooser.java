package file_chooser;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Browses the folders of external storage and lists only the files whose names end with one of
 * the extensions in the String-list extra "filterFileExtension" (dot included, e.g. ".pdf"; no
 * extra lists every file). Tapping a folder opens it, ".." goes up; tapping a file returns
 * RESULT_OK with its absolute path in the String extra "fileSelected". Back at the top folder
 * cancels.
 */
public class FileChooser extends ListActivity {

	File m_rootDir;
	File m_currentDir;
	ArrayList<String> m_extensions;
	ArrayList<File> m_entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_extensions = getIntent().getStringArrayListExtra("filterFileExtension");
		m_rootDir = Environment.getExternalStorageDirectory();
		m_currentDir = m_rootDir;
		fill(m_currentDir);
	}

	/**
	 * Shows dir: ".." first (except at the top folder), then its folders, then its matching files,
	 * each group sorted by name.
	 */
	void fill(File dir) {
		m_currentDir = dir;
		setTitle(dir.getAbsolutePath());

		ArrayList<File> dirs = new ArrayList<File>();
		ArrayList<File> files = new ArrayList<File>();
		File[] list = dir.listFiles();
		if (list != null) {
			for (File f : list) {
				if (f.isDirectory()) {
					dirs.add(f);
				} else if (isAccepted(f.getName())) {
					files.add(f);
				}
			}
		}
		Collections.sort(dirs);
		Collections.sort(files);

		m_entries.clear();
		ArrayList<String> names = new ArrayList<String>();
		if (!dir.equals(m_rootDir) && dir.getParentFile() != null) {
			m_entries.add(dir.getParentFile());
			names.add("..");
		}
		for (File f : dirs) {
			m_entries.add(f);
			names.add(f.getName() + "/");
		}
		for (File f : files) {
			m_entries.add(f);
			names.add(f.getName());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	boolean isAccepted(String name) {
		if (m_extensions == null || m_extensions.size() == 0) {
			return true;
		}
		String lower = name.toLowerCase();
		for (String ext : m_extensions) {
			if (lower.endsWith(ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		File f = m_entries.get(position);
		if (f.isDirectory()) {
			fill(f);
		} else {
			Intent intent = new Intent();
			intent.putExtra("fileSelected", f.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (!m_currentDir.equals(m_rootDir) && m_currentDir.getParentFile() != null) {
			fill(m_currentDir.getParentFile());
		} else {
			setResult(RESULT_CANCELED);
			super.onBackPressed();
		}
	}
}
