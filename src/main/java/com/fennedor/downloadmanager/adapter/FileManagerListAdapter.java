/*
 * Feeds a list with four fixed category rows: video, audio, image and application. Each row shows
 * how many files sit under that category's folder inside a webdownload directory on external
 * storage. getView creates the base and category folders if they are missing, then counts files
 * recursively through countFile. Each row's tag is set to its category name. update makes the list
 * redraw, which recounts every row.
 */
package com.fennedor.downloadmanager.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennedor.downloadmanager.R;

import java.io.File;

public class FileManagerListAdapter extends BaseAdapter {
	
	Activity mAct;
	Context context;
	public FileManagerListAdapter (Activity act) {
		mAct = act;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View arg1, ViewGroup arg2) {
		LayoutInflater inflater = LayoutInflater.from(mAct);
		
		// A new row is inflated on every call and the recycled view in arg1 is not reused, so
		// counts are recomputed on each redraw.
		View view = inflater.inflate(R.layout.file_manager_folder_item_premium, null);
		context = mAct;
		String  files[] = {"video","audio","image","application"};
		// This array runs parallel to files, so index i gives the icon for category i. Both arrays
		// must match getCount's four entries, or position indexes past their ends.
		int  images[] = {R.drawable.video,R.drawable.audio,R.drawable.images,R.drawable.applications};
		File f = new File(Environment.getExternalStorageDirectory().toString()+"/webdownload");
		if (!f.isDirectory()){
    		f.mkdir();
    	}
        if (f.isDirectory()){
    		String foldername = files[position];
    		String path = Environment.getExternalStorageDirectory().toString()+"/webdownload/"+foldername;
			int c = countFile(path);
			TextView folder_name = (TextView)view.findViewById(R.id.folder_name);
			TextView count = (TextView)view.findViewById(R.id.count);
			folder_name.setText(foldername);
			count.setText(Integer.toString(c));
			ImageView file_type_image = (ImageView)view.findViewById(R.id.filetype_icon);
			file_type_image.setImageResource(images[position]);
    	}
		view.setTag(files[position]);
		return view;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// Counts files recursively, creating the folder if it is missing
	public int countFile(String path) {
		int count = 0;
	  	File f = new File(path);
	  	if (!f.isDirectory()){
    		f.mkdir();
    	}
        // For example, a folder with two files and a subfolder holding three files gives 5,
        // because the subfolders themselves are not counted.
        if (f.exists()){
            if (f.isDirectory()){
                File[] files = f.listFiles();
                // null when the folder cannot be listed; it then counts nothing.
                if (files == null) {
                    return count;
                }
                for (File file : files){
                    if(file.isDirectory()){
                    	 count+=countFile(file.getAbsolutePath());
                    }else {
    			    	count+=1;
    			    }
                }
            }            
        }
		return count;

	}
	
	public void update() {
        notifyDataSetChanged();
	}
}
