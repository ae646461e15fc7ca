/*
 * Shows downloaded files as a list with a checkbox per row, and lets the user share, open or
 * delete them. Each row's checked state lives in the matching Filedata, so getView restores it on
 * recycled views. The first checkbox tick starts an ActionMode whose callback can delete, select
 * or unselect the checked items. Deleting removes the files from disk and replaces the adapter's
 * list with the survivors, so the list passed to the constructor is not shortened.
 */
package com.fennedor.downloadmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;

public class Adapter_folder extends BaseAdapter {
	Context context;
	ArrayList<Filedata> data;
	boolean[] checkBoxState;
	String result;

	public Adapter_folder(Context activity, ArrayList<Filedata> files) {
		this.context = activity;
		this.data = files;
		mMode = null;
		// Shared by every row's checkbox listener, so all rows feed one ActionMode. mMode is null
		// while no mode is shown.
		mCallback = new ActionMode.Callback() {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				mode.getMenuInflater().inflate(R.menu.context, menu);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the ActionMode the menu needs no refresh.
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_delete:
					// The toast counts only rows that really left the list. For example, 5 files
					// with 2 checked, one of which fails to delete, leave 4 rows and show
					// "Deleted:-1".
					int countBefore = data.size();
					deleteSel();
					mMode = null;
					Toast.makeText(context, "Deleted:-" + (countBefore - data.size()), Toast.LENGTH_SHORT).show();
					break;
				case R.id.menu_selectall:
					selectAll();
					Toast.makeText(context, "Select All", Toast.LENGTH_SHORT).show();
					break;
				case R.id.menu_deselectall:
					unselectAll();
					Toast.makeText(context, "Unselect all", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				// Returning false leaves the action mode open after any item.
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Clearing mMode lets the next checkbox tick start a fresh mode.
				mMode = null;

			}
		};
	}

	ActionMode mMode;
	ActionMode.Callback mCallback;

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cellView = view;
		// A null view means no recycled row is available, so a new row is inflated. Otherwise the
		// old row is refilled below.
		if (cellView == null) {
			cellView = lInflater.inflate(R.layout.imageitem, parent, false);
		}
		final TextView title = (TextView) cellView.findViewById(R.id.txtImageTitle);
		TextView size = (TextView) cellView.findViewById(R.id.txtImageSize);
		ImageView iv = (ImageView) cellView.findViewById(R.id.imageThumbnail);
		TextView duration = (TextView) cellView.findViewById(R.id.txtDuration);
		final CheckBox check_box = (CheckBox) cellView.findViewById(R.id.check_box);

		title.setText(data.get(position).filename);
		size.setText(data.get(position).Size);
		duration.setText(data.get(position).Duration);
		iv.setImageBitmap(data.get(position).thumbnail);
		// The checkbox is set from the data, not from the reused view, so a recycled row does not
		// carry another file's tick.
		check_box.setChecked(data.get(position).isChecked);
		check_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (check_box.isChecked()) {
					data.get(position).isChecked = true;
					SherlockActivity act = (SherlockActivity) context;
					// A second tick while a mode is already open reuses it. The context must be a
					// SherlockActivity or the cast fails.
					if (mMode == null) {
						mMode = act.startActionMode(mCallback);
					}
				} else {
					data.get(position).isChecked = false;
				}
			}
		});
		notifyDataSetChanged();
		cellView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String[] items = { "Share", "Open" };
				AlertDialog.Builder ab = new AlertDialog.Builder(context);
				ab.setTitle("Select Options");
				ab.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int choice) {
						if (choice == 0) {
							Intent share = new Intent(android.content.Intent.ACTION_SEND);
							Uri dat = Uri.parse("file://" + data.get(position).uri.toString());
							String type = data.get(position).mimetype;
							share.setType(type);
							share.putExtra(Intent.EXTRA_STREAM, dat);
							context.startActivity(Intent.createChooser(share, "Share Sound File"));
						} else if (choice == 1) {
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
							Uri dat = Uri.parse("file://" + data.get(position).uri.toString());
							String type = data.get(position).mimetype;
							intent.setDataAndType(dat, type);
							context.startActivity(intent);
						}
					}
				});
				ab.show();
			}
		});
		return cellView;
	}

	private ArrayList<Filedata> getSelectedItems() {
		ArrayList<Filedata> arr_selected = new ArrayList<Filedata>();
		for (int s = 0; s < data.size(); s++) {
			if (data.get(s).isChecked) {
				arr_selected.add(data.get(s));
			}
		}
		return arr_selected;
	}

	/**
	 * Works in two passes: first it deletes every checked file that exists, then it keeps every
	 * row not marked deleted. Building a new list avoids removing rows while indexing through
	 * them.
	 */
	private void deleteSel() {
		int i;
		for (i = 0; i < data.size(); i++) {
			if (data.get(i).isChecked) {
				try {
					File delFile = new File(data.get(i).uri.toString());
					if (delFile.exists()) {
						// isDelete is set only when the delete succeeds, so a checked file that
						// failed stays in the list and stays checked.
						if (delFile.delete()) {
							data.get(i).isDelete = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		ArrayList<Filedata> kept = new ArrayList<Filedata>();
		for (i = 0; i < data.size(); i++) {
			if (!data.get(i).isDelete) {
				kept.add(data.get(i));
			}
		}
		// Only below KitKat, a media-mounted broadcast for the webdownload folder under external
		// storage is sent after deleting.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			context.sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/webdownload")));
		}
		// The field now points to a new list, and later getCount and getView calls read it.
		data = kept;
		notifyDataSetChanged();
	}

	private void selectAll() {
		// Marks every row checked. The redraw request runs once per row, and an empty list asks
		// for none.
		for (int s = 0; s < data.size(); s++) {
			data.get(s).isChecked = true;
			notifyDataSetChanged();
		}
	}

	private void unselectAll() {
		for (int s = 0; s < data.size(); s++) {
			data.get(s).isChecked = false;
			notifyDataSetChanged();
		}
	}
}
