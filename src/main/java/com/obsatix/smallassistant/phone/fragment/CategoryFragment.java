/*
 * Drives the category screen as a single shared fragment. Once its view is created it starts
 * background loads for a focus-image flipper and a category grid, and their results come back as
 * messages to MainPageUIHandler. Tapping a grid item or running a search stacks a list fragment
 * into the category body container and marks the fragment as drilled in, and tapping a sub-item
 * inside that list stacks a further level. Each level goes on the fragment back stack, and the
 * isInDeep flag and deep title let the hosting code tell how far the user has gone.
 * hideCategroyBody clears the body and the flag together.
 */
package com.obsatix.smallassistant.phone.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.CategroyActivity;
import com.obsatix.smallassistant.phone.adapter.MainPageCategrayAdapter;
import com.obsatix.smallassistant.phone.adapter.holder.FlipperInnerHolder;
import com.obsatix.smallassistant.phone.entity.CategroyInfo;
import com.obsatix.smallassistant.phone.entity.CategroyItem;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.FocusInfo;
import com.obsatix.smallassistant.phone.widget.LHSearchBar;
import com.obsatix.smallassistant.phone.widget.LHViewFlipper;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * CategoryFragment should not be instanced by system, so we just
 * implement a singleton for this purpose. 
 * @see CategoryFragment#getInstance()
 */
public class CategoryFragment extends BaseFragment {
	/**
	 * Created eagerly when the class loads, and getInstance always hands back this one object, so
	 * its fields persist across view re-creations.
	 */
	private static CategoryFragment self = new CategoryFragment();
	
	private View mRootView ;
	private FocusInfo mFocusInfo;
	private CategroyInfo mCategroyInfo;
	private LHViewFlipper mLHFlipper;
	private GridView mGridView;
	private LHSearchBar mSearchBar;
	private ViewGroup mCategroyContainer;
	
	private static final String TAG = "crtuv: MainPageFragment";
	private MainPageUIHandler mHandler;
	private MainPageCategrayAdapter mGridViewAdapter;
	/**
	 * Set when a category list or search result is stacked into the body, and cleared only by
	 * hideCategroyBody or setInDeep(false).
	 */
	private boolean isInDeep;
	private String mInDeepTitle;
	private Object[] mCategroySub;
	private Bundle mBundle;
	private String mCategroyId;
	/**
	 * Same container id that the grid-click path names directly, so category lists and search
	 * results stack into one body.
	 */
	private static final int CONTENT_ID = R.id.main_categroy_body;

	AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long rowId) {
			MainPageCategrayAdapter adapter = (MainPageCategrayAdapter)adapterView
					.getAdapter();
			ArrayList<CategroyItem> list = adapter.getDataList();
			CategroyItem item = list.get(position);
			int categrayStringId = item.getCategrayStringId();
			String categroyId = item.getId();
			String categroyTitle = item.getName();
			CategroyItem[] subItems = item.getSubItems();
			
			Intent intent = new Intent(getActivity(), CategroyActivity.class);
			if(subItems!=null && subItems.length != 0) {
				intent.putExtra("categroy_sub", subItems);
			}
			intent.putExtra("categroy_id",categroyId);
			intent.putExtra("categroy_title", categrayStringId);
			// show the category list inside this container
			mCategroyContainer.setVisibility(View.VISIBLE);
			// Each tap opens a fresh first-level list, and the body container is shown first so
			// the added fragment is visible.
			final FragmentManager fm = getActivity().getFragmentManager();
			final FragmentTransaction trans = fm.beginTransaction();
			trans.setCustomAnimations(R.animator.fast_fade_in, 0);
			CategroyListFragment fragment = CategroyListFragment.getNewInstance();
			// A sub-item tap inside that list stacks another list fragment above it with the same
			// argument keys, so the drill-in goes one level deeper with every tap.
			fragment.setOnSubItemClickCallback(new CategroyListFragment.OnSubItemClickedCallback() {
				
				@Override
				public void onSubItemClicked(String categroyId, String categroyTitle) {
					final FragmentManager fmNext = getActivity().getFragmentManager();
					final FragmentTransaction transNext = fmNext.beginTransaction();
					transNext.setCustomAnimations(R.animator.fast_fade_in, 0);
					CategroyListFragment fragmentNext = CategroyListFragment.getNewInstance();
					if(fragmentNext.getArguments()!=null) {
						Bundle args = fragmentNext.getArguments();
						args.putString("categroy_id",categroyId);
						args.putString("categroy_title", categroyTitle);
					}else {
						Bundle args = new Bundle();
						args.putString("categroy_id",categroyId);
						args.putString("categroy_title",categroyTitle);
						fragmentNext.setArguments(args);
					}
					
					if(!fragmentNext.isAdded()) { // check if this fragment was added
						transNext.addToBackStack(categroyTitle);
						transNext.add(R.id.main_categroy_body, fragmentNext).commit();
						// Only the second-level title is recorded here, because isInDeep is
						// already true from the first-level tap.
						setDeepTitle(categroyTitle);
						ConfigInfo.currentCategroySecord = categroyTitle;
					}
					
				}
			});
			Bundle args = new Bundle();
			args.putString("categroy_id",categroyId);
			// subItems is stored even when it is null or empty.
			args.putSerializable("categroy_sub", subItems);
			args.putString("categroy_title", categroyTitle);
			fragment.setArguments(args);
			// Back stack entries are named by category title, one per drilled level, so a back
			// press pops one level at a time.
			trans.addToBackStack(categroyTitle);
			trans.add(R.id.main_categroy_body, fragment).commit();
			isInDeep=true;
			setDeepTitle(categroyTitle);
			// Stored in a static field on ConfigInfo, alongside currentCategroySecord, which the
			// sub-item path sets.
			ConfigInfo.currentCategroyTop = categroyTitle;
		}
	};
	
	LHSearchBar.OnSearchCallback mSearchCallback = new LHSearchBar.OnSearchCallback() {

		@Override
		public void onSearchTrigger(String keyWord) {
			
			
			final FragmentManager fmNext = getActivity().getFragmentManager();
			final FragmentTransaction transNext = fmNext.beginTransaction();
			// Search reuses the single SearchListFragment from getInstance, so a second search
			// while its results are still added skips the transaction below.
			SearchListFragment fragmentNext = SearchListFragment.getInstance();
			Bundle args = new Bundle();
			args.putString("search_keyword", keyWord);
			fragmentNext.setArguments(args);
			if(!fragmentNext.isAdded()) { // check if this fragment was added
				// This back stack entry is unnamed, unlike the category levels, which are named by
				// title.
				transNext.addToBackStack(null);
				transNext.add(CONTENT_ID, fragmentNext).commit();
				// the results show in the category body, drilled into as a category's tap does
				mCategroyContainer.setVisibility(View.VISIBLE);
				isInDeep=true;
			}
		}
	};
			
	/**
	 * Shared instance of CategoryFragment
	 * @return 
	 */
	public static CategoryFragment getInstance() {
		return self;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.category_fragment_layout, null);
		// The handler must exist before initLayout, because both async loads receive it to post
		// their results.
		mHandler = new MainPageUIHandler();
		initLayout(mRootView);
		return mRootView;
	}
	
	/**
	 * Init all view in this layout
	 * @param rootView
	 */
	private void initLayout(View rootView) {
		// Arguments may be absent. In that case mFocusInfo and mCategroyInfo stay null, or keep
		// values from an earlier view since this object is shared, and they are passed to the
		// loaders as they are.
		mBundle = getArguments();
		if(mBundle!=null) {
			mFocusInfo = (FocusInfo)mBundle.get("focus_data");
			mCategroyInfo = (CategroyInfo)mBundle.get("categroy_data");
		}
		mLHFlipper = (LHViewFlipper)rootView.findViewById(R.id.main_view_flipper);
		if(mLHFlipper != null) 
			mLHFlipper.setTag(mFocusInfo);
		mGridView = (GridView)rootView.findViewById(R.id.main_categray_list);
		mGridView.setOnItemClickListener(mOnItemClick);
		// init flipper
		AsyncTaskHelper.asyncFocusImageFetch(getActivity(), mHandler, mFocusInfo);
		// init categray grid view
		AsyncTaskHelper.asyncCategrayDataLoad(getActivity(), mHandler, mCategroyInfo);
		
		mSearchBar = (LHSearchBar)rootView.findViewById(R.id.categroy_search_bar);
		mSearchBar.setSearchCallback(mSearchCallback);
		mCategroyContainer = (ViewGroup)rootView.findViewById(R.id.main_categroy_container);

		
	}
	
	/**
	 * Empties the body's child views and hides the container, and resets the flag even when the
	 * view was never created.
	 */
	public void hideCategroyBody() {
		if(mCategroyContainer != null) {
			final ViewGroup categroyBody = 
					(ViewGroup)mCategroyContainer.findViewById(R.id.main_categroy_body);
			categroyBody.removeAllViews();
			mCategroyContainer.setVisibility(View.GONE);
		}
			
		isInDeep = false;
	}
	
	/**
	 * Only valid after onCreateView, since mCategroyContainer is set in initLayout.
	 */
	public boolean getCategroyBodyVisitable() {
		return mCategroyContainer.getVisibility() == View.VISIBLE;
	}
	
	public boolean hasInDeep() {
		return isInDeep;
	}
	
	public void setInDeep(boolean bo) {
		this.isInDeep = bo;
	}
	
	public void setDeepTitle(String title) {
		this.mInDeepTitle = title;
	}
	
	public String getDeepTitle() {
		return mInDeepTitle;
	}
	
	public class MainPageUIHandler extends BaseUIHandler {
		

		@Override
		public void handleMessage(Message msg) {
			// what 0 delivers one flipper image, 1 delivers the category list for the grid, and 5
			// asks for a flipper image load.
			switch(msg.what) {
			case 0:
				if(msg.obj != null) {
					Log.v(TAG, msg.obj.toString());
					final FlipperInnerHolder holder = (FlipperInnerHolder)msg.obj;
					final Bitmap bitmap = holder.mImage;
					View view = LayoutInflater.from(mLHFlipper.getContext()).inflate(R.layout.flipper_inner_layout, null);
					ImageView img = (ImageView)view.findViewById(R.id.inner_img);
					if(bitmap != null)
						img.setImageBitmap(bitmap);
					view.setTag(holder);
					mLHFlipper.addFlipperView(view);
				}
				// When arg1 equals arg2 the flipper is reset, but only if it holds more than one
				// view. With a single image it is left as is.
				if(msg.arg1 == msg.arg2) {
					if(mLHFlipper.getFlipperChildCount()>1) {
						// A zero delay still defers the reset until this message returns, so it
						// runs after the view just added.
						postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mLHFlipper.reset();							
							}
						}, 0);
					}

				}
				break;
			case 1:
				if(msg.obj != null) {
					// A new adapter is built for every list message, replacing the old one rather
					// than updating it.
					ArrayList<CategroyItem> list = (ArrayList<CategroyItem>)msg.obj;
					mGridViewAdapter = new MainPageCategrayAdapter(getActivity(), list);
					mGridView.setAdapter(mGridViewAdapter);
					mGridViewAdapter.notifyDataSetChanged();
				}
				break;
			case 5:
				// The loader is handed this handler, so its results arrive here as further
				// messages.
				AsyncTaskHelper.asyncFlipperImageLoad(getActivity(), MainPageUIHandler.this, mFocusInfo);
				break;
			}
			
		}
	};


	@Override
	public void onResume() {
		// Page start and end are reported with the same page name so the analytics library can
		// pair them, and super is called after reporting.
		MobclickAgent.onPageStart("分类页");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("分类页");
		super.onPause();
	}
	
}
