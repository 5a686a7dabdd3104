package com.obsatix.smallassistant.phone.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obsatix.smallassistant.phone.fragment.MeSubFragment;

import java.util.ArrayList;

/**
 * Pages of the Me tab's lists (history, favourites, offline): each page is one of the given
 * fragments, added to the pager once and then attached and detached; only the page shown has its
 * user-visible hint set.
 */
public class MeSubFragmentAdapter extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	private final ArrayList<MeSubFragment> mFragments;
	private FragmentTransaction mCurTransaction;
	private Fragment mPrimaryItem;

	public MeSubFragmentAdapter(FragmentManager fm, ArrayList<MeSubFragment> fragments) {
		mFragmentManager = fm;
		mFragments = fragments;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		String tag = "me_sub:" + container.getId() + ":" + position;
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			mCurTransaction.attach(fragment);
		} else {
			fragment = mFragments.get(position);
			mCurTransaction.add(container.getId(), fragment, tag);
		}
		if (fragment != mPrimaryItem) {
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		mCurTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mPrimaryItem) {
			if (mPrimaryItem != null) {
				mPrimaryItem.setUserVisibleHint(false);
			}
			fragment.setUserVisibleHint(true);
			mPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// Runs after the Me tab's own transaction, inside which the pager is first filled.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
