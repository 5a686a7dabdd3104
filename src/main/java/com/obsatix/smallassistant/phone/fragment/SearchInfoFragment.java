/*
 * Shows the saved search history in an LHSearchHistoryLayout. On each resume, and whenever
 * notfiyChange is called, it asks AsyncTaskHelper.asyncSearchLogQuery to load the history, passing
 * mHandler as the handler. SearchUIHandler turns the list it receives into an array and passes it
 * to the layout. Taps on history words reach the proxy set through setCallbackProxy, which must be
 * set before the view is created.
 */
package com.obsatix.smallassistant.phone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.widget.LHSearchHistoryLayout;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchInfoFragment extends BaseFragment {
    private static final String TAG = "SearchInfoFragment";

    /**
     * Created once when the class loads, and getInstance returns this same object on every call.
     */
    private static SearchInfoFragment self = new SearchInfoFragment();

    private SearchUIHandler mHandler;
    private LHSearchHistoryLayout mSearchHistoryLayout;

    AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        }
    };
    /**
     * This is read only when the view is built, and it stays null unless setCallbackProxy was
     * called first.
     */
    private OnHistoryClickCallbackProxy mHistoryCallbackProxy;

    public static SearchInfoFragment getInstance() {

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
        mHandler = new SearchUIHandler();
        View rootView = inflater.inflate(R.layout.search_info_fragment, null);
        initLayout(rootView);
        return rootView;
    }

    private void initLayout(View rootView) {
        mSearchHistoryLayout = (LHSearchHistoryLayout) rootView.findViewById(R.id.search_info_history_view);
        // Setting a proxy after this point does not reach the layout until the view is built
        // again.
        mSearchHistoryLayout.setOnHistoryClickCallback(mHistoryCallbackProxy);
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("搜索页面");
        // The history is queried on every resume, so words saved elsewhere appear when the user
        // comes back to this screen.
        AsyncTaskHelper.asyncSearchLogQuery(getActivity(), mHandler);

        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("搜索页面");
        super.onPause();
    }

    /**
     * Runs the same history query as onResume, for callers that need the list reloaded while the
     * page is already showing.
     */
    public void notfiyChange() {
        AsyncTaskHelper.asyncSearchLogQuery(getActivity(), mHandler);
    }

    public void setCallbackProxy(OnHistoryClickCallbackProxy proxy) {
        this.mHistoryCallbackProxy = proxy;
    }

    /**
     * This is an inner class, not a static one, so each instance needs an enclosing fragment, as
     * in fragment.new OnHistoryClickCallbackProxy() {...}.
     */
    public abstract class OnHistoryClickCallbackProxy implements LHSearchHistoryLayout.OnHistoryClickCallback {

        @Override
        public abstract void onHistoryClick(String historyWord);
    }

    public class SearchUIHandler extends BaseUIHandler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    String[] keys = null;
                    // A null payload leaves keys null, and that null is still passed on to the
                    // layout.
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
						ArrayList<String> array = (ArrayList<String>) msg.obj;
                        // The list is copied into an array of the same length and order, so three
                        // words become an array of length 3.
                        keys = new String[array.size()];
                        for (int i = 0; i < array.size(); i++) {
                            keys[i] = array.get(i);
                        }

                    }
                    // The layout field is null until onCreateView has run, so a reply that arrives
                    // earlier is dropped.
                    if (mSearchHistoryLayout != null) {
                        mSearchHistoryLayout.setHistoryInfo(keys);
                    }
                    break;
            }
        }
    }
}
