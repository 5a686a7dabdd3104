/*
 * Drives the account screens under Robolectric: registering by name and e-mail or by phone,
 * logging in by account from the Me tab and logging out, and logging in by phone with an SMS code
 * after a vote on a step. It also covers the library's one-key login, which reads its code from an
 * incoming SMS, and the account type's authenticator service. Each test types into fields, clicks,
 * waits for the asynchronous answer, then checks toasts, results, the userinfo table and whether a
 * GetUserExpand call through stub accepts the token. Several tests make a first attempt inside
 * withServerDown to check the failure path before the one that succeeds.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsatix.base.function.config.Config;
import com.obsatix.base.function.util.OneKeyLoginManager;
import com.obsatix.smallassistant.phone.activity.LoginActivity;
import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.activity.RegistActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.database.LHDatabaseHelper;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.fragment.MeFragment;
import com.obsatix.smallassistant.phone.service.LHAccountService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11, 12, 13 and 22: register, log in by account or phone, the Me tab, the account type. */
public class AccountTest extends AppTest {

	/**
	 * Fields are filled by setText, so no key events or input method take part.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the given column of the first userinfo row, since the tests expect a single saved
	 * user; on an empty table moveToFirst fails and getString throws.
	 */
	private static String stored(MainActivity main, String column) {
		Cursor c = new LHDatabaseHelper(main).getReadableDatabase().rawQuery("select " + column + " from userinfo", null);
		c.moveToFirst();
		String token = c.getString(0);
		c.close();
		return token;
	}

	/**
	 * Opens a fresh registration screen, fills user, e-mail and the fixed password "secret", and
	 * presses register, returning the activity so the caller can wait on it.
	 */
	private static RegistActivity register(String user, String email) {
		RegistActivity regist = start(RegistActivity.class, null);
		type(regist, R.id.regist_user, user);
		type(regist, R.id.regist_email, email);
		type(regist, R.id.regist_password, "secret");
		regist.findViewById(R.id.regist_regist_btn).performClick();
		return regist;
	}

	@Test
	public void registerByAccountOrPhoneAndTheRefusals() throws Exception {
		withServerDown(() -> {
			RegistActivity unsent = register("mary", "mary@mail.example");
			// The failure toast alone is not enough: the user field must be enabled again, showing
			// the form is given back for another try.
			waitFor(() -> "网络请求失败！".equals(ShadowToast.getTextOfLatestToast()) && unsent.findViewById(R.id.regist_user).isEnabled());
		});
		// A malformed e-mail is checked at once, with no wait, and shown as the field's error
		// using string error_message4_2.
		RegistActivity bad = register("mary", "not-an-email");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_message4_2),
				((EditText) bad.findViewById(R.id.regist_email)).getError().toString());
		RegistActivity ok = register("mary", "mary@mail.example");
		waitFor(ok::isFinishing);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
		// Logging in with the new name and password must succeed, which shows the registration
		// reached the server.
		assertTrue(stub("Passport/Login", "UserName=mary&Password=secret").getBoolean("State"));
		// A second registration under the same name still finishes the screen, with the server's
		// taken-name message as the toast.
		RegistActivity taken = register("mary", "other@mail.example");
		waitFor(taken::isFinishing);
		assertEquals("用户名已被占用", ShadowToast.getTextOfLatestToast());
		RegistActivity phone = start(RegistActivity.class, null);
		// Switches the screen to registration by phone; the number then serves as the user name at
		// login.
		phone.findViewById(R.id.regist_change_mode).performClick();
		type(phone, R.id.regist_phone, "13900000002");
		type(phone, R.id.regist_password, "secret");
		phone.findViewById(R.id.regist_regist_btn).performClick();
		waitFor(phone::isFinishing);
		assertTrue(stub("Passport/Login", "UserName=13900000002&Password=secret").getBoolean("State"));
	}

	@Test
	public void loginByAccountFromTheMeTabAndLogout() throws Exception {
		// Registers lily ahead of time so the login has an account to match.
		stub("Passport/Register", "UserName=lily&Email=lily%40mail.example&Password=secret");
		MainActivity main = launch();
		// btn3 opens the Me tab; its fragment has a view only once the tab is shown, hence the
		// wait.
		main.findViewById(R.id.btn3).performClick();
		waitFor(() -> MeFragment.getInstance().getView() != null);
		View me = MeFragment.getInstance().getView();
		TextView name = me.findViewById(R.id.me_user_name);
		assertEquals("点击登录", name.getText().toString());
		waitFor(() -> me.findViewById(R.id.me_user_name_progress).getVisibility() == View.GONE);
		name.performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The Me tab asks for the login with request code 812; the same intent is used below to
		// deliver the result back.
		assertEquals(812, request.requestCode);
		LoginActivity login = start(LoginActivity.class, request.intent);
		// Switches the login to the account and password mode.
		login.findViewById(R.id.login_change_login_mode).performClick();
		type(login, R.id.login_user, "lily");
		type(login, R.id.login_pw, "secret");
		withServerDown(() -> {
			login.findViewById(R.id.login_login).performClick();
			waitFor(() -> "网络请求失败！".equals(ShadowToast.getTextOfLatestToast()) && login.findViewById(R.id.login_pw).isEnabled());
		});
		// the stub starts again empty
		stub("Passport/Register", "UserName=lily&Email=lily%40mail.example&Password=secret");
		// A wrong password keeps the screen open and puts the error on the user field.
		type(login, R.id.login_pw, "wrong");
		login.findViewById(R.id.login_login).performClick();
		waitFor(() -> ((EditText) login.findViewById(R.id.login_user)).getError() != null);
		assertFalse(login.isFinishing());
		type(login, R.id.login_pw, "secret");
		login.findViewById(R.id.login_login).performClick();
		waitFor(login::isFinishing);
		// Robolectric does not pass results between activities by itself, so the login's code and
		// intent are handed to main here.
		shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		waitFor(() -> name.getText().toString().equals("lily") && me.findViewById(R.id.me_exit).getVisibility() == View.VISIBLE);
		// later requests carry the token; the password is not kept
		assertTrue(stub("Passport/GetUserExpand?AccessToken=" + ConfigInfo.token, null).getBoolean("State"));
		// Saving to the table is awaited, and the saved token must equal the one in ConfigInfo.
		waitFor(() -> ConfigInfo.token.equals(stored(main, "token")));
		assertEquals("", stored(main, "password"));
		// Logging out resets the name at once, while clearing the token in memory and setting it
		// to "none" in the table is awaited.
		me.findViewById(R.id.me_exit).performClick();
		assertEquals("点击登录", name.getText().toString());
		waitFor(() -> ConfigInfo.token.isEmpty() && stored(main, "token").equals("none"));
		assertFalse(ConfigInfo.isUserLogined);
	}

	@Test
	public void loginByPhoneWithTheSmsCodeFromAVote() throws Exception {
		MainActivity main = launch();
		// Voting on info 1009's step while logged out starts the login for a result.
		StepActivity step = InfoTest.openStep("1009");
		step.findViewById(R.id.impression_good_btn).performClick();
		ShadowActivity.IntentForResult request = shadowOf(step).getNextStartedActivityForResult();
		LoginActivity login = start(LoginActivity.class, request.intent);
		// No mode switch is made: the phone field is used as the screen opens.
		type(login, R.id.login_phone, "13800000001");
		login.findViewById(R.id.smscode_container).performClick();
		// The countdown text ending in "s后重新获取" shows the code was requested.
		waitFor(() -> ((TextView) login.findViewById(R.id.smscode_waiting)).getText().toString().endsWith("s后重新获取"));
		// The code follows the full-width colon in the sent SMS body, so "…：123456" gives
		// "123456".
		String sms = stub("Sms/Outbox?Mobile=13800000001", null).getString("Body");
		// Types a code sure to differ from the real one: "111111" when the real code is "000000",
		// else "000000".
		type(login, R.id.smscode_info, "000000".equals(sms.substring(sms.indexOf("：") + 1)) ? "111111" : "000000");
		login.findViewById(R.id.login_login).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		type(login, R.id.smscode_info, sms.substring(sms.indexOf("：") + 1));
		login.findViewById(R.id.login_login).performClick();
		waitFor(login::isFinishing);
		// The login's result code 2305 is passed on to the step unchanged, as if returned
		// normally.
		assertEquals(2305, shadowOf(login).getResultCode());
		shadowOf(step).receiveResult(request.intent, 2305, shadowOf(login).getResultIntent());
		// Lets the step handle the result before the logged-in flag and the saved token are
		// checked.
		settle();
		assertTrue(ConfigInfo.isUserLogined);
		assertTrue(stub("Passport/GetUserExpand?AccessToken=" + stored(main, "token"), null).getBoolean("State"));
	}

	/** A provider of the phone's SMS inbox, holding one unread message. */
	private static ContentProvider inbox(String body) {
		// Any query gets one row matched to the caller's projection; MatrixCursor places these
		// seven values by position against the requested columns.
		return new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
				MatrixCursor unread = new MatrixCursor(projection);
				unread.addRow(new Object[] {1, "10690000", null, body, 0, 1, 0});
				return unread;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		};
	}

	@Test
	public void theLibrarysOneKeyLoginTakesItsCodeFromTheEncryptedSms() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The library's configuration is read from the application before the manager is made.
		Config.initConfigInfo(app);
		List<String> outcomes = new ArrayList<>();
		// A one-element array and a list let the anonymous callback update counts the test then
		// reads.
		int[] waited = new int[1];
		OneKeyLoginManager.OnWaitingMsgCallback callback = new OneKeyLoginManager.OnWaitingMsgCallback() {
			public void waiting(int count) { waited[0]++; }
			public void onFailed(String message) { outcomes.add("failed: " + message); }
			public void onSuccess(String accessToken, String message, String confirmCode) { outcomes.add(accessToken); }
			public void msgArrived(String message) { }
		};
		OneKeyLoginManager manager = new OneKeyLoginManager(app, callback);
		// The observer is registered before the request so the inbox changes below reach it.
		manager.registerMsgObserver();
		manager.oneKeyLogin("13800000009");
		// Waits until the countdown has ticked or the request has already ended.
		waitFor(() -> waited[0] > 0 || !outcomes.isEmpty());
		// the SMS lands in the inbox, and the phone notes the change more than once
		ShadowContentResolver.registerProviderInternal("sms", inbox(stub("Sms/Outbox?Mobile=13800000009", null).getString("Body")));
		app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		// The size check below requires that this repeated change yields no second outcome.
		app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		waitFor(() -> !outcomes.isEmpty());
		settle();
		assertEquals(outcomes.toString(), 1, outcomes.size());
		String token = outcomes.get(0);
		assertTrue(token, stub("Passport/GetUserExpand?AccessToken=" + token, null).getBoolean("State"));
		// No log line may contain the issued token.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(token)));
		manager.unRegisterMsgObserver();
		// a code typed in after the request failed, with no countdown running
		OneKeyLoginManager typed = new OneKeyLoginManager(app, callback);
		// With the server down this request fails, giving the second outcome.
		withServerDown(() -> {
			typed.oneKeyLoginDirect("13800000010");
			waitFor(() -> outcomes.size() == 2);
		});
		int before = waited[0];
		// The code is requested again through the first manager, then confirmed through typed,
		// whose own request failed; the third outcome must be a working token.
		manager.oneKeyLoginDirect("13800000010");
		waitFor(() -> waited[0] > before);
		String sms = stub("Sms/Outbox?Mobile=13800000010", null).getString("Body");
		typed.doCodeConfirm(sms.substring(sms.indexOf("：") + 1));
		waitFor(() -> outcomes.size() == 3);
		assertTrue(stub("Passport/GetUserExpand?AccessToken=" + outcomes.get(2), null).getBoolean("State"));
	}

	@Test
	public void theAccountTypesAuthenticatorLeadsToTheLogin() throws Exception {
		// what AccountManager reads of the app: the service that answers its action, and the type
		Application app = RuntimeEnvironment.getApplication();
		// The first service answering the authenticator action in this package is taken; get(0)
		// throws if there is none.
		ResolveInfo found = app.getPackageManager().queryIntentServices(
				new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0);
		assertEquals(LHAccountService.class.getName(), found.serviceInfo.name);
		// The service's meta-data names an XML resource; the loop skips to its first start tag,
		// whose android:accountType must be the app's type.
		XmlResourceParser xml = app.getResources().getXml(found.serviceInfo.metaData.getInt("android.accounts.AccountAuthenticator"));
		while (xml.getEventType() != XmlResourceParser.START_TAG) {
			xml.next();
		}
		assertEquals(ConfigInfo.USER_ACCOUNT_TYPE, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
		// AbstractAccountAuthenticator's binder checks that the caller holds ACCOUNT_MANAGER, so
		// the test grants it before calling in.
		shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
		LHAccountService service = Robolectric.buildService(LHAccountService.class).create().get();
		// The binder from onBind is wrapped as the framework interface, so addAccount is called
		// the way the account manager calls it.
		android.accounts.IAccountAuthenticator authenticator = android.accounts.IAccountAuthenticator.Stub.asInterface(service.onBind(new Intent()));
		Bundle[] reply = new Bundle[1];
		authenticator.addAccount(new android.accounts.IAccountAuthenticatorResponse.Stub() {
			// reply[0] first receives the bundle with the login intent, then the login's answer
			// with the account's name and type replaces it.
			public void onResult(Bundle value) { reply[0] = value; }
			public void onRequestContinued() { }
			public void onError(int code, String message) { }
		}, ConfigInfo.USER_ACCOUNT_TYPE, null, null, null);
		Intent intent = reply[0].getParcelable(AccountManager.KEY_INTENT);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// the login it leads to saves the user, adds the account and answers the request
		stub("Passport/Register", "UserName=rose&Email=rose%40mail.example&Password=secret");
		LoginActivity login = start(LoginActivity.class, intent);
		login.findViewById(R.id.login_change_login_mode).performClick();
		type(login, R.id.login_user, "rose");
		type(login, R.id.login_pw, "secret");
		login.findViewById(R.id.login_login).performClick();
		// Both are awaited: the finished screen and a non-empty token.
		waitFor(() -> login.isFinishing() && !ConfigInfo.token.isEmpty());
		assertEquals("rose", reply[0].getString(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals(ConfigInfo.USER_ACCOUNT_TYPE, reply[0].getString(AccountManager.KEY_ACCOUNT_TYPE));
		// The account must also exist in AccountManager under the app's type.
		assertEquals("rose", AccountManager.get(app).getAccountsByType(ConfigInfo.USER_ACCOUNT_TYPE)[0].name);
		assertTrue(stub("Passport/GetUserExpand?AccessToken=" + ConfigInfo.token, null).getBoolean("State"));
	}
}
