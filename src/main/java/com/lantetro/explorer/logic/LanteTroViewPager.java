/*
 * A ViewPager subclass that adds no behaviour of its own; its (Context, AttributeSet) constructor
 * is the one layout inflation calls.
 */
package com.lantetro.explorer.logic;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the image viewer, inflated from the activity_view_pager layout.
 */
public final class LanteTroViewPager extends ViewPager {

	public LanteTroViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
