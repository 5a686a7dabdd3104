/*
 * Supplies a ViewPager with pages from a list of views built beforehand. Each view is added to the
 * container when the pager asks for its position and removed when the pager lets it go, so a view
 * is also its own page key. Separately, the constructor totals the steps across all step groups of
 * the info's config.
 */
package com.obsatix.smallassistant.phone.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obsatix.smallassistant.phone.entity.InfoDetailByStep;
import com.obsatix.smallassistant.phone.entity.InfoDetailStepGroup;

import java.util.ArrayList;

/**
 * The pages of the step guide, each a view made beforehand; mStepCount is how many of them are
 * steps.
 */
public class GuidePagerAdapter extends PagerAdapter {

	public int mStepCount;

	private final ArrayList<View> mViews;

	public GuidePagerAdapter(Activity activity, InfoDetailByStep info, ArrayList<View> views) {
		mViews = views;
		InfoDetailStepGroup[] groups = info.getConfig().getStepGroup();
		if (groups != null) {
			for (InfoDetailStepGroup group : groups) {
				if (group.getSteps() != null) {
					// Groups with null steps add nothing; groups of 3, null and 2 steps give 5.
					// This total is separate from getCount, which counts views.
					mStepCount += group.getSteps().length;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's object is its view, as instantiateItem returns it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
