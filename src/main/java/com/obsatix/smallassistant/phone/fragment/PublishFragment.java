/*
 * Shows a paged list of publish items fetched over HTTP in a pull-to-refresh XListView, and opens
 * PublishActivity for a tapped item. A refresh resets mCurrentPage to 1 and replaces the contents
 * of mList. A load-more advances mCurrentPage and appends to mList. Each request's
 * PublishListRefreshHandler records loadMod when it is built, and that recorded mode decides
 * whether refreshData or loadMoreData handles the reply. On a failed request the network-error
 * hint appears, and tapping it sends loadData again with the current page and mode.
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
import com.obsatix.smallassistant.phone.activity.PublishActivity;
import com.obsatix.smallassistant.phone.adapter.PublishListAdapter;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.PublishInfo;
import com.obsatix.smallassistant.phone.entity.PublishInfoModulePage;
import com.obsatix.smallassistant.phone.entity.PublishInfoPageItem;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class PublishFragment extends BaseFragment {
    private static final String TAG = "crtuv: PublishFragment";
    /**
     * Created once when the class loads, and getInstance hands out this same object on every call.
     */
    private static PublishFragment self = new PublishFragment();
    private Bundle mBundle;
    private View mRootView;
    private MainPageUIHandler mHandler;
    private PublishListAdapter mListAdapter;
    private PublishInfo mPublishInfo;
    private PublishInfoModulePage mModulePage;
    /**
     * The adapter holds this same list, so refreshData and loadMoreData change it in place rather
     * than swapping in a new list.
     */
    private ArrayList<PublishInfoPageItem> mList = new ArrayList<PublishInfoPageItem>();
    private static final int CONTENT_ID = R.id.main_categroy_body;
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    private XListView mRefListView;
    /**
     * This is the 1-based page most recently requested; it goes into the URL built by
     * ConfigInfo.getPublishUrl.
     */
    private int mCurrentPage = 1;
    /**
     * Only refreshData updates this, from the response's module page; before any refresh succeeds
     * it stays 1, so a load-more at that point shows the "no more" toast.
     */
    private int mPageCount = 1;
    private int mPageSize = 10;
    /**
     * The mode of the next request; each response handler keeps the one its request was sent in.
     */
    private int loadMod = REFRESH;

    private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // The reload starts again from the first page, and its reply replaces the list instead
            // of adding to it.
            mCurrentPage = 1;
            loadMod = REFRESH;
            loadData();

        }

        @Override
        public void onLoadMore() {
            loadMod = LOADMORE;
            // For example, if mCurrentPage is 2 and mPageCount is 3, page 3 is requested; once
            // mCurrentPage is 3, the toast appears and pull-to-load is turned off. The page is
            // advanced before the request is sent, and neither failure handler moves it back.
            if (mCurrentPage < mPageCount) {
                mCurrentPage += 1;
                // loadMod is set to LOADMORE before this handler is built, so the handler keeps
                // LOADMORE as its mode.
                AsyncTaskHelper.mHttpClient.get(getActivity(), ConfigInfo.getPublishUrl(mCurrentPage, mPageSize), new PublishListRefreshHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_PUBLISH));

            } else {
                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                mRefListView.setPullLoadEnable(false);

            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // the list's header view takes position 0
            PublishInfoPageItem item = mList.get(position - 1);
            Intent intent = new Intent(getActivity(), PublishActivity.class);
            intent.putExtra("publish_web_url", item.getUrl());
            intent.putExtra("publish_web_tit", item.getName());
            // The request is started on the hosting activity, so the result goes to that
            // activity's onActivityResult and not to this fragment's.
            getActivity().startActivityForResult(intent, 156);
        }
    };
    private View mNetErrorHint;

    public static PublishFragment getInstance() {

        return self;
    }

    // ///////////////////////////////Override Default Method \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle data) {
        mRootView = inflater.inflate(R.layout.main_fragment_layout, null);

        mHandler = new MainPageUIHandler();
        initLayout(mRootView);


        return mRootView;
    }

    private void initLayout(View rootView) {
        mBundle = getArguments();
        mRefListView = (XListView) rootView.findViewById(R.id.main_content_list);
        mRefListView.setXListViewListener(mXlistViewListener);
        mRefListView.setPullLoadEnable(true);
        mRefListView.setPullRefreshEnable(true);
        mRefListView.setOnItemClickListener(mOnItemClick);
        //主要内容区发生网络错误的时候的提示信息部分
        mNetErrorHint = rootView.findViewById(R.id.main_content_net_error);
        mNetErrorHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint stays disabled until a failure handler enables it again, so extra taps
                // during a request start no second request.
                mNetErrorHint.setEnabled(false);
                // This retries with whatever mCurrentPage and loadMod hold now, so a failed
                // load-more is retried as a load-more.
                loadData();
            }
        });
        // Loads the first page as soon as the view is built, replacing the list.
        mCurrentPage = 1;
        loadMod = REFRESH;
        loadData();
    }

    private void loadData() {
        // The handler is built here, so its mode is the value loadMod has at the moment of the
        // call.
        AsyncTaskHelper.mHttpClient.get(getActivity(), ConfigInfo.getPublishUrl(mCurrentPage, mPageSize), new PublishListRefreshHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_PUBLISH));

    }


    @Override
    public void onResume() {
        MobclickAgent.onPageStart("专题页面");
        // The adapter is null until the first refresh reply arrives, which is when refreshData
        // creates it.
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("专题页面");
        super.onPause();
    }


    /**
     * A null or empty response still clears the list and leaves mPageCount as it was; a non-empty
     * one replaces the list with the parsed page.
     */
    private void refreshData(JSONObject response) {
        mRefListView.stopRefresh();
        mRefListView.stopLoadMore();
        // Pull-to-load is turned back on first, and the page check below may turn it off again.
        mRefListView.setPullLoadEnable(true);
        ArrayList<PublishInfoPageItem> publishItems = new ArrayList<PublishInfoPageItem>();
        if (response != null && response.length() != 0) {
            PublishInfo publishInfo = PublishInfo.parseJSON(response);
            publishItems = publishInfo.getPageListInfos();
            PublishInfoModulePage modulePage = publishInfo.getModule_Page();
            mPageCount = modulePage.getPageCount();
            // For example, page 1 of a single-page result disables pull-to-load straight away.
            if (mCurrentPage >= mPageCount) {
                mRefListView.setPullLoadEnable(false);

            }

        }
        mList.clear();
        mList.addAll(publishItems);
        // The adapter is created once and then reused, and it keeps holding mList.
        if (mListAdapter == null) {
            mListAdapter = new PublishListAdapter(getActivity(), mList);
        }
        mRefListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
    }

    private void loadMoreData(JSONObject response) {
        mRefListView.stopRefresh();
        mRefListView.stopLoadMore();
        if (mCurrentPage > mPageCount) {
            mRefListView.setPullLoadEnable(false);

        }
        ArrayList<PublishInfoPageItem> publishItems = new ArrayList<PublishInfoPageItem>();
        if (response != null && response.length() != 0) {
            PublishInfo publishInfo = PublishInfo.parseJSON(response);
            publishItems = publishInfo.getPageListInfos();

        }
        // A null or empty response adds nothing, and the items already loaded stay in place.
        mList.addAll(publishItems);
        mListAdapter.setDataList(mList);
        mListAdapter.notifyDataSetChanged();
        // This scrolls to the index of the last item, so newly appended items come into view.
        mRefListView.setSelection(mList.size() - 1);

    }

    public class MainPageUIHandler extends BaseUIHandler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:

                    break;
                case LOADMORE:

                    break;
            }
        }
    }

    private class PublishListRefreshHandler extends LHHttpResponseHandler {
        /**
         * Field initializers run in the constructor after super(type), so this reads the outer
         * loadMod when the handler is created, not when the reply comes in.
         */
        private final int mode = loadMod;

        public PublishListRefreshHandler() {
        }

        public PublishListRefreshHandler(LHTypeInfo type) {
            super(type);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.v(TAG, "load data success, statusCode =========> " + statusCode + " loadType:" + type.getDescription() + "response :" + response);
            // getActivity returns null once the fragment is detached, so a late reply updates no
            // views.
            if (getActivity() == null) {
                return;
            }
            mNetErrorHint.setVisibility(View.GONE);
            switch (mode) {
                case REFRESH:
                    refreshData(response);
                    break;
                case LOADMORE:
                    loadMoreData(response);
                    break;
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.v(TAG, "load data >--failure--<, statusCode =========> " + statusCode + " loadType:" + type.getDescription());
            mRefListView.stopRefresh();
            mRefListView.stopLoadMore();
            mNetErrorHint.setVisibility(View.VISIBLE);
            mNetErrorHint.setEnabled(true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Log.v(TAG, "load data >--failure--<, statusCode =========> " + statusCode + " loadType:" + type.getDescription());
            if (getActivity() == null) {
                return;
            }
            mRefListView.stopRefresh();
            mRefListView.stopLoadMore();
            mNetErrorHint.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "数据获取失败！", Toast.LENGTH_SHORT).show();
            mNetErrorHint.setEnabled(true);
        }
    }
}
