/*
 * Runs a search screen whose content area first holds the search-info fragment and stacks the
 * result-list fragment above it when a keyword arrives. Keywords come by two routes, the search
 * bar callback and the info fragment's history-click proxy, and both end in
 * fillSearchResultFragment. Each fragment comes from getInstance and is added only when isAdded is
 * false. The result fragment goes on the back stack, so Back removes it.
 */
package com.obsatix.smallassistant.phone.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.fragment.SearchInfoFragment;
import com.obsatix.smallassistant.phone.fragment.SearchListFragment;
import com.obsatix.smallassistant.phone.widget.LHSearchBar;

public class SearchActivity extends LHBaseActivity {
    /**
     * This is the single container for both fragments. Results are added on top rather than
     * replacing, so the info fragment stays beneath them.
     */
    private static final int CONTENT_ID = R.id.search_page_body;
    private LHSearchBar mSearchBar;
    private SearchInfoFragment mSearchInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);

        // The translucent status bar is applied only from API 19 (KitKat) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        mSearchBar = (LHSearchBar) findViewById(R.id.search_search_bar);
        // mSearchCallback is built by a field initializer, so it is already set when onCreate
        // wires it here.
        mSearchBar.setSearchCallback(mSearchCallback);

        this.setCustomActionBarEnable(true);
        this.setCustomActionBarTitle(R.string.search_title);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // This runs on every resume. The isAdded check sets the proxy and adds the fragment only
        // while it is not yet in the container.
        mSearchInfoFragment = SearchInfoFragment.getInstance();
        if (!mSearchInfoFragment.isAdded()) {
            // The proxy is an inner class of the fragment, so it is created through the fragment
            // instance with a qualified new.
            mSearchInfoFragment.setCallbackProxy(mSearchInfoFragment.new OnHistoryClickCallbackProxy() {
                @Override
                public void onHistoryClick(String keyWord) {
                    fillSearchResultFragment(keyWord);
                }
            });
            FragmentManager fm = getFragmentManager();
            fm.beginTransaction().add(CONTENT_ID, mSearchInfoFragment).commit();
        }
        super.onResume();
    }

    LHSearchBar.OnSearchCallback mSearchCallback = new LHSearchBar.OnSearchCallback() {
        @Override
        public void onSearchTrigger(String keyWord) {
            // mSearchInfoFragment is assigned only in onResume, so it is null until the first
            // resume.
            if (mSearchInfoFragment != null) {
                mSearchInfoFragment.notfiyChange();
            }
            fillSearchResultFragment(keyWord);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back from the results shows the history again, with the keywords searched meanwhile.
        if (mSearchInfoFragment != null) {
            mSearchInfoFragment.notfiyChange();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    /**
     * The keyword goes into the arguments under "search_keyword", and the shared result fragment
     * is added only if it is not already added. addToBackStack(null) lets Back pop it and uncover
     * the info fragment.
     */
    private void fillSearchResultFragment(String keyWord) {
        FragmentManager fmNext = SearchActivity.this
                .getFragmentManager();
        FragmentTransaction transNext = fmNext.beginTransaction();
        SearchListFragment fragmentNext = SearchListFragment.getInstance();

        Bundle bundle = new Bundle();
        bundle.putString("search_keyword", keyWord);
        fragmentNext.setArguments(bundle);

        if (!fragmentNext.isAdded()) {
            transNext.addToBackStack(null);
            transNext.add(CONTENT_ID, fragmentNext).commit();
        }
    }

}
