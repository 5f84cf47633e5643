/*
 * A ViewPager with a package-visible activeView field that code in the same package sets and
 * reads. Both constructors only defer to ViewPager; the second serves inflation from XML.
 */
package com.mivorio.dev901083.app1034736;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
	/**
	 * The view the pager is working with; cleared when another page is selected.
	 */
	View activeView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
