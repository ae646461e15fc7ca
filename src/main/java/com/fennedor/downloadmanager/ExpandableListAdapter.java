/*
 * Feeds an ExpandableListView from two structures: an ordered list of header strings that fixes
 * the group order, and a map from each header to its children. Group and child positions index
 * straight into these two. Reload swaps in a new map but keeps the headers, then tells the view to
 * redraw. Row views are reused whenever the list hands one back.
 */
package com.fennedor.downloadmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Groups are the header strings, and each group's children are listed under that header's key.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	Context context;
	List<String> listDataHeader;
	/**
	 * Must hold a list for every header in listDataHeader, because a missing key makes
	 * getChildrenCount and getChild throw a NullPointerException.
	 */
	HashMap<String, List<Child_data>> listDataChild;

	public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Child_data>> listDataChild) {
		this.context = context;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listDataChild;
	}

	/**
	 * Only the children change here, and the header list stays as the constructor received it, so
	 * a new map must use the same keys.
	 */
	public void Reload(HashMap<String, List<Child_data>> listDataChild) {
		this.listDataChild = listDataChild;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions, so child ids repeat from one group to the next; hasStableIds
	 * returns false to match.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(listDataHeader.get(groupPosition));
		return convertView;
	}

	/** A child shows its title, or its URL when it has none, over its date. */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
		}
		// Goes through getChild, so the same header-to-list lookup rules apply here.
		Child_data child = (Child_data) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(child.title) ? child.url : child.title);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(child.date);
		return convertView;
	}
}
