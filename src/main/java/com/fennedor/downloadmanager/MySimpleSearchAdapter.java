/*
 * Backs a plain one-line list with an in-memory list of strings that only grows: each addItem call
 * appends one string and redraws, and a row's position also serves as its id.
 */
package com.fennedor.downloadmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per URL.
 */
public class MySimpleSearchAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> data = new ArrayList<String>();

	public MySimpleSearchAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Duplicates are kept, and every call sends its own redraw notice, so adding many items means
	 * many notifications.
	 */
	public void addItem(String item) {
		data.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no reused view is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(data.get(position));
		return convertView;
	}
}
