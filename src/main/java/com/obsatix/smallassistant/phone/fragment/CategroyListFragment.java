/*
 * Shows one category's entries as a paged, pull-to-refresh list and opens the matching screen when
 * a row is tapped. The category id and title come from fragment arguments, and the id drives HTTP
 * requests whose JSON replies carry a total PageCount and an Infos array of entries. Replies reach
 * the list through two handler classes: one serves the first load and refresh and rebuilds mList
 * from page 1, and the other appends the next page. mCurrentPage and mPageCount are shared between
 * the list listener and the handlers and decide whether another page may be requested. Sub-items
 * passed in the categroy_sub argument are placed ahead of fetched entries when the list is
 * rebuilt.
 */
package com.obsatix.smallassistant.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obsatix.base.ui.widget.ListView.XListView;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.adapter.CategroyPageListAdapter;
import com.obsatix.smallassistant.phone.entity.CategroyItem;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategroyListFragment extends BaseFragment {
    /**
     * Load modes kept in loadMod; a refresh handler copies the current value when it is
     * constructed and dispatches on it.
     */
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    public CategroyListUIHandler mHandler;

    private static final String TAG = "CategroyListFragment";
    /**
     * Shared instance handed out by getInstance, while getNewInstance builds a separate fragment
     * on every call.
     */
    private static final CategroyListFragment self = new CategroyListFragment();
    private ArrayList<CategroyItem> mList = new ArrayList<CategroyItem>();
    private XListView mRefreshListView = null;
    private CategroyPageListAdapter mListAdapter;
    private ProgressBar mProgressBar;
    private View mErrorInfo;

    private String mCategroyId;
    private OnSubItemClickedCallback mOnSubItemClickedCallback;
    public static CategroyListFragment getInstance() {
        return self;
    }
    public static CategroyListFragment getNewInstance() {
        return new CategroyListFragment();
    }

	/**
	 * 1-based number of the page last requested; mPageCount starts at 1, so paging stays off until
	 * a reply reports more pages.
	 */
	private int mCurrentPage = 1;
	private int mPageCount = 1;
	/**
	 * Entries asked for per request, sent in every list URL together with the page number.
	 */
	private int mPageSize = 10;
	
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new CategroyListUIHandler();
        View rootView = inflater.inflate(R.layout.category_page_fragment, null);
        LHBaseActivity activity = (LHBaseActivity) getActivity();
        activity.mCustomActionBack.setVisibility(View.VISIBLE);
        activity.mCustomActionR1.setVisibility(View.GONE);
        activity.mCustomActionR2_.setVisibility(View.GONE);
        activity.mCustomActionR4.setVisibility(View.GONE);
        String title = getArguments().getString("categroy_title");
        activity.mCustomActionTitle.setText(title);
        initLayout(rootView);
        return rootView;
    }
    private void initLayout(View rootView) {
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.categroy_progress);
        mRefreshListView = (XListView) rootView.findViewById(R.id.categroy_list);
        mErrorInfo = rootView.findViewById(R.id.category_response_failed_container);
        // Both pull gestures start enabled; refreshData switches load-more off when the reply
        // reports a single page.
        mRefreshListView.setPullLoadEnable(true);
        mRefreshListView.setPullRefreshEnable(true);
		mRefreshListView.setXListViewListener(mXlistViewListener);
        mCategroyId = getArguments().getString("categroy_id");
        // The id is also stored in the static ConfigInfo.currentCategroyId, not only in this
        // fragment.
        ConfigInfo.currentCategroyId = mCategroyId;
        // The first request always asks for page 1 through a refresh handler; loadMod starts at
        // REFRESH, so on a fresh fragment this reply goes through refreshData.
        AsyncTaskHelper.mHttpClient
                .get(getActivity(), ConfigInfo.getCategroyItem2Url(mCategroyId, "", "false",
                        1, mPageSize, "200*150"), new CategroyListRefreshHandler(
                        LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_CATEGROYLIST));
        
    }

    @Override
    public void onResume() {
		// Analytics page start, paired with onPageEnd under the same label in onPause.
		MobclickAgent.onPageStart("分类列表页");
        // The adapter stays null until the first refresh reply; once it exists, rows are redrawn
        // on every resume.
        if(mListAdapter!=null){
        	mListAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }
    
    @Override
    public void onPause() {
		MobclickAgent.onPageEnd("分类列表页");
        super.onPause();
    }


	/**
	 * 刷新时调用
	 * @param response
	 */
	private void refreshData(JSONArray response) {
		
		// Rebuilds the list from scratch for page 1 and is called after the JSONObject onSuccess
		// has already stored the new PageCount.
		mProgressBar.setVisibility(View.GONE);
		mRefreshListView.stopRefresh();
		
		mCurrentPage = 1;
		
		mRefreshListView.setPullLoadEnable(true);
		// With PageCount 3, mCurrentPage 1 is below it, so load-more stays on; with PageCount 1 it
		// is switched off.
		if (mCurrentPage >= mPageCount) {
			mRefreshListView.setPullLoadEnable(false);
		}
        ArrayList<CategroyItem> items = new ArrayList<CategroyItem>();
        if (response != null && response.length() != 0) {
            for (int i = 0; i < response.length(); i++) {
                try {

					// An entry that fails to parse is skipped and the error view shown, but the
					// rest of the page is still listed.
					items.add(CategroyItem2.parseJSON_2(response
                            .getJSONObject(i)));
                } catch (JSONException e) {
                	Log.e(TAG, "error line 'items.add(CategroyItem2.parseJSON(response.getJSONObject(i)));' json-excepiton");
                    e.printStackTrace();
                    mErrorInfo.setVisibility(View.VISIBLE);

                }
            }
        }
        // Each element is cast to CategroyItem; when any exist, load-more is turned off whatever
        // PageCount says, and they go ahead of the fetched entries.
        Object[] loadList = (Object[]) getArguments().getSerializable("categroy_sub");
        // Clearing drops every earlier page, so a refresh never leaves duplicate rows behind.
        mList.clear();
        //额外的添加子分类 或  系列课程
        if (loadList != null && loadList.length != 0) {
        	mRefreshListView.setPullLoadEnable(false);
            for(int i=0; i < loadList.length; i++){
            	mList.add((CategroyItem)loadList[i]);
            }
        	
        }
        mList.addAll(items);
        // The adapter, click listener and context menu are set up only on the first reply; later
        // refreshes reuse the adapter and just notify it.
        if (mListAdapter == null) {
            mListAdapter = new CategroyPageListAdapter(getActivity(), mList);
            mRefreshListView.setOnItemClickListener(mOnItemClick);
            registerForContextMenu(mRefreshListView);
            mRefreshListView.setAdapter(mListAdapter);

        }
        mListAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载更多时使用
	 * @param response
	 */
	private void moreData( JSONArray response) {
		// Unlike refreshData, this neither clears mList nor resets paging: argument sub-items are
		// appended again after the existing rows, then the parsed entries, and the adapter must
		// already exist.
		mProgressBar.setVisibility(View.GONE);
		mRefreshListView.stopRefresh();
        ArrayList<CategroyItem> items = new ArrayList<CategroyItem>();
        if (response != null && response.length() != 0) {
            for (int i = 0; i < response.length(); i++) {
                try {

					items.add(CategroyItem2.parseJSON_2(response
                            .getJSONObject(i)));
                } catch (JSONException e) {
                	Log.e(TAG, "error line 'items.add(CategroyItem2.parseJSON(response.getJSONObject(i)));' json-excepiton");
                    e.printStackTrace();
                    mErrorInfo.setVisibility(View.VISIBLE);

                }
            }
        }
        Object[] loadList = (Object[]) getArguments().getSerializable("categroy_sub");
        //额外的添加子分类 或  系列课程
        if (loadList != null && loadList.length != 0) {
            for(int i=0; i < loadList.length; i++){
            	mList.add((CategroyItem)loadList[i]);
            }
        	
        }
        mList.addAll(items);


        mListAdapter.setDataList(mList);
        mListAdapter.notifyDataSetChanged();
        // Scrolls to the last entry; with 20 entries in mList the selection is index 19.
        mRefreshListView.setSelection(mList.size()-1);
        
	}
	
	private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Set before the request so the handler built next captures REFRESH as its mode.
			loadMod = REFRESH;
			mProgressBar.setVisibility(View.VISIBLE);
			mErrorInfo.setVisibility(View.GONE);
			AsyncTaskHelper.mHttpClient.get(getActivity(), ConfigInfo.getCategroyItem2Url(mCategroyId,
					"", "false", 1, mPageSize, "200*150"),
					new CategroyListRefreshHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_CATEGROYLIST));
		}
		
		@Override
		public void onLoadMore() {
			loadMod = LOADMORE;
			// With mCurrentPage 3 and mPageCount 3, a toast reports there is no more and load-more
			// is switched off; no request is sent.
			if (mCurrentPage >= mPageCount) {
				Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
				mRefreshListView.setPullLoadEnable(false);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				mErrorInfo.setVisibility(View.GONE);
				// The pre-increment runs before the URL is built: on page 1 of 3 this asks for
				// page 2, and mCurrentPage is already 2 while the request is in flight.
				AsyncTaskHelper.mHttpClient.get(getActivity(), ConfigInfo.getCategroyItem2Url(mCategroyId, "",
						"false", ++mCurrentPage, mPageSize, "200*150"),
						new CategroyListLoadMoreHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_CATEGROYLIST));
			}
		}

	};

	private int loadMod = REFRESH;
	/**
	 * Serves both the first load and pull-to-refresh. loadMod, as it was when the request was
	 * sent, picks the path; it starts at REFRESH, so the first response replaces the list.
	 */
	private class CategroyListRefreshHandler extends LHHttpResponseHandler {

		// the mode this handler's request was sent in
		private final int mode = loadMod;

		public CategroyListRefreshHandler() {

		}

		public CategroyListRefreshHandler(LHHttpResponseHandler.LHTypeInfo type) {
			super(type);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.v(TAG, "load data success, statusCode =========> " + statusCode
					+ " loadType:" + type.getDescription()+"response :"+ response);
			// PageCount is saved before the entries are passed on so the paging check in
			// refreshData sees the new total; a missing key throws and shows the error view
			// without touching the list.
			try {
				mProgressBar.setVisibility(View.GONE);
				// 保存总共的页数
				mPageCount = response.getInt("PageCount");
				// 返回数据
				JSONArray data = response.getJSONArray("Infos");
				// Hands the array to the JSONArray overload below, which picks refreshData or
				// moreData by mode.
				onSuccess(statusCode, headers, data);
			} catch (JSONException e) {
				e.printStackTrace();
				mErrorInfo.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			Log.v(TAG, "load data success, statusCode =========> " + statusCode
					+ " loadType:" + type.getDescription()+"response :"+ response);
			// mode was fixed when this handler was built, so later changes to loadMod do not
			// reroute this reply.
			switch(mode){
			case REFRESH:
				refreshData(response);
				break;
			case LOADMORE:
				moreData(response);
				break;
			default:
				break;
			
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.v(TAG, "load data >--failure--<, statusCode =========> "
					+ statusCode + " loadType:" + type.getDescription());
			// On failure the list, mCurrentPage and mPageCount keep their earlier values; only the
			// spinner and the refresh header are reset.
			mProgressBar.setVisibility(View.GONE);
			mErrorInfo.setVisibility(View.VISIBLE);
			mRefreshListView.stopRefresh();
		}

	}
    /**
     * Handles replies to onLoadMore's page requests and appends their entries to mList after the
     * rows already shown.
     */
    private class CategroyListLoadMoreHandler extends LHHttpResponseHandler {

        
		public CategroyListLoadMoreHandler() {
            
        }

        public CategroyListLoadMoreHandler(LHHttpResponseHandler.LHTypeInfo type) {
            super(type);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.v(TAG, "load data success, statusCode =========> " + statusCode + " loadType:"
                    + type.getDescription());
            try {
            	// Only Infos is read, so the PageCount from the last refresh reply keeps limiting
            	// further paging.
            	JSONArray data = response.getJSONArray("Infos");
				onSuccess(statusCode, headers, data);
            } catch (JSONException e) {
                e.printStackTrace();
                    mProgressBar.setVisibility(View.GONE);
                    mErrorInfo.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

            Log.v(TAG, "load data success, statusCode =========> " + statusCode + " loadType:"
                    + type.getDescription());
            mProgressBar.setVisibility(View.GONE);
            // Ends the footer's loading state, where the refresh path calls stopRefresh instead.
            mRefreshListView.stopLoadMore();

            ArrayList<CategroyItem> items = new ArrayList<CategroyItem>();
            if (response != null && response.length() != 0) {
                for (int i = 0; i < response.length(); i++) {
                    try {
						items.add(CategroyItem2.parseJSON_2(response
                                .getJSONObject(i)));
                    } catch (JSONException e) {
                    	Log.e(TAG, "error line 155 json-excepiton");
                        e.printStackTrace();
                            mProgressBar.setVisibility(View.GONE);
                            mErrorInfo.setVisibility(View.VISIBLE);
                    }
                }
            }
        	// Appended after the existing rows; argument sub-items are not added again here,
        	// unlike in moreData.
        	mList.addAll(items);

			// Relies on the adapter that refreshData created.
			mListAdapter.notifyDataSetChanged();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {
            Log.v(TAG, "load data >--failure--<, statusCode =========> " + statusCode + " loadType:"
                    + type.getDescription());
            mProgressBar.setVisibility(View.GONE);
            mRefreshListView.stopLoadMore();
            mErrorInfo.setVisibility(View.VISIBLE);
            // the failed page is asked for again by the next pull
            mCurrentPage--;
        }

    }
    /**
     * For msg.what 2, builds a new adapter from the ArrayList in msg.obj and installs it with the
     * click listener; other values are ignored. Clicks then read that list through getDataList
     * instead of mList.
     */
    public class CategroyListUIHandler extends BaseUIHandler {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ArrayList<CategroyItem> list = (ArrayList<CategroyItem>) msg.obj;
                    mListAdapter = new CategroyPageListAdapter(getActivity(), list);
                    mRefreshListView.setAdapter(mListAdapter);
                    mRefreshListView.setOnItemClickListener(mOnItemClick);
                    mListAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

    }

    AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            // Reads the adapter's list, so it follows whichever adapter was installed last.
            ArrayList<CategroyItem> data = mListAdapter.getDataList();
            // 要-1: 要减掉 head set XListView时就被算在item里面,
            CategroyItem item = data.get(index-1);
            int itemType = item.getType();
            // Type 0 rows are sub-categories passed to the callback by id and name, and nothing
            // happens if no callback is set; any other type is cast to CategroyItem2 and opens
            // StepActivity.
            if (itemType == 0) {
                if (mOnSubItemClickedCallback != null) {
                    mOnSubItemClickedCallback.onSubItemClicked(item.getId(), item.getName());
                }
            } else {
                CategroyItem2 currentItem = (CategroyItem2) item;
                Intent intent = new Intent(getActivity(), StepActivity.class);
                intent.putExtra("info_id", currentItem.getId());
                intent.putExtra("info_title", currentItem.getTitle());
                intent.putExtra("info_cover", currentItem.getCover());
                getActivity().startActivity(intent);
                // History is recorded with the tapped item after StepActivity has been started.
                AsyncTaskHelper.asyncInsertHistory(getActivity(), currentItem);
            }
            
        }
    };

    /**
     * Implemented by the host to open a sub-category given its id and title.
     */
    public interface OnSubItemClickedCallback {
        public void onSubItemClicked(String tabId, String tabTitle);
    }

    public void setOnSubItemClickCallback(OnSubItemClickedCallback callback) {
        mOnSubItemClickedCallback = callback;
    }
}
