/*
 * Shows a web page whose address and title arrive as intent extras, inside a WebView under the
 * layout's own top bar with a back icon, title and two progress bars. onCreate reads the extras,
 * then initView starts loading the page and fetches the same address on a background thread. A 200
 * response body from that fetch is posted to mHandler on the main thread, and initView then
 * installs the two web clients. Link taps never navigate in place: the view client either closes
 * the activity with result code 157, opens StepActivity for a step page, or ignores the link.
 */
package com.obsatix.smallassistant.phone.activity;

import android.content.Context;
import android.content.Intent;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PublishActivity extends LHBaseActivity {
    
    private static final String TAG = "PublishActivity";
    private WebView mWebView;
    private TextView mTitle;
    private LHCircleBgIcon mBack;
    private Context mContext;
    private String mUrlAddr;
    /**
     * Prefix that shouldOverrideUrlLoading matches links against; it holds the same value as
     * ScanResultActivity.BASEURL.
     */
    public  static  final  String  BASEURL = "http://help.portal.example/";
    private ProgressBar mWebLoadProgress;
    /**
     * Centered spinner; unlike the top bar it never receives progress values and is only hidden
     * once loading reaches 100.
     */
    private ProgressBar mWebLoadProgressCenter;
    private String titleStr; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_webview_layout);
        mContext = this;
        setCustomActionBarEnable(true);
        mCustomActionTitle.setText("");
        setCustomButtom(LHBaseActivity.CustomActionButtonType.SHARE, LHBaseActivity.CustomActionButtonType.COLLECTION);
        
        //get intent extras;
        Bundle extras = getIntent().getExtras();
        // Both keys are read only when extras exist; otherwise mUrlAddr and titleStr keep their
        // null defaults.
        if (extras != null) {
            mUrlAddr = extras.getString("publish_web_url"); 
            titleStr = extras.getString("publish_web_tit");
        }
        initView();
        // initView looks views up in the inflated layout, so it must run after setContentView; the
        // platform action bar is hidden because the layout supplies its own back icon and title.
        getActionBar().hide();
    }
    
    private void initView() {
        mBack = (LHCircleBgIcon) findViewById(R.id.publish_top_item_back);
        mTitle = (TextView) findViewById(R.id.publish_top_item_title);
        mWebLoadProgress = (ProgressBar) findViewById(R.id.publish_webview_progress);
        mWebLoadProgressCenter = (ProgressBar) findViewById(R.id.publish_webview_progress_center);
        mWebView = (WebView) findViewById(R.id.publish_webv);
        // The WebView starts loading here, while the thread below requests the same address
        // separately through HttpClient.
        mWebView.loadUrl(mUrlAddr);
        
        new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();   
	        	
	        	// Both limits are in milliseconds: 5000 to open the connection and 5000 of silence
	        	// while reading before the request throws.
	        	httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);  
	        	httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);  
	        	
	        	
	        	Log.i("URL", mUrlAddr);
	        	HttpGet httpRequest = new HttpGet(mUrlAddr);
	        	try {  
	        		HttpResponse httpResponse = httpclient.execute(httpRequest);  
	        		
	        		// HttpStatus.SC_OK:200 
	        		if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	        			// Only a 200 response is read, its body decoded as UTF-8; other status
	        			// codes and any exception send no message.
	        			String strResult = EntityUtils.toString(httpResponse.getEntity(),    
	        			         HTTP.UTF_8);
	 	        		  Log.i(TAG,strResult); 
	 	        		  
	 	        		  // obtainMessage targets mHandler, so sendToTarget delivers the body on
	 	        		  // the thread that created the handler, the main thread, because the
	 	        		  // field is initialized while the activity is constructed.
	 	        		  Message msg = mHandler.obtainMessage();
	 	        		  msg.obj = strResult;
	 	        		  msg.sendToTarget();
	        	    }
	        		
	        	} catch (Exception e) {  
	        		e.printStackTrace();
	        	} finally {
	        		// Shutting the connection manager down in finally releases the client's
	        		// connections whether the request succeeded, returned another code or threw.
	        		httpclient.getConnectionManager().shutdown();
	        	}
			}
        }).start();
       
        
        mTitle.setText(titleStr);
        mBack.setImageResource(R.drawable.back);
        // ARGB color with a fully opaque alpha byte.
        mBack.setBgColor(0xFF30B7A1);
        mBack.setIconPadding(20, 0, 0, 0);
        mBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                PublishActivity.this.finish();
            }
        });
        
        mWebView.setWebViewClient (mWebViewClient);
        mWebView.setWebChromeClient (mWebChromeClient);
    }
    
    
    private WebViewClient mWebViewClient = new WebViewClient(){
        
        // Returns true for every link, so the WebView never loads a tapped link itself. A link
        // that contains BASEURL has every occurrence of it removed and the rest split on "/"; when
        // exactly five segments result, the fifth minus ".html" becomes info_id. Example: BASEURL
        // + "a/b/c/d/42.html" leaves "a/b/c/d/42.html", five segments, step "42". Any other link
        // does nothing.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, url);
            // The exact match is tested first because BASEURL also contains itself; the match sets
            // result code 157 for the caller and closes the screen.
            if(BASEURL.equals(url)){
                Intent intent = new Intent();
                setResult(157, intent);
                PublishActivity.this.finish();
            }
            else if (url.contains(BASEURL)) 
            {
                String tail = url.replace(BASEURL, "");
               String result[] =  tail.split("/");
               if (result.length == 5) {
                   String step = result[4].replace(".html", "");
                   Intent intent = new Intent(PublishActivity.this, StepActivity.class);
                   intent.putExtra("info_id", step);
                   intent.putExtra("info_title", "");
                   intent.putExtra("info_cover", "");
                    startActivity(intent);
                }
            }
           
            return true;
        }
    };
    
    
    
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        // Progress runs from 0 to 100; at 100 both bars are hidden, below it only the top bar
        // shows the value.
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
    
    /**
     * Receives messages from the fetch thread; msg.obj holds the UTF-8 body of a 200 response.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) 
        {
            String htmlContent = (String)msg.obj;
        } 
    };
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v(TAG, "PublishActivity onConfiguration changed!");
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    /**
     * onResume and onPause report the activity to MobclickAgent analytics at the start and end of
     * each visible period, so the two calls must stay paired.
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
