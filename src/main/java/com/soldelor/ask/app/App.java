package com.soldelor.ask.app;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.soldelor.ask.base.UserInfo;
import com.soldelor.ask.event.PassiveCallEvent;
import com.soldelor.ask.event.SignalLogoutEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.DoubleClickUtil;
import com.soldelor.ask.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

import callsignal.SignalClient;

/**
 * The application: holds the logged-in user (restored from SharedPreferences at start and stored
 * back on every change) and the shared double-click guard, and sets up FileDownloader. While a
 * user is signed in, the call signalling is connected for that user: an incoming call is posted as
 * PassiveCallEvent, a sign-out elsewhere as SignalLogoutEvent.
 */
public class App extends Application {

    private static final String TAG = "App";
    // SharedPreferences key of the saved user, stored as JSON
    private static final String KEY_USER_INFO = "USER_INFO";

    private static App instance;
    private static UserInfo userInfo;
    private static DoubleClickUtil doubleClickUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        doubleClickUtil = new DoubleClickUtil();
        // Downloads of recordings and videos go through FileDownloader, which needs the context
        // before the first getImpl().create(...).
        FileDownloader.setup(this);
        userInfo = restoreUserInfo();
        connectSignal();
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Never null: a logged-out user is a UserInfo whose token is null.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    /**
     * Replaces the current user and saves it, so it survives a restart. new UserInfo() logs out.
     */
    public static void setUserInfo(UserInfo info) {
        userInfo = info == null ? new UserInfo() : info;
        if (instance != null) {
            SPUtils.getInstance().put(KEY_USER_INFO, new Gson().toJson(userInfo));
            connectSignal();
        }
    }

    private static void connectSignal() {
        if (!isLogin()) {
            SignalClient.logout();
            return;
        }
        SignalClient.login(RetrofitManager.currentBaseUrl(), userInfo.getUserId(), userInfo.getToken(),
                new SignalClient.Listener() {
                    @Override
                    public void onCall(String extra) {
                        EventBus.getDefault().post(new PassiveCallEvent(extra));
                    }

                    @Override
                    public void onLogout() {
                        EventBus.getDefault().post(new SignalLogoutEvent());
                    }
                });
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserInfo().getToken());
    }

    public static DoubleClickUtil getUtil() {
        if (doubleClickUtil == null) {
            doubleClickUtil = new DoubleClickUtil();
        }
        return doubleClickUtil;
    }

    private UserInfo restoreUserInfo() {
        String json = SPUtils.getInstance().getString(KEY_USER_INFO, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                UserInfo saved = new Gson().fromJson(json, UserInfo.class);
                if (saved != null) {
                    return saved;
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "restoreUserInfo: unreadable saved user, starting logged out", e);
            }
        }
        return new UserInfo();
    }
}
