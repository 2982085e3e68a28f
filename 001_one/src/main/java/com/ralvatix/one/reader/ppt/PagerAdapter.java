package com.ralvatix.one.reader.ppt;

import android.view.View;

/**
 * The pages of the slide viewer (ViewPager): one view a slide, made when it comes near the
 * screen and dropped when it leaves.
 */
public abstract class PagerAdapter {

	public abstract int getCount();

	public abstract Object instantiateItem(View container, int position);

	public abstract void destroyItem(View container, int position, Object object);

	public abstract boolean isViewFromObject(View view, Object object);
}
