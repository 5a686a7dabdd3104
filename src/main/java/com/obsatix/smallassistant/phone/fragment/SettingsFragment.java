/*
 * Shows the app version on a settings page and offers two actions through one click listener:
 * opening a FeedBackFragment on the back stack, and checking the server for a newer version. The
 * check swaps the version label for a progress bar. When the reply or a failure arrives,
 * VersionResponseHandler swaps them back, then either starts LHUpdateService with the download
 * path or reports that the app is current. getInstance hands out one static instance.
 */
package com.obsatix.smallassistant.phone.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.VersionInfo;
import com.obsatix.smallassistant.phone.service.LHUpdateService;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.obsatix.smallassistant.util.LHPhoneUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends BaseFragment {

    private static final String TAG = "SettingsFragment";
    /**
     * Created when the class loads and returned by every getInstance call, so the view fields and
     * mHandler are reassigned on this same object each time onCreateView runs.
     */
    private static SettingsFragment self = new SettingsFragment();
    private TextView mVersionName;
    private ProgressBar mProgressBar;
    private View mGetFeedBackBtn;
    /**
     * Container id for the feedback transaction; the fragment is placed in the view with this id
     * within the hosting activity's views.
     */
    private static final int FEEDBACK_CONTENT_ID = R.id.setting_feedback_fragment_layout;
    private SettingUIHandler mHandler;
    private View mCheckUpdateBtn;

    public static SettingsFragment getInstance() {
        return self;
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
        mHandler = new SettingUIHandler();
        View rootView = inflater.inflate(R.layout.setting_page_fragment, null);
        mVersionName = (TextView) rootView.findViewById(R.id.settings_version_name);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.setting_check_progress);
        mCheckUpdateBtn = rootView.findViewById(R.id.setting_version_udpate_check);
        mCheckUpdateBtn.setOnClickListener(mOnClick);
        mGetFeedBackBtn = rootView.findViewById(R.id.setting_feedback_get_layout);
        mGetFeedBackBtn.setOnClickListener(mOnClick);
        // The label is the letter v followed by the installed version name, for example v2.1 for
        // version name 2.1.
        mVersionName.setText("v" + LHPhoneUtil.getAppVersionName(getActivity()));
        initLayout(rootView);
        return rootView;
    }

    private void initLayout(View rootView) {
        // Runs once per onCreateView and passes mHandler, the LOADCATEGROYLIST load type and the
        // main_navigator_me string resource to AsyncTaskHelper.
        AsyncTaskHelper.asyncLoadData(getActivity(), mHandler, null, AsyncTaskHelper.LoadType.LOADCATEGROYLIST, R.string.main_navigator_me);
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("设置页面");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("设置页面");
        super.onPause();
    }

    /**
     * Must run after onCreateView, which assigns mGetFeedBackBtn.
     */
    public void enableGetFeedbackBtn() {
        mGetFeedBackBtn.setEnabled(true);
    }

    View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_feedback_get_layout:
                    // The stored submit state is read but not used; feedback can always be opened
                    getActivity().getSharedPreferences("feedback_submit_state", Context.MODE_PRIVATE).getBoolean("state", false);
                    boolean isAllreadyFeedback = false;
                    if (!isAllreadyFeedback) {
                        // Uses the activity's FragmentManager and adds the transaction to the back
                        // stack, so Back removes the feedback fragment again.
                        FragmentManager fm = getActivity().getFragmentManager();
                        FragmentTransaction trans = fm.beginTransaction();
                        mFeedBackFragment = FeedBackFragment.getInstance();

                        trans.addToBackStack(null);
                        trans.add(FEEDBACK_CONTENT_ID, mFeedBackFragment).commit();
                    } else {
                        Toast.makeText(getActivity(), "您已反馈过啦", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.setting_version_udpate_check:
                    // The version label stays hidden and the progress bar shown until
                    // VersionResponseHandler's success or failure callback reverses them.
                    mVersionName.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    AsyncTaskHelper.mHttpClient.get(getActivity(), ConfigInfo.getCheckVersionUrl(LHPhoneUtil.getAppVersionName(getActivity()), "1.0"), new VersionResponseHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_VERSION));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the FeedBackFragment from the most recent feedback click.
     */
    private FeedBackFragment mFeedBackFragment;


    /**
     * Both the success and the failure path hide the progress bar and show the version label
     * again. The other overrides only defer to the base class or log.
     */
    private class VersionResponseHandler extends LHHttpResponseHandler {
        public VersionResponseHandler() {
            super();
        }

        public VersionResponseHandler(LHTypeInfo type) {
            super(type);
            Log.v(TAG, "loadType :" + type);
        }

        @Override
        public void onRetry(int retryNo) {
            super.onRetry(retryNo);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            mVersionName.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            mVersionName.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            Log.v(TAG, "load data success, statusCode =========> " +
                    statusCode + " loadType:" + type.getDescription());
            Log.v(TAG, response.toString());

            resetLoadType();
            // When isAppUpdated is true, the update service starts with the reply's path under
            // update_path. Otherwise a toast says the app is already current.
            VersionInfo versionInfo = VersionInfo.jsonParse(response);
            boolean isUpdate = versionInfo.isAppUpdated();
            if (isUpdate) {
                Intent intent = new Intent(getActivity(), LHUpdateService.class);
                intent.putExtra("update_path", versionInfo.getAppUpdatePath());
                getActivity().startService(intent);
            } else {
                Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object parseResponse(byte[] responseBody) throws JSONException {
            return super.parseResponse(responseBody);
        }


        @Override
        public void onFinish() {
            super.onFinish();
            Log.v(TAG, "reponse finished >< ");
        }
    }

    /**
     * Handler passed to asyncLoadData; its empty handleMessage drops every message it receives.
     */
    public class SettingUIHandler extends BaseFragment.BaseUIHandler {
        @Override
        public void handleMessage(Message msg) {
        }
    }
}
