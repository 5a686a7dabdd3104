/*
 * Runs a login screen with two modes: a username-and-password form posted over HTTP, and a phone
 * mode that hands SMS-based login to OneKeyLoginManager. One mode field, flipped by the
 * change-mode link, decides which containers show and which listener the login button carries.
 * Username requests end in mResponseHandler. Phone requests report back through the
 * OnWaitingMsgCallback methods, and a successful phone login finishes only when mUIHandler
 * receives message 801. If the launching Intent holds an account authenticator response, a
 * successful login also adds the account and answers that response.
 */
package com.obsatix.smallassistant.phone.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.obsatix.base.function.util.OneKeyLoginManager;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.LoginResponse;
import com.obsatix.smallassistant.phone.entity.UserInfo;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.obsatix.smallassistant.util.LHUIHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends LHBaseActivity implements OneKeyLoginManager.OnWaitingMsgCallback {

	private static final String TAG = "LoginActivity";
	/**
	 * Holds this activity so the anonymous listeners and handlers can reach it, since inside them
	 * `this` is the listener itself.
	 */
	private LoginActivity mContext;
	/**
	 * Created in onCreate with this activity as both context and callback; its observer is
	 * registered there and unregistered in onDestroy.
	 */
	private OneKeyLoginManager mOneKeyManager;
	private EditText mUser;
	private EditText mPassword;
	private EditText mPhone;
	private EditText mConfirmCode;
	private View mPasswordContainer;
	private View mPhoneContainer;
	private View mUesrContainer;
	private View mSmsCodeLine;
	private View mSmsCodeContainer;
	private TextView mCodeWaitProgress;
	private TextView mChangeMode;
	private TextView mLoginText;
	private View mLoginButton;
	
	/**
	 * Given bounds in onCreate, because setError with a Drawable draws the icon at the bounds it
	 * already has.
	 */
	private Drawable mErrorIcon;
	/**
	 * Loaded after initView; that order works because only click handlers read these strings.
	 */
	private String mErrorInfo1;
	private String mErrorInfo1_2;
	private String mErrorInfo2;
	private String mErrorInfo3;
	private String mErrorInfo3_2;
	/**
	 * Starts in username mode, but initView's performClick flips it to phone mode before the first
	 * frame is drawn.
	 */
	private int mCurrentLoginMode = LOGIN_MODE_USERNAME;
	
	/**
	 * True from a phone request until onFailed or message 801; while it is true, onBackPressed
	 * ignores the back key.
	 */
	private boolean isWaitingMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Translucent status is requested only on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			setTranslucentStatus(true);
		}
        
        setContentView(R.layout.login_layout);
        setCustomActionBar2Enable(true);
        setCustomActionBarTitle(R.string.login_title);

        mOneKeyManager = new OneKeyLoginManager(mContext, mContext);
        mOneKeyManager.registerMsgObserver();

        initView();
        
        mErrorIcon = getResources().getDrawable(R.drawable.error);
        mErrorInfo1 = getResources().getString(R.string.error_message1);
        mErrorInfo1_2 = getResources().getString(R.string.error_message1_2);
        mErrorInfo2 = getResources().getString(R.string.error_message2);
        mErrorInfo3 = getResources().getString(R.string.error_message3);
        mErrorInfo3_2 = getResources().getString(R.string.error_message3_2);
        mErrorIcon.setBounds(new Rect(0,0,mErrorIcon.getIntrinsicWidth(), mErrorIcon.getIntrinsicHeight()));
    }

    /**
     * These values are also passed to ConfigInfo.getLoginUrl and stored as "mode" in the result
     * Intent and UserInfo.
     */
    private static final int LOGIN_MODE_USERNAME = 1;
    private static final int LOGIN_MODE_ONEKEY = 2;
    
    private void initView(){
    	mUser = (EditText) findViewById(R.id.login_user);
        mPassword = (EditText) findViewById(R.id.login_pw);
        mPhone = (EditText) findViewById(R.id.login_phone);
        
        mUesrContainer = findViewById(R.id.login_user_container);
        mPhoneContainer = findViewById(R.id.login_phone_container);
        mPasswordContainer = findViewById(R.id.login_pw_container);
        mSmsCodeLine = findViewById(R.id.smscode_line);
        mSmsCodeContainer = findViewById(R.id.smscode_container);
        mCodeWaitProgress = (TextView) findViewById(R.id.smscode_waiting);
        mChangeMode = (TextView) findViewById(R.id.login_change_login_mode);
        mChangeMode.setOnClickListener(mChangeModeOnClick);
        mConfirmCode = (EditText) findViewById(R.id.smscode_info);
        mLoginButton = findViewById(R.id.login_login);
        mLoginButton.setOnClickListener(mOnClick);
        mSmsCodeContainer.setOnClickListener(mOnClick);
        mLoginText = (TextView) findViewById(R.id.login_logintxt);
        
        // switch to phone login mode on start
        mChangeMode.performClick();
    }
    
    @Override
	protected void onResume() {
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
		if(mOneKeyManager != null) {
    		mOneKeyManager.unRegisterMsgObserver();
    	}
		super.onDestroy();
	}

    /**
     * Becomes the login button's listener in phone mode. An empty code is flagged on the field,
     * and any other code goes to OneKeyLoginManager.doCodeConfirm.
     */
    private View.OnClickListener mHandConfirmClk = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String code = mConfirmCode.getText().toString();
			if(TextUtils.isEmpty(code)){
				mConfirmCode.setError("验证码不可为空！", mErrorIcon);
				mConfirmCode.requestFocus();
			} else {
				handConfirmCodeToLogin(code);
			}
		}
	};
	
	/**
	 * Toggles between the two modes and does nothing for any other value. In phone mode the button
	 * submits the SMS code, while mSmsCodeContainer, still wired to mOnClick, starts the code
	 * request.
	 */
	private View.OnClickListener mChangeModeOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(LOGIN_MODE_USERNAME == mCurrentLoginMode) {
				mCurrentLoginMode = LOGIN_MODE_ONEKEY;
				mChangeMode.setText(R.string.login_mode_user);
				mUesrContainer.setVisibility(View.GONE);
				mPhoneContainer.setVisibility(View.VISIBLE);
				mPasswordContainer.setVisibility(View.GONE);
				mSmsCodeLine.setVisibility(View.VISIBLE);
				mLoginText.setText(R.string.login_smscode);
				mLoginButton.setOnClickListener(mHandConfirmClk);
			}else if(LOGIN_MODE_ONEKEY == mCurrentLoginMode) {
				mCurrentLoginMode = LOGIN_MODE_USERNAME;
				mChangeMode.setText(R.string.login_mode_phone);
				mUesrContainer.setVisibility(View.VISIBLE);
				mPhoneContainer.setVisibility(View.GONE);
				mPasswordContainer.setVisibility(View.VISIBLE);
				mSmsCodeLine.setVisibility(View.GONE);
				// Restores the button visibility, so the username form always shows its button.
				mLoginButton.setVisibility(View.VISIBLE);
				mLoginText.setText(R.string.login_title);
				mLoginButton.setOnClickListener(mOnClick);
			}
		}
	};
    
    /**
     * Serves the login button in username mode and the SMS code container in both modes, so every
     * branch checks mCurrentLoginMode.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);      
        	imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            
            // In phone mode the phone number stands in the username slot, so the empty check below
            // covers both fields.
            String username = "";
            if(mCurrentLoginMode == LOGIN_MODE_USERNAME){
            	username = mUser.getText().toString();
            }else{
            	username = mPhone.getText().toString();
            }
            String password = mPassword.getText().toString();
            
            // Inputs are disabled before validation, so every early-exit branch below has to
            // re-enable them; a username request re-enables them in mResponseHandler.onSuccess or
            // onFailure, a phone request in onFailed.
            if(mCurrentLoginMode == LOGIN_MODE_USERNAME){
            	mUser.setEnabled(false);
            }
            if(mCurrentLoginMode == LOGIN_MODE_ONEKEY){
            	mPhone.setEnabled(false);
            }
            mPassword.setEnabled(false);
            
            
            if(TextUtils.isEmpty(username)){
            	if(mCurrentLoginMode == LOGIN_MODE_USERNAME){
            		mUser.requestFocus();
            		mUser.setError(mErrorInfo1, mErrorIcon);
            		mUser.setEnabled(true);
            	}
            	if(mCurrentLoginMode == LOGIN_MODE_ONEKEY){
            		mPhone.requestFocus();
            		mPhone.setError(mErrorInfo1_2, mErrorIcon);
            		mPhone.setEnabled(true);
            	}
            	mPassword.setEnabled(true);
            }else if(TextUtils.isEmpty(password) && mCurrentLoginMode == LOGIN_MODE_USERNAME){
            	mPassword.requestFocus();
            	mPassword.setError(mErrorInfo2, mErrorIcon);
            	if(mCurrentLoginMode == LOGIN_MODE_USERNAME){
            		mUser.setEnabled(true);
            	}
            	mPassword.setEnabled(true);
            }else{
            	if(mCurrentLoginMode == LOGIN_MODE_USERNAME){
            		String url = ConfigInfo.getLoginUrl(mCurrentLoginMode);
            		RequestParams params = new RequestParams();
            		params.put("UserName", username);
            		params.put("Password", password);
            		
	            	// Inputs stay disabled until mResponseHandler runs.
	            	AsyncTaskHelper.mHttpClient.post(url, params, mResponseHandler);
            	}else if(mCurrentLoginMode == LOGIN_MODE_ONEKEY){
            		String phoneNum = mPhone.getText().toString();
            		Toast.makeText(LoginActivity.this, "请稍等一会", Toast.LENGTH_SHORT).show();
            		// Set before the request starts, so a back press during the wait cannot leave
            		// the screen.
            		isWaitingMessage = true;
            		mOneKeyManager.oneKeyLoginDirect(phoneNum);
            		
            		// Swaps the password area for the SMS code area and locks the code container,
            		// mode link and action-bar back until onFailed unlocks them.
            		mPasswordContainer.setVisibility(View.GONE);
            		mSmsCodeContainer.setVisibility(View.VISIBLE);
            		mSmsCodeContainer.setEnabled(false);
            		mChangeMode.setEnabled(false);
            		mCustomActionBack.setEnabled(false);
            	}
            }
        }
    };

    /**
     * One shared handler serves every username request; its type is used only in the log lines.
     */
    LHHttpResponseHandler mResponseHandler = new LHHttpResponseHandler(LHHttpResponseHandler.LHTypeInfo.SEND_LOGIN_INFO){

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.v(TAG, "load data failed, statusCode >< " + statusCode + " loadType:" + type.getDescription());
            // Only the username fields are re-enabled here, since this handler serves the username
            // path.
            mUser.setEnabled(true);
            mPassword.setEnabled(true);
            Toast.makeText(mContext, "网络请求失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            Log.v(TAG, "load data success, statusCode =========> " + statusCode + " loadType:" + type.getDescription());
            Log.v(TAG, jsonObject.toString());
            
        	if(mCurrentLoginMode == LOGIN_MODE_USERNAME){
        		mUser.setEnabled(true);
        	}
        	if(mCurrentLoginMode == LOGIN_MODE_ONEKEY){
        		mPhone.setEnabled(true);
        	}
        	mPassword.setEnabled(true);
        	
            LoginResponse resp = LoginResponse.pareseJSON(jsonObject);
            // On a false state the server message is shown and a failed result is set, but the
            // activity stays open so the user can try again.
            if(!resp.getState()){
            	Toast.makeText(mContext, resp.getMessage(), Toast.LENGTH_SHORT).show();
            	
            	if(mCurrentLoginMode == LOGIN_MODE_USERNAME){
            		mUser.setError(mErrorInfo3, mErrorIcon);
            		mUser.requestFocus();
            	}
            	if(mCurrentLoginMode == LOGIN_MODE_ONEKEY){
            		mPhone.setError(mErrorInfo3_2, mErrorIcon);
            		mPhone.requestFocus();
            	}
            	setResult(RESULT_FOR_LOGIN_FAILED, new Intent());
            }else{
            	// Global flag, set before the result is delivered.
            	ConfigInfo.isUserLogined = true;
            	
            	Intent intent = new Intent();
            	// The result carries name, pass, token and mode only for the username path; the
            	// one-key path returns success with an empty Intent after saving UserInfo.
            	if(mCurrentLoginMode == LOGIN_MODE_USERNAME){
            		intent.putExtra("name", mUser.getText().toString());
            	}
            	intent.putExtra("pass", mPassword.getText().toString());
            	intent.putExtra("token", resp.getUserAccessTokenInfo());
            	intent.putExtra("mode", mCurrentLoginMode);
            	// Only launches carrying an authenticator response save UserInfo and add an
            	// account here.
            	if (getIntent().hasExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)) {
            		// asked for by the account type: no caller's result handler saves this login
            		AsyncTaskHelper.asyncUserInfoSave(mContext, new UserInfo(mUser.getText().toString(),
            				mPassword.getText().toString(), resp.getUserAccessTokenInfo(), mCurrentLoginMode), null);
            		answerAccountRequest(mUser.getText().toString());
            	}
            	setResult(RESULT_FOR_LOGIN_SUCCESS, intent);
            	// Finishing sends the success result set just above to the caller.
            	finish();
            }
        }
    };

    @Override
    public void waiting(int time) {
        mCodeWaitProgress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // For example, a time of 60 shows "60" followed by the suffix text.
        mCodeWaitProgress.setText(time + "s后重新获取");
    }

    @Override
    public void msgArrived(String msg) {
    }

    @Override
    public void onSuccess(String token, String message, String confirmCode) {
    	ConfigInfo.isUserLogined = true;
        mConfirmCode.setText(confirmCode);
        UserInfo userInfo = new UserInfo(mPhone.getText().toString(), "one_key_login_pass", token, mCurrentLoginMode);
        AsyncTaskHelper.asyncUserInfoSave(this, userInfo, mUIHandler);
    }

    private void handConfirmCodeToLogin(String code) {
        mOneKeyManager.doCodeConfirm(code);
    }

    @Override
    public void onFailed(String reason) {
        isWaitingMessage = false;
        mLoginText.setTextColor(0xFFFFFFFF);
        Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
        // TextUtils.isEmpty also covers null, so contains is never called on a null reason.
        if(TextUtils.isEmpty(reason) || !reason.contains("验证码")){
        	mPhone.setEnabled(true);
        	mPassword.setEnabled(true);
        	mSmsCodeLine.setEnabled(true);
        	mSmsCodeContainer.setEnabled(true);
        	mChangeMode.setEnabled(true);
        	mCustomActionBack.setEnabled(true);
        	mCodeWaitProgress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        	mCodeWaitProgress.setText("获取验证码");
        }
	}
    
	@Override
	public void onBackPressed() {
		if(!isWaitingMessage){
			super.onBackPressed();
		}
	}
	
	/** A login that the account type's authenticator asked for: the account added, its request answered. */
	private void answerAccountRequest(String name) {
		// A missing or null extra makes this a no-op, so calling it without an authenticator
		// launch does nothing.
		AccountAuthenticatorResponse response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		if (response != null) {
			// Adds the account with no password and no user data; the name comes from the caller.
			AccountManager.get(this).addAccountExplicitly(new Account(name, ConfigInfo.USER_ACCOUNT_TYPE), null, null);
			Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, ConfigInfo.USER_ACCOUNT_TYPE);
			response.onResult(result);
		}
	}

	/**
	 * Receives the completion of asyncUserInfoSave for the phone path; every other msg.what value
	 * is ignored.
	 */
	private LHUIHandler mUIHandler = new LHUIHandler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// user info saved
			case 801:
				isWaitingMessage = false;
				// Uses the phone number as the account name; nothing happens unless the launch
				// carried an authenticator response.
				answerAccountRequest(mPhone.getText().toString());
				// Phone success returns an empty Intent, unlike the username path, which sets
				// extras.
				setResult(RESULT_FOR_LOGIN_SUCCESS, new Intent());
            	finish();
				break;
			}
		}
		
	};
}
