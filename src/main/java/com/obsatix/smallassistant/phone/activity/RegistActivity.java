/*
 * Registration screen with two modes: username mode collects a user name, email and password,
 * phone mode a phone number and password, and a text link toggles between them by swapping which
 * input containers are shown. Pressing the register button hides the keyboard, disables the active
 * fields and checks, in order, that the account and password are present and, in username mode
 * only, that the email is present and well formed. The first failing check marks its field with an
 * error icon and re-enables the fields. When all pass, the values are posted to the address
 * ConfigInfo gives for the mode. mResponseHandler re-enables the fields, closing the activity on
 * any parsed answer and only showing a toast when the request fails.
 */
package com.obsatix.smallassistant.phone.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.LoginResponse;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.obsatix.smallassistant.util.LHPhoneUtil;
import com.obsatix.smallassistant.util.LHUIHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegistActivity extends LHBaseActivity {
    private static final String TAG = "RegistActivity";
    private Context  mContext;
    
    private EditText mUser;
    private EditText mPassword;
    private EditText mPhone;
    private EditText mEmail;
    private TextView mChangeMode;
    private View     mRegistButton;
    private View     mUesrContainer;
    private View     mPhoneContainer;
    private View     mEmailContainer;
    /**
     * Mode values are passed as-is to ConfigInfo.getRegistUrl to choose the registration address;
     * the screen starts in username mode.
     */
    private static final int REGIST_MODE_USERNAME = 3;
    private static final int REGIST_MODE_PHONE = 4;
    private int mCurrentRegistMode = REGIST_MODE_USERNAME;
    
    /**
     * Icon shown with every field error, shared by all setError calls.
     */
    private Drawable mErrorIcon;
    /**
     * Error texts by use: 1 empty user name, 1_2 empty phone, 2 empty password, 3 and 3_2 server
     * refusal in user and phone mode, 4 empty email, 4_2 malformed email.
     */
    private String mErrorInfo1;
    private String mErrorInfo1_2;
    private String mErrorInfo2;
    private String mErrorInfo3;
    private String mErrorInfo3_2;
    private String mErrorInfo4;
    private String mErrorInfo4_2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.regist_layout);
        // Translucent status bars exist only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        //custom actionbar --start
        setCustomActionBar2Enable(true);
        setCustomActionBarTitle(R.string.regist_title);
        mCustomActionRegist.setVisibility(View.GONE);
        //customAction --end
        initView();
        mErrorIcon = getResources().getDrawable(R.drawable.error);
        mErrorInfo1 = getResources().getString(R.string.error_message1);
        mErrorInfo1_2 = getResources().getString(R.string.error_message1_2);
        mErrorInfo2 = getResources().getString(R.string.error_message2);
        mErrorInfo3 = getResources().getString(R.string.error_message3);
        mErrorInfo3_2 = getResources().getString(R.string.error_message3_2);
        mErrorInfo4 = getResources().getString(R.string.error_message4);
        mErrorInfo4_2 = getResources().getString(R.string.error_message4_2);
        
        // EditText.setError with a Drawable needs the drawable's bounds already set, so they are
        // fixed once here to its intrinsic size.
        mErrorIcon.setBounds(new Rect(0, 0, 
                mErrorIcon.getIntrinsicWidth(), mErrorIcon.getIntrinsicHeight()));
    }
    
    private void initView() {
        mUser = (EditText) findViewById(R.id.regist_user);
        mPassword = (EditText) findViewById(R.id.regist_password);
        mPhone = (EditText) findViewById(R.id.regist_phone);
        mEmail = (EditText) findViewById(R.id.regist_email);
        mUesrContainer = findViewById(R.id.regist_user_container);
        mPhoneContainer = findViewById(R.id.regist_phone_container);
        mEmailContainer = findViewById(R.id.regist_email_container);
        mChangeMode = (TextView) findViewById(R.id.regist_change_mode);
        mChangeMode.setOnClickListener(mChangeModeOnClick);
        mRegistButton = findViewById(R.id.regist_regist_btn);
        mRegistButton.setOnClickListener(mOnClick);
    }
    
    /**
     * Toggles between the two modes; the label is switched to name the mode a further tap would
     * select. In phone mode the email container becomes INVISIBLE rather than GONE, so it keeps
     * its space while the user container collapses. A mode value other than the two constants
     * leaves everything unchanged.
     */
    private View.OnClickListener mChangeModeOnClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
           if (REGIST_MODE_USERNAME == mCurrentRegistMode) {
              //change to modePhoneNumber
               mCurrentRegistMode = REGIST_MODE_PHONE;
               mChangeMode.setText(R.string.regist_mode_user);
               mUesrContainer.setVisibility(View.GONE);
               mPhoneContainer.setVisibility(View.VISIBLE);
               mEmailContainer.setVisibility(View.INVISIBLE);
            } else if (REGIST_MODE_PHONE == mCurrentRegistMode) {
                //change to mode username
                mCurrentRegistMode = REGIST_MODE_USERNAME;
                mChangeMode.setText(R.string.regist_mode_phone);
                mUesrContainer.setVisibility(View.VISIBLE);
                mPhoneContainer.setVisibility(View.GONE);
                mEmailContainer.setVisibility(View.VISIBLE);
                }
        }
    };
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Hides the soft keyboard from the tapped button's window; HIDE_NOT_ALWAYS leaves it
            // open if it was forced open.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // In phone mode the phone number takes the user name's place and is later sent as
            // Mobile.
            String user = (mCurrentRegistMode == REGIST_MODE_USERNAME ? mUser.getText().toString() : mPhone.getText().toString());
            // Email is read in both modes but only checked and sent in username mode.
            String email = mEmail.getText().toString();
            String password = mPassword.getText().toString();
            // Fields are disabled while the input is checked and the request is sent. Every
            // validation branch below re-enables exactly the fields disabled here for the current
            // mode, and the response handler does the same through enableFields. Keep these sets in
            // step when adding a field.
            if (mCurrentRegistMode == REGIST_MODE_USERNAME) {
                mUser.setEnabled(false);
                mEmail.setEnabled(false);
            }
            if (mCurrentRegistMode == REGIST_MODE_PHONE) {
                mPhone.setEnabled(false);
            }
            mPassword.setEnabled(false);
            
            Log.v(TAG, " \ufffd\u00fb\ufffd\ufffd\ufffd" + user);
            //check input empty or not
            if (TextUtils.isEmpty(user)) {
                // Checks stop at the first failure: account, then password, then email presence
                // and format in username mode. Example: with both user and password empty only the
                // user field gets an error.
                if (mCurrentRegistMode == REGIST_MODE_USERNAME) {
                    mUser.requestFocus();
                    mUser.setError(mErrorInfo1,mErrorIcon);
                    mUser.setEnabled(true);
                    mEmail.setEnabled(true);
                }
                if (mCurrentRegistMode == REGIST_MODE_PHONE) {
                    mPhone.requestFocus();
                    mPhone.setError(mErrorInfo1_2,mErrorIcon);
                    mPhone.setEnabled(true);
                }
                mPassword.setEnabled(true);
            } else if (TextUtils.isEmpty(password)) {
                mPassword.requestFocus();
                mPassword.setError(mErrorInfo2,mErrorIcon);
                if (mCurrentRegistMode == REGIST_MODE_USERNAME) {
                    mUser.setEnabled(true);
                    mEmail.setEnabled(true);
                }
                if (mCurrentRegistMode == REGIST_MODE_PHONE) {
                    mPhone.setEnabled(true);
                }
                mPassword.setEnabled(true);
            } 
            else if ((mCurrentRegistMode == REGIST_MODE_USERNAME) && TextUtils.isEmpty(email)) {
                // Username mode requires an email; phone mode never enters either email branch.
                mEmail.requestFocus();
                mEmail.setError(mErrorInfo4,mErrorIcon);
                mUser.setEnabled(true);
                mEmail.setEnabled(true);
                mPassword.setEnabled(true);
            } else if ((mCurrentRegistMode == REGIST_MODE_USERNAME) && !TextUtils.isEmpty(email)) {
                 // LHPhoneUtil.checkEmail decides the format; on false the click returns before
                 // any request is built.
                 boolean canUse = LHPhoneUtil.checkEmail(email);
                 if (!canUse) {
                     mEmail.requestFocus();
                     mEmail.setError(mErrorInfo4_2,mErrorIcon);
                     mUser.setEnabled(true);
                     mEmail.setEnabled(true);
                     mPassword.setEnabled(true);
                     return;
                 }
                 //to regist
                 String  url = ConfigInfo.getRegistUrl(mCurrentRegistMode);
                 RequestParams params = new RequestParams();
                 if (mCurrentRegistMode == REGIST_MODE_USERNAME) {
                     params.put("UserName", user);
                     params.put("Email", email);
                 } else if (mCurrentRegistMode == REGIST_MODE_PHONE) {
                     params.put("Mobile", user);
                 }
                 params.put("Password", password);
                 // The outcome is delivered to mResponseHandler, not returned here.
                 AsyncTaskHelper.mHttpClient.post(url, params, mResponseHandler);
              
            }else {
                //to regist
                String  url = ConfigInfo.getRegistUrl(mCurrentRegistMode);
                RequestParams params = new RequestParams();
                if (mCurrentRegistMode == REGIST_MODE_USERNAME) {
                    params.put("UserName", user);
                    params.put("Email", email);
                } else if (mCurrentRegistMode == REGIST_MODE_PHONE) {
                    params.put("Mobile", user);
                }
                params.put("Password", password);
                AsyncTaskHelper.mHttpClient.post(url, params, mResponseHandler);
                
            }
         
            
        }
    };
    /** Re-enables the fields that the click handler disabled for the current mode. */
    private void enableFields() {
        if (mCurrentRegistMode == REGIST_MODE_USERNAME) {
            mUser.setEnabled(true);
            mEmail.setEnabled(true);
        }
        if (mCurrentRegistMode == REGIST_MODE_PHONE) {
            mPhone.setEnabled(true);
        }
        mPassword.setEnabled(true);
    }
    /**
     * Callbacks for the registration post, tagged SEND_REGIST_INFO; the inherited type field is
     * what the log lines describe. Both callbacks call enableFields first so the form is usable
     * again; onFailure keeps the activity open and shows a toast.
     */
    LHHttpResponseHandler mResponseHandler = new LHHttpResponseHandler(LHHttpResponseHandler.LHTypeInfo.SEND_REGIST_INFO) {
        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
            Log.v(TAG, "load data failed, statusCode >< " + statusCode + " loadType:" + type.getDescription());
            enableFields();
            Toast.makeText(mContext, "网络请求失败！", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            Log.v(TAG, "load data success, statusCode =========> " + statusCode + " loadType:" + type.getDescription());
            Log.v(TAG, response.toString());
            enableFields();
            // LoginResponse.pareseJSON turns the JSON into a state flag and a message; false means
            // the server refused the registration.
            LoginResponse resp = LoginResponse.pareseJSON(response);
            if (!resp.getState()) {
                // On refusal the server's message is toasted and the account field is marked with
                // mErrorInfo3 or mErrorInfo3_2 for the mode, then the activity finishes just as on
                // success.
                Toast.makeText(mContext, resp.getMessage(), Toast.LENGTH_SHORT).show();
                
                if (mCurrentRegistMode == REGIST_MODE_USERNAME) {
                    mUser.setError(mErrorInfo3, mErrorIcon);
                    mUser.requestFocus();
                }
                if (mCurrentRegistMode == REGIST_MODE_PHONE) {
                    mPhone.setError(mErrorInfo3_2 , mErrorIcon);
                    mPhone.requestFocus();
                }
               finish();
            
            }else {//注册成功
                Toast.makeText(RegistActivity.this, R.string.regist_success, Toast.LENGTH_SHORT).show();
                finish();
                
            }
        }
    };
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
        super.onDestroy();
    }
    
    private LHUIHandler mUIHandler = new LHUIHandler() {
        public void handleMessage (Message msg) {
            
        }
    };
}
