/*
 * A ViewPager with a public page listener field that is only stored here. Both standard
 * constructors are kept, so the pager can be built from code or inflated from XML.
 */
package com.mivorio.dev518376.app526581;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    public ViewPager.OnPageChangeListener pageListener;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
