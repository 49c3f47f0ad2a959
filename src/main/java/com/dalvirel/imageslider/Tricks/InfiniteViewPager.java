package com.dalvirel.imageslider.Tricks;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.daimajia.slider.library.Tricks.ViewPagerEx;

/**
 * Behaves as ViewPagerEx: both constructors and setAdapter pass straight through to the
 * superclass.
 */
public class InfiniteViewPager extends ViewPagerEx{
    /**
     * Constructor that is called when inflating a view from XML.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public InfiniteViewPager(Context context) {
        super(context);

    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

    }
}
