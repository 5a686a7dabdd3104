/*
 * Shows one of three personal lists, history, favorites or offline downloads, chosen by an integer
 * type that is also kept in the fragment arguments. Loads are started through AsyncTaskHelper when
 * the view is created, on pull-to-refresh, when the page becomes visible and on broadcasts. Each
 * load posts its result to MePageUIHandler, which refills the shared item lists, builds or
 * refreshes the adapter and reports counts to MeFragment. Favorites can also be fetched from the
 * server, marked as favorites and passed with the same handler to a merge task. The three
 * receivers registered in onCreateView are unregistered in onDestroyView.
 */
package com.obsatix.smallassistant.phone.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.obsatix.base.ui.widget.ListView.XListView;
import com.obsatix.base.ui.widget.ListView.XRestrictListView;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.adapter.MeSubPageListAdapter;
import com.obsatix.smallassistant.phone.adapter.OfflineListAdapter;
import com.obsatix.smallassistant.phone.entity.CategroyItem;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.FavoriteInfo;
import com.obsatix.smallassistant.phone.service.LHOfflineDownloadService;
import com.obsatix.smallassistant.phone.widget.LHOfflineView;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class MeSubFragment extends BaseFragment {

    private static final String TAG = "MeFragment";

    /**
     * The three type values choose the loader, the analytics page name and the adapter throughout.
     * Any other value makes every switch fall to its empty default, so nothing loads.
     */
    public static final int HISTORY = 0;

    public static final int FAVORITE = 1;

    public static final int OFFLINE = 2;

    private XRestrictListView mListView;

    private MeSubPageListAdapter mListAdapter;

    private OfflineListAdapter mOfflineListAdapter;

    private int mCurrentPage = 1;

    private ProgressBar mProgressBar;

    /**
     * Backs the history and favorite adapters, which are given this same list. Handlers therefore
     * clear and refill it in place and then notify, rather than handing the adapter a new list.
     */
    private ArrayList<CategroyItem> mList;

    /**
     * Offline rows: queued items from the download service followed by completed ones, rebuilt on
     * each offline load.
     */
    private ArrayList<CategroyItem2> mOfflineList;

    /**
     * One of HISTORY, FAVORITE or OFFLINE. A fragment built with the no-argument constructor and
     * no arguments keeps 0, so it behaves as HISTORY.
     */
    private int mCurrentType;

    /**
     * Created when the class loads and returned by getInstance. It has no arguments, so it shows
     * the history list.
     */
    private static MeSubFragment self = new MeSubFragment();

    /**
     * Created in onCreateView and passed to every async load so that results arrive in
     * handleMessage. It is null until the view exists.
     */
    public MePageUIHandler mHandler;

    /**
     * Optional: counts are pushed to it only after setParentFragment has set it.
     */
    private MeFragment mParentFragment;

    private ArrayList<LHOfflineView> mOfflineViews;

    /**
     * Pull-to-refresh shows the progress bar and repeats the load that initLayout started for the
     * current type. The handler hides the bar again when the result arrives.
     */
    private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            mProgressBar.setVisibility(View.VISIBLE);
            switch (mCurrentType) {
            case HISTORY:
                AsyncTaskHelper.asyncHistoryLoad(getActivity(), mHandler);
                break;
            case FAVORITE:
                AsyncTaskHelper.asyncQueryFavoriteLocalList(getActivity(), mHandler);
                break;
            case OFFLINE:
                AsyncTaskHelper.asyncOfflineDataLoad(getActivity(), mHandler);
                break;
            default:
                break;
            }
        }

        // Loading more is switched off in initLayout, so this stays empty.
        @Override
        public void onLoadMore() {
        }
    };

    public static MeSubFragment getInstance() {
        return self;
    }

    /**
     * Unlike getInstance, this gives a page of the requested type, and the constructor below also
     * stores that type in the arguments.
     */
    public static MeSubFragment getNewInstance(int type) {
        return new MeSubFragment(type);
    }

    public MeSubFragment() {
    }

    /**
     * The type is kept in the arguments too, so an instance Android recreates through the
     * no-argument constructor gets it back in onCreateView.
     */
    public MeSubFragment(int type) {
        mCurrentType = type;
        Bundle args = new Bundle();
        args.putInt("me_sub_type", type);
        setArguments(args);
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

    public void setParentFragment(MeFragment parent) {
        mParentFragment = parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The handler must exist before initLayout, which hands it to the first load. The type
        // must likewise be read from the arguments before initLayout switches on it.
        mHandler = new MePageUIHandler();
        if (getArguments() != null) {
            mCurrentType = getArguments().getInt("me_sub_type");
        }
        View rootView = inflater.inflate(R.layout.me_sub_fragment, null);
        initLayout(rootView);

        // offline reciever
        IntentFilter offlineFilter = new IntentFilter();
        offlineFilter.addAction("action_offline_progress_success");
        // Each receiver registered here on the activity is unregistered in onDestroyView, so the
        // pairs stay balanced when the view is re-created.
        getActivity().registerReceiver(mOfflineLoadBroadcast, offlineFilter);

        // history insert success receiver
        IntentFilter historyFilter = new IntentFilter();
        historyFilter.addAction("action_hisoryInsert_success");
        getActivity().registerReceiver(mHistoryLoadBroadcast, historyFilter);

        // favorite reLoad reciver
        IntentFilter favoriteFilter = new IntentFilter();
        favoriteFilter.addAction("action_favorite_reload");
        getActivity().registerReceiver(mFavoriteLoadBroadcast, favoriteFilter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Uses getActivity again, so the fragment must still be attached to the activity it
        // registered on.
        getActivity().unregisterReceiver(mOfflineLoadBroadcast);
        getActivity().unregisterReceiver(mHistoryLoadBroadcast);
        getActivity().unregisterReceiver(mFavoriteLoadBroadcast);
        super.onDestroyView();
    }

    /**
     * Creates the lists fresh, so data from an earlier view is dropped and reloaded by the switch
     * below.
     */
    private void initLayout(View rootView) {

        mList = new ArrayList<CategroyItem>();
        mOfflineList = new ArrayList<CategroyItem2>();
        mOfflineViews = new ArrayList<LHOfflineView>();
        mListView = (XRestrictListView) rootView.findViewById(R.id.me_sub_list);
        // Only pull-to-refresh is on; the footer load-more path is off.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.me_sub_pregressbar);
        mListView.setXListViewListener(mXlistViewListener);

        switch (mCurrentType) {
        case HISTORY:
            AsyncTaskHelper.asyncHistoryLoad(getActivity(), mHandler);
            break;
        case FAVORITE:
            AsyncTaskHelper.asyncQueryFavoriteLocalList(getActivity(), mHandler);
            break;
        case OFFLINE:
            AsyncTaskHelper.asyncOfflineDataLoad(getActivity(), mHandler);
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        // Each type opens an analytics page under its own name, and onPause closes the same name.
        // The start and end calls must stay matched per type.
        switch (mCurrentType) {
        case HISTORY:
            MobclickAgent.onPageStart("历史列表页");
            break;
        case FAVORITE:
            MobclickAgent.onPageStart("收藏列表页");
            break;
        case OFFLINE:
            MobclickAgent.onPageStart("离线列表页");
            break;
        default:
            break;
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the history list reloads each time the page becomes visible, so entries added
        // meanwhile appear. Favorites and offline rely on their broadcasts instead.
        if (isVisibleToUser && mCurrentType == HISTORY) {
            AsyncTaskHelper.asyncHistoryLoad(getActivity(), mHandler);
        }
    }

    @Override
    public void onPause() {
        switch (mCurrentType) {
       
        case HISTORY:
            MobclickAgent.onPageEnd("历史列表页");
            break;
        case FAVORITE:
            MobclickAgent.onPageEnd("收藏列表页");
            break;
        case OFFLINE:
            MobclickAgent.onPageEnd("离线列表页");
            break;
        default:
            break;
        }
        super.onPause();
    }

    /**
     * Handles the results that AsyncTaskHelper posts back through mHandler, dispatching on
     * msg.what, plus a request to re-query favorites.
     */
    public class MePageUIHandler extends BaseFragment.BaseUIHandler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // Message 9: a full list replaces mList, and the count goes to the parent, when set,
            // and to MeFragment's shared instance. The adapter is created once, with the favorite
            // flag when the type is FAVORITE; later messages only notify it.
            case 9:

                if (mListView != null) {
                    mListView.stopRefresh();
                }
                ArrayList<CategroyItem2> list = (ArrayList<CategroyItem2>) msg.obj;
                mList.clear();
                mList.addAll(list);
                if (mParentFragment != null) {
                    mParentFragment.setHistoryNum(list.size());

                }
                if (mListAdapter == null) {
                    if (mCurrentType == FAVORITE) {
                        mListAdapter = new MeSubPageListAdapter(getActivity(), mList, mListView,
                                mCurrentType, true);
                    } else {
                        mListAdapter = new MeSubPageListAdapter(getActivity(), mList, mListView,
                                mCurrentType);
                    }

                    mListView.setAdapter(mListAdapter);
                }
                mListAdapter.notifyDataSetChanged();

                MeFragment.getInstance().setHistoryNum(mList.size());
                mProgressBar.setVisibility(View.GONE);

                break;
            // Message 17: when there are items, a new adapter is built and set each time and the
            // favorite count is pushed. When there are none, only an existing adapter is notified,
            // so the emptied list shows as empty.
            case 17:

                mProgressBar.setVisibility(View.GONE);
                if (mListView != null) {
                    mListView.stopRefresh();
                }
                ArrayList<CategroyItem2> items = (ArrayList<CategroyItem2>) msg.obj;
                mList.clear();
                // A null or empty result still clears mList, and the list is told so; the favorite
                // count is left to MeFragment's own count.
                if (items != null && items.size() != 0) {
                    mList.addAll(items);
                }
                if (mList.size() != 0) {
                    Log.v(TAG, "------------ create Mesubfragment adapter --------");
                    mListAdapter = new MeSubPageListAdapter(getActivity(), mList, mListView,
                            mCurrentType, true);
                    mListView.setAdapter(mListAdapter);
                    mListAdapter.notifyDataSetChanged();
                    MeFragment.getInstance().setFavoriteNum(mList.size());
                } else if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            // Message 6: msg.obj holds the completed offline items. The count sent to the parent
            // covers only those, not the queued ones added below.
            case 6:

                mProgressBar.setVisibility(View.GONE);
                if (mListView != null) {
                    mListView.stopRefresh();
                }
                // 更新离线个数
                ArrayList<CategroyItem2> olist = (ArrayList<CategroyItem2>) msg.obj;
                if (mParentFragment != null) {
                    mParentFragment.setOfflineNum(olist.size());

                }

                // 拿出之前的离线列表
                HashMap<String, CategroyItem2> map = LHOfflineDownloadService.offlineItem;
                HashMap<String, LHOfflineView> offlineViews = LHOfflineDownloadService.offlineViews;
                // Map entries with null values are skipped. HashMap keeps no order, so queued rows
                // may come in any order, but always ahead of completed ones.
                Set<String> keySet = map.keySet();
                mOfflineList.clear();
                for (String key : keySet) {
                    if (map.get(key) != null) {
                        mOfflineList.add(map.get(key));
                    }
                }
                // 上面的是在等待列表中的，这里添加的是已完成的
                mOfflineList.addAll(olist);

                // The first offline result creates and sets the adapter; later results hand it the
                // rebuilt list and notify.
                if (mOfflineListAdapter == null) {
                    mOfflineListAdapter = new OfflineListAdapter(getActivity(), mOfflineList,
                            mListView);
                    mListView.setAdapter(mOfflineListAdapter);
                } else {
                    mOfflineListAdapter.setDataList(mOfflineList);
                }
                mOfflineListAdapter.notifyDataSetChanged();
                break;
            // Message 36 re-runs the local favorite query through this same handler.
            case 36:
                AsyncTaskHelper.asyncQueryFavoriteLocalList(getActivity(), mHandler);
                break;
            default:
                break;
            }
        }

    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("detail_id");

        }
    };

    /**
     * Opens the step page for the tapped row, reading the row from whichever adapter matches the
     * current type.
     */
    AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent(getActivity(), StepActivity.class);
            CategroyItem item;
            // Offline rows open in offline mode and also carry the title and cover. The id put
            // after the branch is set for both kinds of row.
            if (mCurrentType == OFFLINE) {
                // 离线条目以离线方式打开
                ArrayList<CategroyItem2> list = mOfflineListAdapter.getDataList();
                // Positions are one ahead of the data index: tapping position 1 reads element 0 of
                // the list.
                item = list.get(position - 1);
                intent.putExtra("is_offline", true);
                intent.putExtra("info_id", ((CategroyItem2) item).getId());
                intent.putExtra("info_title", ((CategroyItem2) item).getTitle());
                intent.putExtra("info_cover", ((CategroyItem2) item).getCover());

            } else {
                ArrayList<CategroyItem> list = mListAdapter.getDataList();
                item = list.get(position - 1);

            }

            intent.putExtra("info_id", item.getId());
            getActivity().startActivity(intent);

        }
    };

    /**
     * Only the favorite page reacts. It requests page 1 with up to 10000 items and a 200*150 cover
     * size, and FavoriteResponseHandler takes the reply.
     */
    private BroadcastReceiver mFavoriteLoadBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 收藏页面才刷新列表
            if (mCurrentType == FAVORITE) {

                AsyncTaskHelper.mHttpClient.get(getActivity(),
                        ConfigInfo.getFavoriteInfoUrl(ConfigInfo.token, 1, 10000, "200*150"),
                        new FavoriteResponseHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_FAVORITE));
            }
        }
    };

    // 离线缓存接受到广播
    private BroadcastReceiver mOfflineLoadBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the offline page reloads when a download reports success; the other pages
            // ignore this action.
            if (mCurrentType == OFFLINE) {

                AsyncTaskHelper.asyncOfflineDataLoad(getActivity(), mHandler);
            }
        }
    };

    private BroadcastReceiver mHistoryLoadBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 历史页面才刷新列表
            if (mCurrentType == HISTORY) {

                AsyncTaskHelper.asyncHistoryLoad(getActivity(), mHandler);
            }
        }
    };

    /**
     * Sends the same server request as the favorite broadcast, for code that holds this fragment
     * directly. Pages of other types ignore it.
     */
    public void notifFavoriteReload() {
        if (mCurrentType == FAVORITE) {

            AsyncTaskHelper.mHttpClient.get(getActivity(),
                    ConfigInfo.getFavoriteInfoUrl(ConfigInfo.token, 1, 10000, "200*150"),
                    new FavoriteResponseHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_FAVORITE));

        }
    }

    /**
     * Handles the server favorite reply: it stops the refresh, hides the progress bar, marks every
     * returned item as a favorite and passes the array with mHandler to the merge task. A reply
     * that does not parse leaves the list unchanged.
     */
    private class FavoriteResponseHandler extends LHHttpResponseHandler {
        public FavoriteResponseHandler() {
        }

        public FavoriteResponseHandler(LHTypeInfo typeInfo) {
            super(typeInfo);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.v(TAG, "load data success, statusCode =========> " + statusCode + " loadType:"
                    + type.getDescription() + " /n" + response.toString());

            if (mListView != null) {
                mListView.stopRefresh();
            }
            mProgressBar.setVisibility(View.GONE);
            FavoriteInfo info = FavoriteInfo.pareseJSON(response);
            if (info != null) {
                CategroyItem2[] items = info.getItems();
                for (CategroyItem2 item : items) {
                    item.setFavorite(true);
                }
                AsyncTaskHelper.asyncQueryFavoriteServerMergerToLocal(getActivity(), mHandler,
                        items);
            }
        }
    }

    /**
     * Appends a page of server favorites to mList without clearing it and adds each id to
     * LHBaseActivity.mFavoriteIdSet. The adapter is created only if none exists yet.
     */
    private class FavoriteLoadMoreHandler extends LHHttpResponseHandler {
        public FavoriteLoadMoreHandler() {
        }

        public FavoriteLoadMoreHandler(LHTypeInfo typeInfo) {
            super(typeInfo);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.v(TAG, "load data success, statusCode =========> " + statusCode + " loadType:"
                    + type.getDescription());

            FavoriteInfo info = FavoriteInfo.pareseJSON(response);
            mProgressBar.setVisibility(View.GONE);
            ArrayList<CategroyItem2> list = new ArrayList<CategroyItem2>();

            if (info != null) {
                CategroyItem2[] items = info.getItems();
                for (int i = 0; i < items.length; i++) {
                    list.add(items[i]);
                    LHBaseActivity.mFavoriteIdSet.add(items[i].getId());
                }
            }

            // When parsing fails the list is empty, so nothing is added, but the adapter is still
            // notified below.
            mList.addAll(list);

            if (mListAdapter == null) {
                if (mCurrentType == FAVORITE) {
                    mListAdapter = new MeSubPageListAdapter(getActivity(), mList, mListView,
                            mCurrentType, true);
                } else {
                    mListAdapter = new MeSubPageListAdapter(getActivity(), mList, mListView,
                            mCurrentType);
                }

                mListView.setAdapter(mListAdapter);
            }
            mListAdapter.notifyDataSetChanged();
        }
    }
}
