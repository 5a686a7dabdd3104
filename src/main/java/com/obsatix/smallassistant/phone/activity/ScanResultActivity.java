/*
 * Shows the result of a scan under the layout's own top bar with a back icon and title, either as
 * a web page or as plain text. onCreate reads scan_isUrl and then only one of scan_url or
 * scan_message, so at most one of mUrlAddr and textInfo is set. initView loads the address into
 * the WebView or puts the text into a TextView. Tapped links load inside the same WebView, and the
 * progress bars follow loading until it completes.
 */
package com.obsatix.smallassistant.phone.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.widget.LHCircleBgIcon;
import com.umeng.analytics.MobclickAgent;

public class ScanResultActivity extends LHBaseActivity {
    
    private static final String TAG = "ScanResultActivity";
    private WebView mWebView;
    private TextView mTitle;
    private LHCircleBgIcon mBack;
    private Context mContext;
    private String mUrlAddr;
    public  static  final  String  BASEURL = "http://help.portal.example/";
    private ProgressBar mWebLoadProgress;
    private ProgressBar mWebLoadProgressCenter;
    private String titleStr; 
    private TextView mTextInfoTxt;
    /**
     * Chooses the display: true loads mUrlAddr into the WebView, false shows textInfo; it stays
     * false when the intent carries no extras.
     */
    private boolean isUrl = false;
    private String textInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanres_webview_layout);
        mContext = this;
        setCustomActionBarEnable(true);
        mCustomActionTitle.setText("");
        setCustomButtom(LHBaseActivity.CustomActionButtonType.SHARE, LHBaseActivity.CustomActionButtonType.COLLECTION);
        
        //get intent extras;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getBoolean returns false for a missing key, so an intent without scan_isUrl
            // is treated as text.
            isUrl = extras.getBoolean("scan_isUrl");
            if (isUrl) {
                mUrlAddr = extras.getString("scan_url");
            } else {
                textInfo = extras.getString("scan_message");
            }
           
            titleStr = extras.getString("scan_title");
        }
        initView();
        getActionBar().hide();
    }
    
    private void initView() {
        mBack = (LHCircleBgIcon) findViewById(R.id.scan_top_item_back);
        mTitle = (TextView) findViewById(R.id.scan_top_item_title);
        mWebLoadProgress = (ProgressBar) findViewById(R.id.scan_webview_progress);
        mWebLoadProgressCenter = (ProgressBar) findViewById(R.id.scan_webview_progress_center);
        mTextInfoTxt = (TextView) findViewById(R.id.scan_text_info);
        mWebView = (WebView) findViewById(R.id.scan_url_info);
        // Only one of the two views receives content; neither view's visibility is changed here.
        if (isUrl) {
            mWebView.loadUrl(mUrlAddr);
        } else { 
            mTextInfoTxt.setText(textInfo);
        }
       
       
        mTitle.setText(titleStr);
        mBack.setImageResource(R.drawable.back);
        mBack.setBgColor(0xFF30B7A1);
        mBack.setIconPadding(20, 0, 0, 0);
        mBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                ScanResultActivity.this.finish();
            }
        });
        
        mWebView.setWebViewClient (mWebViewClient);
        mWebView.setWebChromeClient (mWebChromeClient);
    }
    
    
    private WebViewClient mWebViewClient = new WebViewClient(){
        
        // Loads every tapped link into this same WebView and returns true, so navigation stays
        // inside the activity instead of going to another app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, url);
            view.loadUrl(url);
            return true;
        }
    };
    
    
    
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        // At 100 both bars are hidden; below 100 only the top bar shows the value and the centered
        // spinner stays visible.
        public void onProgressChanged(WebView view, int newProgress){
            Log.v(TAG, "---" + newProgress);
            if(newProgress==100){
                mWebLoadProgress.setVisibility(View.GONE);
                mWebLoadProgressCenter.setVisibility(View.GONE);
            }else{
                mWebLoadProgress.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }  
    };
    
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) 
        {
            String htmlContent = (String)msg.obj;
        } 
    };
    
    
    /**
     * The activity receives this only for configuration changes its manifest entry declares as
     * handled; other changes recreate it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v(TAG, "ScanResultActivity onConfiguration changed!");
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    /**
     * Paired with the MobclickAgent call in onPause so analytics sees the start and end of each
     * visible period.
     */
    @Override
    protected void onResume() {
        //umeng
        MobclickAgent.onResume(this);
        super.onResume();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onPause() {
        //umeng
        MobclickAgent.onPause(this);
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
        // Returning true without adding items leaves the options menu empty.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
