/*
 * Shows a pull-to-refresh, page-by-page list of hot category items fetched over HTTP, with a retry
 * hint on failure and item taps that open a detail activity. Each request, from loadData or
 * onLoadMore, is answered by CategroyListRefreshHandler, which stores the server's PageCount,
 * takes the Infos array and, according to loadMod, either rebuilds mList through refreshData or
 * appends to it through loadMoreData. The fields mCurrentPage, mPageCount, loadMod and mList are
 * shared by the pull listener, the handler and both data methods, so loadMod must be set before a
 * request is sent. Items passed in the "categroy_sub" argument are put at the head of the list on
 * refresh.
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
import android.widget.Toast;

import com.obsatix.base.ui.widget.ListView.XListView;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.adapter.MainContentListAdapter;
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

public class MainFragment extends BaseFragment {

	private static final int CONTENT_ID = R.id.main_categroy_body;
	/**
	 * Values for loadMod; the JSON array overload of onSuccess switches on them to choose between
	 * replacing the list and appending a page.
	 */
	private static final int LOADMORE = 1;
	private static final int REFRESH = 0;


	private XListView mRefListView;
	private ArrayList<CategroyItem> mList = new ArrayList<CategroyItem>();

	/**
	 * One-based number of the page last requested; mPageCount starts at 1 and is replaced by the
	 * server's PageCount on each successful response.
	 */
	private int mCurrentPage = 1;
	private int mPageCount = 1;
	private int mPageSize = 10;
		
	private static final String TAG  = "crtuv: MainPageFragment";
    
	private MainContentListAdapter mListAdapter;
	private Bundle mBundle;
	private View mNetErrorHint;
	private View mRootView;
	/**
	 * getInstance always hands out this one instance, created when the class loads, so its state
	 * outlives any single view.
	 */
	private static MainFragment self = new MainFragment();
	
	private MainPageUIHandler mHandler;
	
	public static MainFragment getInstance(){
		return self;
	}
	public MainFragment(){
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
    	// The layout is inflated with no parent; the fragment manager attaches the returned view.
    	mRootView =  inflater.inflate(R.layout.main_fragment_layout, null);
    	mHandler = new MainPageUIHandler();

    	initLayout(mRootView);
		return mRootView;
	}

	private void initLayout(View view) {
		// The paging state is reset every time the view is built, so the first response replaces
		// the list instead of appending to it.
		loadMod = REFRESH;
		mCurrentPage = 1;
		mPageCount = 1;
		
		mBundle = getArguments();
		
		mRefListView = (XListView) view.findViewById(R.id.main_content_list);
		mRefListView.setXListViewListener(mXlistViewListener);
		mRefListView.setPullLoadEnable(true);
		mRefListView.setPullRefreshEnable(true);
		mRefListView.setOnItemClickListener(mOnItemClick);//详情回调
		
		mNetErrorHint = view.findViewById(R.id.main_content_net_error);
		// The hint is disabled on tap and only re-enabled by onFailure, so repeated taps cannot
		// queue several requests while one is pending.
		mNetErrorHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNetErrorHint.setEnabled(false);
				loadData();
			}
		});
		loadData();
	}
	/**
	 * 加载数据的方法
	 */
	private void loadData() {
		// The page requested is whatever mCurrentPage holds; onRefresh sets it to 1 before calling
		// here, and the size is mPageSize items.
		AsyncTaskHelper.mHttpClient.get(getActivity(), 
    			ConfigInfo.getHotCategoryItemUrl("", "", "false", mCurrentPage,mPageSize, "", false),
				new CategroyListRefreshHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_CATEGROYHOT));
	}
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("首页（热门信息）");
		// Redraws the list on return, for example after StepActivity closes; the adapter is null
		// until the first successful response.
		if(mListAdapter != null){
			mListAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("首页（热门信息）");
		super.onPause();
	}
	/**
	 * 下拉刷新或者默认第一页时,mList包含全部的信息
	 * @param response
	 */
	private void refreshData(JSONArray response) {
		mRefListView.stopRefresh();
		mRefListView.stopLoadMore();
		mRefListView.setPullLoadEnable(true);
		// Load-more is enabled only while pages remain: with PageCount 1 and page 1, 1 >= 1 turns
		// it off at once.
		if(mCurrentPage >= mPageCount){
			mRefListView.setPullLoadEnable(false);
		}

		ArrayList<CategroyItem> items = new ArrayList<CategroyItem>();
		if(response != null && response.length() != 0){
			for (int i = 0; i < response.length(); i++) {
				try {
					items.add(CategroyItem2.parseJSON_2(response.getJSONObject(i)));
				} catch (JSONException e) {
					Log.e(TAG, "error line 'items.add(CategroyItem2.parseJSON(response.getJSONObject(i)));' json-excepiton");
					e.printStackTrace();
				}
			}
		}
		// The fragment must have arguments, since getArguments() is dereferenced directly; the
		// argument items go first, then the parsed page.
		Object[] subArray = (Object[]) getArguments().getSerializable("categroy_sub");
		mList.clear();
		if(subArray != null && subArray.length != 0){
			for (int i = 0; i < subArray.length; i++) {
				mList.add((CategroyItem) subArray[i]);
			}
		}
		mList.addAll(items);
		
		// The adapter is created once and reused by later refreshes and by loadMoreData.
		if(mListAdapter == null)
			mListAdapter = new MainContentListAdapter(getActivity(), mList);
		mRefListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
	}
	/**
	 * 只是把新增的数据条目和之前热门也条目合并
	 * 然后刷新列表，并把可展示的列表位置放到之前热门列表的最后一条数据的
	 * @param response
	 */
	private void loadMoreData(JSONArray response){
		mRefListView.stopRefresh();
		mRefListView.stopLoadMore();
		
		if(mCurrentPage > mPageCount){
			mRefListView.setPullLoadEnable(false);
		}
		ArrayList<CategroyItem> items = new ArrayList<CategroyItem>();
		if(response != null && response.length() != 0){
			for (int i = 0; i < response.length(); i++) {
				try {
					items.add(CategroyItem2.parseJSON_2(response.getJSONObject(i)));
				} catch (JSONException e) {
					Log.e(TAG, "error line 'items.add(CategroyItem2.parseJSON(response.getJSONObject(i)));' json-excepiton");
					e.printStackTrace();
				}
			}
		}
		Object[] subArray = (Object[]) getArguments().getSerializable("categroy_sub");
		// Argument items not yet in mList are added before the new page, which matters only if no
		// refresh has put them at the head.
		if(subArray != null && subArray.length != 0){
			for (int i = 0; i < subArray.length; i++) {
				// the refresh put them at the head already
				if(!mList.contains(subArray[i])){
					mList.add((CategroyItem) subArray[i]);
				}
			}
		}
		mList.addAll(items);
		mListAdapter.setDataList(mList);//刷新列表及数据
		mListAdapter.notifyDataSetChanged();
		// Scrolls to the first item added by this page: with 10 items listed and 10 new ones, size
		// 20 minus 10 selects index 10.
		mRefListView.setSelection(mList.size() - items.size());
	}
	
//control data load MOD
	private int loadMod = REFRESH;
	/**
	 * Both callbacks set loadMod before requesting, because the response handler reads it only
	 * when the reply arrives.
	 */
	private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			mCurrentPage = 1;
			loadMod = REFRESH;
			loadData();//刷新手动调用loadData()方法
		}
		@Override
		public void onLoadMore() {
			loadMod = LOADMORE;
			// With mPageCount 3 and mCurrentPage 2, page 3 is requested; on the next pull 3 < 3
			// fails, so the toast shows and load-more is turned off.
			if(mCurrentPage<mPageCount){
				mCurrentPage++;
			    AsyncTaskHelper.mHttpClient.get(getActivity(), 
		    			ConfigInfo.getHotCategoryItemUrl("", "", "false", mCurrentPage,mPageSize, "", false),
						new CategroyListRefreshHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_CATEGROYHOT));
			}else{
				Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
				mRefListView.setPullLoadEnable(false);
			}
		}
	};
	/**
	 * 刷新数据 onSuccess返回处理类 实现对ListView的数据的刷新
	 */
	private class CategroyListRefreshHandler extends LHHttpResponseHandler{
		public CategroyListRefreshHandler(){
			super();
		}
		/**
		 * 初始化类并定义请求内容类型
		 * @param type
		 */
		public CategroyListRefreshHandler(LHTypeInfo type) {
			super(type);
		}
		//请求成功时直接操作数据以及处理数据
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Log.v(TAG, "load data success, statusCode =========> " + statusCode+" loadType:"+type.getDescription() +"response :"+response);
			try {
				// mPageCount is stored before delegating, so refreshData and loadMoreData compare
				// mCurrentPage against the count from this same response.
				mPageCount = response.getInt("PageCount");
				
				// A missing PageCount or Infos key throws before the array overload runs, so the
				// list and its refresh indicators are left as they are.
				JSONArray contentsArray = response.getJSONArray("Infos");
				onSuccess(statusCode, headers, contentsArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//请求成功时刷新UI操作 两层监听实现刷新UI
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			Log.v(TAG, "load data success, statusCode =========> " + statusCode+" loadType:"+type.getDescription() +"response :"+response);
			// A success hides the network error hint shown by an earlier failure.
			mNetErrorHint.setVisibility(View.GONE);
			switch (loadMod) {
			case REFRESH://刷新模式
				refreshData(response);//执行数据刷新
				break;
			case LOADMORE://加载更多模式
				loadMoreData(response);//执行加载更多即增加一页数据
				break;
			}
		}
		//请求失败处理方法
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// a failure without a JSON body ends as the JSON overload ends one
			onFailure(statusCode, headers, throwable, (JSONObject) null);
		}
		//错误时操作
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			Log.v(TAG, "load data >--failure--<, statusCode =========> " + statusCode+" loadType:"+type.getDescription());
			// Both indicators are stopped because a failure can answer either a refresh or a
			// load-more request.
			mRefListView.stopRefresh();
			mRefListView.stopLoadMore();
			mNetErrorHint.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), "数据获取失败！", Toast.LENGTH_SHORT).show();
			// Re-enabling the hint lets a tap on it call loadData again.
			mNetErrorHint.setEnabled(true);
			// the failed page is asked for again by the next pull
			if(loadMod == LOADMORE){
				mCurrentPage--;
			}
		}
	}
	/**
	 * 列表单个条目点击的监听实现
	 */
	AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The detail screen reads these shared ConfigInfo fields, so they are set before the
			// activity starts.
			ConfigInfo.currentCategroyTop = "爱老助老，关爱无价！";
			ConfigInfo.currentCategroySecord = "";
			ArrayList<CategroyItem> list = mListAdapter.getDataList();
			// position 从 1 开始，跳过列表头
			CategroyItem item = list.get(position-1);
			
			
			Intent intent = new Intent(getActivity(), StepActivity.class);
			intent.putExtra("info_id", item.getId());
			intent.putExtra("info_title", ((CategroyItem2)item).getTitle());
			intent.putExtra("info_cover",((CategroyItem2)item).getCover());
			getActivity().startActivity(intent);	
			
			// The history record is written asynchronously after the detail activity has been
			// started.
			AsyncTaskHelper.asyncInsertHistory(getActivity(), ((CategroyItem2)item));
		}
	};
    /**
     * UI Handler
     */
    public class MainPageUIHandler extends BaseUIHandler {
        @Override
        public void handleMessage(Message msg){
        }
    }
}
