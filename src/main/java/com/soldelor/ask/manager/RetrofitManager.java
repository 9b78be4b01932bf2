/*
 * Builds and caches one Retrofit and its API service proxies for each base URL, all over a single
 * OkHttpClient. Each getter is synchronized on the manager and first calls checkBaseUrl, which
 * compares currentBaseUrl() with the URL the current Retrofit was built for. The getter then
 * creates its service lazily from that Retrofit. A changed URL replaces the Retrofit and clears
 * every cached service, so each service is recreated on its next request.
 */
package com.soldelor.ask.manager;

import android.text.TextUtils;

import com.soldelor.ask.R;
import com.soldelor.ask.api.CallService;
import com.soldelor.ask.api.ExpService;
import com.soldelor.ask.api.LoginService;
import com.soldelor.ask.api.MainService;
import com.soldelor.ask.api.MsgService;
import com.soldelor.ask.api.MyService;
import com.soldelor.ask.app.App;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide holder of the Retrofit services of package api. The base URL is the system property
 * ask.base_url when set, otherwise the string resource base_url; when it changes, the next getter
 * call builds a new Retrofit for it.
 */
public class RetrofitManager {

    /**
     * currentBaseUrl reads this each time a service is requested, so a new value applies to
     * services fetched afterwards; references fetched earlier keep the old URL.
     */
    public static final String BASE_URL_PROPERTY = "ask.base_url";

    /**
     * volatile, so a thread in the double-checked getInstance sees a fully built instance.
     */
    private static volatile RetrofitManager instance;

    /**
     * Shared by every Retrofit built here, so the timeouts and connection pool stay the same
     * across base URL changes.
     */
    private final OkHttpClient okHttpClient;
    private String baseUrl;
    private Retrofit retrofit;
    private LoginService loginService;
    private MainService mainService;
    private ExpService expService;
    private CallService callService;
    private MsgService msgService;
    private MyService myService;

    private RetrofitManager() {
        // 15 s to connect, 60 s to read and 120 s to write; a call that exceeds one of these fails
        // with a timeout error.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    public static RetrofitManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public synchronized LoginService getLoginService() {
        // Must run before the null check, because a URL change replaces retrofit and clears
        // loginService.
        checkBaseUrl();
        if (loginService == null) {
            loginService = retrofit.create(LoginService.class);
        }
        return loginService;
    }

    public synchronized MainService getMainService() {
        checkBaseUrl();
        if (mainService == null) {
            mainService = retrofit.create(MainService.class);
        }
        return mainService;
    }

    public synchronized ExpService getExpService() {
        checkBaseUrl();
        if (expService == null) {
            expService = retrofit.create(ExpService.class);
        }
        return expService;
    }

    public synchronized CallService getCallService() {
        checkBaseUrl();
        if (callService == null) {
            callService = retrofit.create(CallService.class);
        }
        return callService;
    }

    public synchronized MsgService getMsgService() {
        checkBaseUrl();
        if (msgService == null) {
            msgService = retrofit.create(MsgService.class);
        }
        return msgService;
    }

    public synchronized MyService getMyService() {
        checkBaseUrl();
        if (myService == null) {
            myService = retrofit.create(MyService.class);
        }
        return myService;
    }

    /**
     * (Re)builds the Retrofit and drops the services made by the old one when the base URL differs
     * from the one it was built for.
     */
    private void checkBaseUrl() {
        String url = currentBaseUrl();
        // A null retrofit means first use; otherwise an equal URL keeps the current objects.
        if (retrofit != null && url.equals(baseUrl)) {
            return;
        }
        baseUrl = url;
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Services made by the old Retrofit would still send to the old URL, so all of them are
        // dropped together.
        loginService = null;
        mainService = null;
        expService = null;
        callService = null;
        msgService = null;
        myService = null;
    }

    public static String currentBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        // An unset or empty property falls back to the string resource.
        if (TextUtils.isEmpty(url)) {
            App app = App.getInstance();
            if (app == null) {
                // With no running App there is no resource to read, so the call fails instead of
                // returning a null URL.
                throw new IllegalStateException("No base URL: set " + BASE_URL_PROPERTY + " or start the app");
            }
            url = app.getString(R.string.base_url);
        }
        // Trimmed before the slash check, so trailing spaces cannot hide a slash; for example,
        // "x/api" and "x/api/ " both become "x/api/".
        url = url.trim();
        // The api paths are relative, so the base must end with a slash.
        return url.endsWith("/") ? url : url + "/";
    }
}
