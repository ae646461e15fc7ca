/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small working replacement
 * with only the members this app calls. The menu (behind) view lies over the content and
 * toggle() shows or hides it; there is no sliding animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private View mContent;
	private View mMenu;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Puts the content at the bottom of the stack, under the menu. */
	public void setContent(View view) {
		if (mContent != null)
			removeView(mContent);
		mContent = view;
		addView(view, 0);
	}

	/** Puts the menu over the content, hidden until toggled. */
	public void setMenu(View view) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = view;
		view.setVisibility(View.GONE);
		addView(view);
	}

	/** Shows the menu when it is hidden, hides it when it shows. */
	public void toggle() {
		if (mMenu != null)
			mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
