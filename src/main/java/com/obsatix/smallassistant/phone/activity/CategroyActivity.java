/*
 * Shows a category's list under a search bar: onCreate reads the title resource, category id and
 * sub-items from the launching intent, and onResume adds a CategroyListFragment carrying them to
 * the body container. A sub-item click stacks another list fragment for that item's id and name on
 * the back stack, and a search stacks a SearchListFragment with the keyword, so Back returns to
 * the list beneath.
 */
package com.obsatix.smallassistant.phone.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.fragment.CategroyListFragment;
import com.obsatix.smallassistant.phone.fragment.SearchListFragment;
import com.obsatix.smallassistant.phone.widget.LHSearchBar;

public class CategroyActivity extends LHBaseActivity{
    
    /**
     * Every list and search fragment is added to this same container, so each new one stacks over
     * the last.
     */
    private static final int CONTENT_ID = R.id.categroy_body;
    private LHSearchBar mSearchBar;
    private CategroyListFragment mFragment;
    private String mCategroyId;
    /**
     * Sub-items passed through as a serializable array; null when the intent has no such extra.
     */
    private Object[] mCategroySub;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_category);
        Intent intent = getIntent();
        // Falls back to the app name string when the launcher passes no title.
        int titleResId = intent.getIntExtra("categroy_title", R.string.app_name);
        mCategroyId = intent.getStringExtra("categroy_id");
        mCategroySub = (Object[]) intent.getSerializableExtra("categroy_sub");
        mSearchBar = (LHSearchBar) findViewById(R.id.categroy_search_bar);
        mSearchBar.setSearchCallback(mSearchCallback);
        // Created once per activity instance; onResume adds it only if it is not yet added.
        mFragment = CategroyListFragment.getNewInstance();
        setCustomActionBarEnable(true);
        setCustomActionBarTitle(titleResId);
        // the lists are made again in onResume, not restored: a restored list would lie under the
        // new root and lack its sub-item callback
        super.onCreate(null);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onResume() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Set again on each resume, replacing the previous callback; only the root list gets it,
        // and the lists stacked from here get none.
        mFragment.setOnSubItemClickCallback(new CategroyListFragment.OnSubItemClickedCallback() {
            
            @Override
            public void onSubItemClicked(String itemId, String name) {
                FragmentManager fmNext = getFragmentManager();
                FragmentTransaction transNext = fmNext.beginTransaction();
                CategroyListFragment fragmentNext = CategroyListFragment.getNewInstance();
                // Writes into a Bundle the fragment already holds, otherwise attaches a new one;
                // the stacked list receives the clicked item's id and name, not sub-items.
                if (fragmentNext.getArguments() != null) {
                    Bundle bundle = fragmentNext.getArguments();
                    bundle.putString("categroy_id", itemId);
                    bundle.putString("categroy_title", name);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("categroy_id", itemId);
                    bundle.putString("categroy_title", name);
                    fragmentNext.setArguments(bundle);
                }
                // With addToBackStack, Back removes this list and shows the one beneath, which
                // stays added under it.
                if (!fragmentNext.isAdded()) {
                    transNext.addToBackStack(null);
                    transNext.add(CONTENT_ID, fragmentNext).commit();
                }
            }
        });
        // Keeps a second resume, for example on return from another screen, from adding the root
        // list again.
        if (!mFragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString("categroy_id", mCategroyId);
            bundle.putSerializable("categroy_sub", mCategroySub);
            // the list sets the action bar's title from its own: the one onCreate set
            bundle.putString("categroy_title", mCustomActionTitle.getText().toString());
            mFragment.setArguments(bundle);
            trans.add(CONTENT_ID, mFragment).commit();
        }
        super.onResume();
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
        getMenuInflater().inflate(R.menu.categroy, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true.
        item.getItemId();
        
        return true;
    }
    
    /**
     * Stacks a SearchListFragment with the keyword over the body; if getInstance returns a
     * fragment that is already added, no transaction is committed.
     */
    LHSearchBar.OnSearchCallback mSearchCallback = new LHSearchBar.OnSearchCallback() {
        @Override
        public void onSearchTrigger (String keyWord) {
            FragmentManager fmNext = getFragmentManager();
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
    };
}
