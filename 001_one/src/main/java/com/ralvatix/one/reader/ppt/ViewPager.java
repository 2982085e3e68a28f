package com.ralvatix.one.reader.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The slide viewer's pager. androidx's ViewPager does the paging; this one keeps the pages it
 * holds in mItems, sorted by position, and tells its listener the page left behind.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position, int prevPosition);

		void onPageScrollStateChanged(int state);
	}

	static class ItemInfo {
		Object object;
		int position;
		boolean scrolling;
	}

	final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private int selected;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final PagerAdapter adapter) {
		mItems.clear();
		super.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ItemInfo info = new ItemInfo();
				info.object = adapter.instantiateItem(container, position);
				info.position = position;
				int index = 0;
				while (index < mItems.size() && mItems.get(index).position < position)
					index++;
				mItems.add(index, info);
				return info.object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				for (int i = 0; i < mItems.size(); i++) {
					if (mItems.get(i).object == object) {
						mItems.remove(i);
						break;
					}
				}
				adapter.destroyItem(container, position, object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return adapter.isViewFromObject(view, object);
			}
		});
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		selected = getCurrentItem();
		addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				int prevPosition = selected;
				selected = position;
				listener.onPageSelected(position, prevPosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	/** Goes to a page as the teacher turns it; the velocity of the teacher's swipe is not replayed. */
	void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		setCurrentItem(item, smoothScroll);
	}
}
