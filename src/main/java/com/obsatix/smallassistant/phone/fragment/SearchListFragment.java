/*
 * Shows search results for a keyword taken from the fragment arguments in a pull-to-refresh
 * XListView, fetching them from the server page by page. initLayout sends the first request, and
 * the list listener's onRefresh and onLoadMore send the later ones. Before each of those two
 * sends, loadMod records whether the reply should replace the list or extend it. Each
 * SearchListRefreshHandler reads PageCount and the Infos array from the JSON reply and passes the
 * array to refreshData or moreData. Those two parse the entries into mList, which sits behind a
 * single CategroyPageListAdapter, and a tapped row either goes to a host callback or opens
 * StepActivity.
 */
package com.obsatix.smallassistant.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatix.base.ui.widget.ListView.XListView;
import com.obsatix.smallassistant.R;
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

public class SearchListFragment extends BaseFragment {

    private static final String TAG = "CategroyListFragment";
    private TextView mSearchNone;
    private XListView mRefreshListView;
    private ProgressBar mProgressBar;
    public CategroyListUIHandler mHandler;

    private CategroyPageListAdapter mListAdapter;
    /**
     * Backing list shared with the adapter: refreshData clears and refills it, while moreData and
     * the load-more handler append to it. The screen only changes once notifyDataSetChanged is
     * called.
     */
    private ArrayList<CategroyItem> mList = new ArrayList<>();
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    /**
     * mCurrentPage is the last page requested and mPageCount is the server's PageCount. For
     * example, with PageCount 3, two pulls fetch pages 2 and 3, and a third pull only toasts and
     * switches pull-load off.
     */
    private int mCurrentPage = 1;
    private int mPageCount = 1;
    private int mPageSize = 10;
    private OnSubItemClickedCallback mOnSubItemClickedCallback;
    private String mKeyWord;

    public SearchListFragment() {
    }

    /**
     * Returns a new instance on each call. The caller must set an arguments Bundle before the view
     * is created, because initLayout, refreshData and moreData all read it without a null check.
     */
    public static SearchListFragment getInstance() {
        return new SearchListFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new CategroyListUIHandler();
        View rootView = inflater.inflate(R.layout.category_page_fragment,null);
        initLayout(rootView);
        return rootView;
    }

    // Decides whether a search response replaces the list (REFRESH) or is appended (LOADMORE)
    private int loadMod = REFRESH;

    /**
     * Binds the views and the listener, reads the keyword (absent or empty becomes the empty
     * string) and requests page 1 with 10 per page. loadMod still holds its initial REFRESH here,
     * so this reply goes to refreshData, which creates the adapter.
     */
    private void initLayout(View rootView) {
        mSearchNone = (TextView) rootView.findViewById(R.id.categroy_search_none);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.categroy_progress);
        mRefreshListView = (XListView) rootView.findViewById(R.id.categroy_list);
        mRefreshListView.setXListViewListener(mXlistViewListener);
        mRefreshListView.setPullLoadEnable(true);
        mRefreshListView.setPullRefreshEnable(true);
        mKeyWord = getArguments().getString("search_keyword");
        if (TextUtils.isEmpty(mKeyWord)) {
            mKeyWord = "";
        }
        AsyncTaskHelper.mHttpClient.get(getActivity(), ConfigInfo.getSearchUrl(mKeyWord, "", 1, 10, "200*150"), new SearchListRefreshHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_SEARCHLIST));
    }

    /**
     * Each callback sets loadMod before it builds its response handler, because the handler copies
     * loadMod when it is constructed.
     */
    private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            loadMod = REFRESH;
            mProgressBar.setVisibility(View.VISIBLE);
            AsyncTaskHelper.mHttpClient.get(getActivity(), ConfigInfo.getSearchUrl(mKeyWord, "", 1, 10, "200*150"), new SearchListRefreshHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_SEARCHLIST));
        }

        @Override
        public void onLoadMore() {
            loadMod = LOADMORE;
            // When mCurrentPage equals mPageCount the last page is already shown, so no request is
            // sent. Pull-load stays off until refreshData turns it back on.
            if (mCurrentPage >= mPageCount) {
                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                mRefreshListView.setPullLoadEnable(false);
                return;
            }
            mProgressBar.setVisibility(View.VISIBLE);
            // The pre-increment advances the counter before the URL is built, so from page 1 this
            // asks for page 2.
            AsyncTaskHelper.mHttpClient.get(getActivity(), ConfigInfo.getSearchUrl(mKeyWord, "", ++mCurrentPage, 10, "200*150"), new SearchListRefreshHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_SEARCHLIST));
        }
    };

    @Override
    public void onResume() {
        // Paired with onPageEnd in onPause under the same page name, so the analytics library can
        // match the start and end of the page.
        MobclickAgent.onPageStart("搜索列表页");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("搜索列表页");
        super.onPause();
    }

    /**
     * 刷新数据到数据适配器
     */
    private void refreshData(JSONArray response) {

        // Resets paging to page 1 and turns pull-load back on before the response decides whether
        // paging can continue.
        mProgressBar.setVisibility(View.GONE);
        mRefreshListView.stopRefresh();
        mCurrentPage = 1;
        mRefreshListView.setPullLoadEnable(true);
        ArrayList<CategroyItem> items = new ArrayList<>();

        // A null or empty array turns pull-load off and shows the no-result label and a toast.
        // mList is still cleared below, so old results disappear.
        if (response == null || response.length() == 0) {
            mRefreshListView.setPullLoadEnable(false);
            mSearchNone.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "对不起没有找到相关信息", Toast.LENGTH_SHORT).show();
        } else {
            // An entry that fails to parse is logged and skipped, so the list can end up shorter
            // than the array.
            for (int i = 0; i < response.length(); i++) {
                try {
                    items.add(CategroyItem2.parseJSON_2(response.getJSONObject(i)));
                } catch (JSONException e) {
                    Log.e(TAG, "error line 'items.add(CategroyItem2.parseJSON(response.getJSONObject(i)));' json-excepiton");
                    e.printStackTrace();
                }
            }
        }
        // Items passed in the arguments under categroy_sub go ahead of the search results, and if
        // there are any, pull-load is turned off.
        Object[] subItems = (Object[]) getArguments().getSerializable("categroy_sub");
        mList.clear();
        if (subItems != null) {
            if (subItems.length != 0) {
                mRefreshListView.setPullLoadEnable(false);
                for (int i = 0; i < subItems.length; i++) {
                    mList.add((CategroyItem) subItems[i]);
                }
            }
        }
        mList.addAll(items);
        // The adapter is built once, over mList itself, and the click listener and context-menu
        // registration are attached at the same time. Later refreshes only notify it.
        if (mListAdapter == null) {
            mListAdapter = new CategroyPageListAdapter(getActivity(), mList);
            mRefreshListView.setOnItemClickListener(mOnItemClick);
            registerForContextMenu(mRefreshListView);
            mRefreshListView.setAdapter(mListAdapter);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a further page: the parsed entries, preceded by any categroy_sub items, go onto
     * mList, which is handed to the adapter before the list scrolls to the last row. It relies on
     * the adapter that refreshData created.
     */
    private void moreData(JSONArray response) {
        mProgressBar.setVisibility(View.GONE);
        mRefreshListView.stopRefresh();
        mRefreshListView.stopLoadMore();
        ArrayList<CategroyItem> items = new ArrayList<>();
        if (response != null && response.length() != 0) {
            for (int i = 0; i < response.length(); i++) {
                try {
                    items.add(CategroyItem2.parseJSON_2(response.getJSONObject(i)));
                } catch (JSONException e) {
                    Log.e(TAG, "error line 'items.add(CategroyItem2.parseJSON(response.getJSONObject(i)));' json-excepiton");
                    e.printStackTrace();
                }
            }
        }
        Object[] subItems = (Object[]) getArguments().getSerializable("categroy_sub");
        if (subItems != null) {
            if (subItems.length != 0) {
                for (int i = 0; i < subItems.length; i++) {
                    mList.add((CategroyItem) subItems[i]);
                }
            }
        }
        mList.addAll(items);
        mListAdapter.setDataList(mList);
        mListAdapter.notifyDataSetChanged();
        mRefreshListView.setSelection(mList.size() - 1);

    }

    /**
     * Type 0 items report their id through mOnSubItemClickedCallback when one is set. Any other
     * type is cast to CategroyItem2, and its id, title and cover go to StepActivity. Position 1,
     * the first row under the header, reads index 0.
     */
    AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the adapter's own list, so it follows whichever list the current adapter was
            // built on, including one set by CategroyListUIHandler.
            ArrayList<CategroyItem> list = mListAdapter.getDataList();
            // The list has a header row, so positions are shifted by one
            CategroyItem item = list.get(position - 1);
            int type = item.getType();

            if (type == 0) {
                if (mOnSubItemClickedCallback != null) {
                    mOnSubItemClickedCallback.onSubItemClicked(item.getId());
                }
            } else {
                Intent intent = new Intent(getActivity(), StepActivity.class);
                intent.putExtra("info_id", ((CategroyItem2) item).getId());
                intent.putExtra("info_title", ((CategroyItem2) item).getTitle());
                intent.putExtra("info_cover", ((CategroyItem2) item).getCover());
                getActivity().startActivity(intent);
            }
        }
    };

    public void setOnSubItemClickCallback(OnSubItemClickedCallback callback) {
        mOnSubItemClickedCallback = callback;
    }

    public interface OnSubItemClickedCallback {
        void onSubItemClicked(String subItemId);
    }

    /**
     * On message code 2 it builds a fresh adapter over the ArrayList in msg.obj, replacing the one
     * over mList, and rebinds the click listener. Other codes are ignored.
     */
    public class CategroyListUIHandler extends BaseFragment.BaseUIHandler {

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


    /**
     * Handles both refresh and load-more replies. Because mode is copied from loadMod at
     * construction, each reply is routed by the request that produced it, even if another pull
     * changes loadMod before the reply arrives.
     */
    private class SearchListRefreshHandler extends LHHttpResponseHandler {

        // the mode this handler's request was sent in
        private final int mode = loadMod;

        public SearchListRefreshHandler() {
            super();
        }

        public SearchListRefreshHandler(LHTypeInfo type) {
            super(type);
        }

        /**
         * Stores PageCount and forwards the Infos array to the JSONArray overload. A missing or
         * mistyped key throws JSONException, which only stops the list indicators and leaves the
         * list unchanged.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.v(TAG, "load data success, statusCode =========> " +
                    statusCode + " loadType:" + type.getDescription());
            try {
                mProgressBar.setVisibility(View.GONE);
                mPageCount = response.getInt("PageCount");
                JSONArray array = response.getJSONArray("Infos");
                onSuccess(statusCode, headers, array);

            } catch (JSONException e) {
                e.printStackTrace();
                mRefreshListView.stopRefresh();
                mRefreshListView.stopLoadMore();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            Log.v(TAG, "load data success, statusCode =========> " +
                    statusCode + " loadType:" + type.getDescription());

            switch (mode) {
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

        /**
         * For a load-more that fails on page 3, mCurrentPage drops back to 2, so the next pull
         * asks for page 3 again.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.v(TAG, "load data >--failure--<, statusCode =========> " +
                    statusCode + " loadType:" + type.getDescription());
            mProgressBar.setVisibility(View.GONE);
            mRefreshListView.stopRefresh();
            mRefreshListView.stopLoadMore();
            // the failed page is asked for again by the next pull
            if (mode == LOADMORE) {
                mCurrentPage--;
            }
        }
    }

    /**
     * Appends parsed items to mList and notifies the adapter. It does not read PageCount, hide the
     * progress bar or change mCurrentPage, and its JSONObject overload only logs.
     */
    private class SearchListLoadMoreHandler extends LHHttpResponseHandler {
        public SearchListLoadMoreHandler() {
            super();
        }

        public SearchListLoadMoreHandler(LHTypeInfo type) {
            super(type);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.v(TAG, "load data success, statusCode =========> " +
                    statusCode + " loadType:" + type.getDescription());
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            Log.v(TAG, "load data success, statusCode =========> " +
                    statusCode + " loadType:" + type.getDescription());
            mRefreshListView.stopLoadMore();
            ArrayList<CategroyItem> items = new ArrayList<>();
            if (response != null && response.length() != 0) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        items.add(CategroyItem2.parseJSON_2(response.getJSONObject(i)));
                    } catch (JSONException e) {
                        Log.e(TAG, "error line 155 json-excepiton");
                        e.printStackTrace();
                    }
                }
            }
            mList.addAll(items);
            mListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.v(TAG, "load data >--failure--<, statusCode =========> " +
                    statusCode + " loadType:" + type.getDescription());
            mRefreshListView.stopLoadMore();
        }
    }

}
