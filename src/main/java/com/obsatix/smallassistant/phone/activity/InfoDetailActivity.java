/*
 * Shows one info item's detail in a HelpDetailFragment: onCreate reads the id, offline flag and
 * launching list-item holder from the intent, and if the id is non-empty it adds the fragment with
 * the id and flag as arguments. The custom action bar carries share, collection and text-size
 * buttons, and a text-size choice goes straight to the fragment. Back first takes the fragment's
 * video player out of full screen if it is there, and only otherwise closes the page.
 */
package com.obsatix.smallassistant.phone.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.adapter.holder.CategrayPageListItemHolder;
import com.obsatix.smallassistant.phone.fragment.HelpDetailFragment;
import com.obsatix.smallassistant.phone.widget.LHRadioButton;
import com.obsatix.smallassistant.phone.widget.LHVideoPlayer;

public class InfoDetailActivity extends LHBaseActivity {
    
    private static final int CONTENT_ID = R.id.help_body;
    private static final String TAG = "HelpDetailActivity";
    private Context mContext;
    
    /**
     * Holder of the list item that launched this page.
     */
    private CategrayPageListItemHolder mLaunchedItemHolder;
    /**
     * False when the extra or the whole extras Bundle is missing.
     */
    private boolean isOffline;
    /**
     * Built in the constructor, so text-size and Back handling reach it even when no id arrived
     * and it was never added.
     */
    private HelpDetailFragment fragment;
    /**
     * Null when the intent has no extras, empty when the extras lack info_id; in both cases no
     * fragment is added.
     */
    private String mId;
    
    /**
     * Static, so one value is shared by every instance of this activity.
     */
    public static LHRadioButton mLaunchedItemCollectionBtn;
    
    public InfoDetailActivity () {
        this.fragment = HelpDetailFragment.getInstance();
    }
    
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpdetail);
        // Translucent status is applied only on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        mContext = this;
        setCustomActionBarEnable(true);
        // Starts with an empty title.
        mCustomActionTitle.setText("");
        setCustomButtom(CustomActionButtonType.SHARE,
                CustomActionButtonType.COLLECTION, CustomActionButtonType.TEXTSIZE);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mId = bundle.getString("info_id", "");
            isOffline = bundle.getBoolean("is_offline");
            // Null when the holder extra is absent; any other Serializable there throws
            // ClassCastException.
            mLaunchedItemHolder = (CategrayPageListItemHolder) bundle.getSerializable("holder");
        }
        if (!TextUtils.isEmpty(mId)) {
            setFragment(mId, isOffline);
        }
    }
    
    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        Log.v(TAG, "HelpDetailActivity onConfiguration changed!");
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onTextSizeActionSelect (int type) {
        fragment.setTextSize(type);
    }
    
    @Override
    protected void onRestart () {
        super.onRestart();
    }
    
    @Override
    protected void onResume () {
        super.onResume();
    }
    
    @Override
    protected void onStart () {
        super.onStart();
    }
    
    @Override
    protected void onPause () {
        super.onPause();
    }
    
    @Override
    protected void onStop () {
        super.onStop();
    }
    
    @Override
    protected void onDestroy () {
        // Drops the launching holder as the page ends.
        mLaunchedItemHolder = null;
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Returns true without inflating a menu, so this activity adds no options items.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    private void setFragment (String id, boolean isOffLine) {
        Bundle bundle = new Bundle();
        bundle.putString("info_id", id);
        bundle.putBoolean("is_offline", isOffLine);
        // Set before the transaction, so the fragment has the id and flag once it is created.
        fragment.setArguments(bundle);
        
        FragmentManager fm = getFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        if (!fragment.isAdded()) {
            try {
                // Fades the fragment in; 0 means no exit animation.
                trans.setCustomAnimations(R.animator.fast_fade_in, 0);
                // commitAllowingStateLoss lets the add go through even after the activity's state
                // was saved, though that state will not hold it.
                trans.add(CONTENT_ID, fragment).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "IllegalStateException");
            }
        }
    }
    
    @Override
    public void onBackPressed () {
        LHVideoPlayer player = fragment.getPlayer();
        // With no player or one not in full screen, Back closes the page as usual.
        if (player != null && player.isFullScreen()) {
            player.performExitFullClick();
        } else {
            super.onBackPressed();
        }
    }
}
