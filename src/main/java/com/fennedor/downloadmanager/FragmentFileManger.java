/*
 * Fragment that shows the file-manager list and opens a folder screen for the tapped row. The
 * adapter supplies the rows, and each row's tag names its folder. A tap sends that tag as the
 * "folder" extra to folder_list. The list is refreshed on every resume, so folder contents stay
 * current after returning from another screen.
 */
package com.fennedor.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.fennedor.downloadmanager.adapter.FileManagerListAdapter;

public class FragmentFileManger extends SherlockFragment {

	String tagstring;
	Context context;
	EditText editbtn;
	String Video, application, audio, image;
	String inputString;

	ImageButton btnApplicationbtn, btnAudio, btnVideo, btnImage;
	ListView mListFolder, filemanager_listview;
	int count;

	View footerSettings;

	FileManagerListAdapter file_list_adapter;
	Cursor foldercursor;

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.slideview, container, false);

		context = getActivity();

		filemanager_listview = (ListView) view.findViewById(R.id.filemanager_listview);
		file_list_adapter = new FileManagerListAdapter(getActivity());
		filemanager_listview.setAdapter(file_list_adapter);

		// each row's tag holds the folder to open
		filemanager_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {

				// getTag must be set on each row. A row without a tag would throw here.
				tagstring = row.getTag().toString();
				Intent folderintent = new Intent(context, folder_list.class);
				folderintent.putExtra("folder", tagstring);
				startActivity(folderintent);
			}
		});

		return view;

	}

	@Override
	public void onResume() {
		// The adapter exists only after onCreateView, so the guard skips the refresh if the view
		// was never built.
		if (file_list_adapter != null)
			file_list_adapter.update();

		super.onResume();
	}
}
