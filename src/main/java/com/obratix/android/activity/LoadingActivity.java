/*
 * Runs one account request named by the intent's "action" extra and stores the JSON answer in
 * LoadingResultHelper.results under the caller's pid. It then calls notifyAll on the lock kept for
 * that pid in LoadingResultHelper.locks and finishes. Supported actions are checklogin (the
 * default when the extra is missing or empty), obratix_logout and getuserinfo. Any other action
 * gets the not-logged-in answer with error_code 3001. Because the answer is stored before the lock
 * is notified, a thread waiting on that lock can read it once woken.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.obratix.android.AccountHelper;
import com.obratix.android.SdkCore;
import com.obratix.android.helper.LoadingResultHelper;
import com.obratix.android.model.TouristUserModel;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONObject;

/**
 * loading页面
 */
public class LoadingActivity extends BaseActivity {

	/**
	 * Set to this at construction and again in onCreate.
	 */
	public Context context = this;
	/**
	 * Key into both LoadingResultHelper maps; 0 when the extra is absent.
	 */
	public int callingPid;
	public Bundle extras;
	public TouristUserModel touristModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Without an SdkCore instance, no answer is stored and no lock is notified.
		if (SdkCore.getInstance() == null) {
			this.finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.layout.obratix_activity_loading);

		touristModel = new TouristUserModel(context);

		// The starting intent must carry extras.
		extras = getIntent().getExtras();
		callingPid = extras.getInt("CallingPid", 0);
		String action = extras.getString("action");
		if (null == action || action.equals("")) {
			action = "checklogin";
		}

		context = this;

		// Clears any earlier answer for this pid so an old value cannot be read in place of the
		// new one.
		LoadingResultHelper.results.remove(Integer.valueOf(callingPid));
		JSONObject userinfo_json = null;
		// 未匹配到action时的默认返回
		JSONObject notLoginJson = null;
		try {
			// Default answer used for unmatched actions.
			notLoginJson = new JSONObject();
			notLoginJson.put("result", -1);
			notLoginJson.put("error_msg", "用户未登录或登录已超时");
			notLoginJson.put("error_code", 3001);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		String info = notLoginJson.toString();
		// checklogin always reports result 1. logined is "true" when either a normal or a tourist
		// login is found, otherwise "false", and an exception also yields "false".
		if (action.equalsIgnoreCase("checklogin")) {

			JSONObject json = null;
			try {
				json = new JSONObject();
			} catch (Exception e) {
			}
			boolean logintype = false;
			boolean touristLogin = false;
			try {

				logintype = AccountHelper.instance.checkIsLogined(context);

				touristLogin = AccountHelper.instance.checkIsTouristLogined(context);
				// 返回标记
				if (logintype) {
					json.put("result", 1);
					json.put("logined", String.valueOf(logintype));
				} else if (touristLogin) {
					json.put("result", 1);
					json.put("logined", String.valueOf(touristLogin));
				} else {
					json.put("result", 1);
					json.put("logined", String.valueOf(false));
				}
				info = json.toString();
			} catch (Exception e) {
				json = new JSONObject();
				try {
					json.put("result", 1);
					json.put("logined", "false");
				} catch (Exception e1) {
					LogUtils.printExceptionStackTrace(e1);
				}
				info = json.toString();

			}

		} else if (action.equalsIgnoreCase("obratix_logout")) {// 注销

			JSONObject result = null;
			try {

				// Logs out both the normal and the tourist user. Success stores result as the
				// string "1"; failure stores the integer -1 with error_code 3003.
				AccountHelper.instance.loginoutUser(context);
				AccountHelper.instance.loginoutTourist(context);
				result = new JSONObject();
				result.put("result", "1");
				result.put("tips", "注销成功");

			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
				try {
					result = new JSONObject();
					result.put("result", -1);
					result.put("error_msg", "注销失败");
					result.put("error_code", 3003);
				} catch (Exception e1) {
					LogUtils.printExceptionStackTrace(e1);
				}
			}
			info = result.toString();

		} else if (action.equalsIgnoreCase("getuserinfo")) {// 获取用户信息

			try {

				// The tourist login is checked first, so when both logins exist the tourist's data
				// is returned.
				TouristUserParceable touristModel = this.touristModel.getTouristUser();
				boolean touristLogin = AccountHelper.instance
						.checkIsTouristLogined(touristModel);
				boolean logintype = AccountHelper.instance.checkIsLogined(context);
				if (touristLogin) {
					userinfo_json = new JSONObject();
					userinfo_json.put("result", "1");
					// uid comes from uid_long and expire_times from expire_in; the normal-user
					// branch fills the same keys from UserParcelable.
					userinfo_json.put("uid", touristModel.uid_long);
					userinfo_json.put("username", touristModel.nickname);
					userinfo_json.put("access_token", touristModel.access_token);
					userinfo_json.put("avatar", touristModel.avatar);
					userinfo_json.put("s_avatar", touristModel.s_avatar);
					userinfo_json.put("expire_times", touristModel.expire_in);
					userinfo_json
							.put("refresh_token", touristModel.refresh_token);
					userinfo_json.put("last_login_time",
							touristModel.last_login_time);

					info = userinfo_json.toString();

				} else if (logintype) {
					UserModel usermodel = new UserModel(context);
					UserParcelable user = usermodel.getUser();
					userinfo_json = new JSONObject();
					userinfo_json.put("result", "1");
					userinfo_json.put("uid", user.uid_long);
					userinfo_json.put("username", user.nickname);
					userinfo_json.put("access_token", user.access_token);
					userinfo_json.put("avatar", user.avatar);
					userinfo_json.put("s_avatar", user.s_avatar);
					userinfo_json.put("expire_times", user.expire_in);
					userinfo_json.put("refresh_token", user.refresh_token);
					userinfo_json.put("last_login_time", user.last_login_time);

					info = userinfo_json.toString();
				} else {
					// With neither login the answer is result -1 with error_code 3002, unlike the
					// 3001 default.
					userinfo_json = new JSONObject();
					userinfo_json.put("result", -1);
					userinfo_json.put("error_msg", "用户未登录或登录已超时");
					userinfo_json.put("error_code", 3002);
					info = userinfo_json.toString();

				}
			} catch (Exception e) {
				userinfo_json = new JSONObject();
				try {
					userinfo_json.put("result", -1);
					userinfo_json.put("error_msg", "用户未登录或登录已超时");
					userinfo_json.put("error_code", 3002);
				} catch (Exception e1) {
					LogUtils.printExceptionStackTrace(e1);
				}
				info = userinfo_json.toString();

			}

		}

		// Storing before finishWithResult means a woken waiter already finds the answer.
		LoadingResultHelper.results.put(callingPid, info);
		this.finishWithResult();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes a down-press outside the window bounds, so it is not passed to
		// super.onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isTouchOutside(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Example: with a slop of 16 and a decor view 1080 wide, x of -17 or 1097 counts as
		// outside, while -16 and 1096 do not.
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decorView = activity.getWindow().getDecorView();

		return ((x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView
				.getHeight() + slop)));
	}

	public void finishWithResult() {

		// 唤醒等待该结果的调用方
		Integer f = LoadingResultHelper.locks.get(callingPid);
		try {

			synchronized (f) {
				f.notifyAll();
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);

		}

		this.finish();

	}

}
