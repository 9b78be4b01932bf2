/*
 * Sets up a view pager holding the four fragments, links the bottom bar to it, and selects the
 * last tab when started with a login or logout extra. Call listening is set up in init only when a
 * token exists, recorded in isLogin, and undone in onDestroy from that same flag, so setup and
 * teardown stay paired. A LogoutEvent clears the user info and restarts this activity in a fresh
 * task. A PassiveCallEvent opens CallActivity or rebroadcasts the call, depending on whether the
 * screen is on.
 */
package com.soldelor.ask;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chaychan.library.BottomBarLayout;
import com.soldelor.ask.activity.CallActivity;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.UserInfo;
import com.soldelor.ask.broadcast.CallBroadcast;
import com.soldelor.ask.event.LogoutEvent;
import com.soldelor.ask.event.PassiveCallEvent;
import com.soldelor.ask.event.SignalLogoutEvent;
import com.soldelor.ask.fragment.ExpFragment;
import com.soldelor.ask.fragment.MainFragment;
import com.soldelor.ask.fragment.MsgFragment;
import com.soldelor.ask.fragment.MyFragment;
import com.soldelor.ask.manager.SoundPlayManager;
import com.soldelor.ask.widget.MViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the four main tabs and, only for a user holding a token, listens for calls through
 * EventBus and the "com.soldelor.ask.call" broadcast.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "zhp.MainActivity";

    @BindView(R.id.vp_content)
    MViewPager vpContent;
    @BindView(R.id.ll_bottom)
    BottomBarLayout bottomBarLayout;

    /**
     * The order here is the tab order, index 0 MainFragment through index 3 MyFragment, and the
     * login/logout jump in init relies on it.
     */
    private List<Fragment> fragmentList;
    /**
     * Kept so onDestroy unregisters the same receiver instance that init registered.
     */
    private CallBroadcast callBroadcast;
    /**
     * Set only in the token branch of init; onEventReceive(PassiveCallEvent) can use it because
     * the EventBus subscription is made in that same branch.
     */
    private PowerManager mPowerManager;


    /**
     * Makes onLogoutEvent act on the first event only, so several logout events cause a single
     * restart.
     */
    private boolean onceClear;
    /**
     * True only when init registered both the receiver and the EventBus subscriber; onDestroy
     * unregisters only then, since unregisterReceiver throws for a receiver that was never
     * registered.
     */
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come after setContentView so the views exist, and before init, which uses
        // vpContent and bottomBarLayout.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        rlTitle.setVisibility(View.GONE);
        fragmentList = new ArrayList<>();
        MainFragment mainFragment = new MainFragment();
        ExpFragment expFragment = new ExpFragment();
        MsgFragment msgFragment = new MsgFragment();
        MyFragment myFragment = new MyFragment();
        fragmentList.add(mainFragment);
        fragmentList.add(expFragment);
        fragmentList.add(msgFragment);
        fragmentList.add(myFragment);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        };
        vpContent.setAdapter(adapter);
        // From here on, the bar's item index and the pager position change together.
        bottomBarLayout.setViewPager(vpContent);

        // Either extra selects index 3, MyFragment; onLogoutEvent sets the logout extra on the
        // activity it restarts.
        if (getIntent() != null && (getIntent().getBooleanExtra("login",false) || getIntent().getBooleanExtra("logout", false)))
            bottomBarLayout.setCurrentItem(3);

        if(App.getUserInfo().getToken()!=null){
            EventBus.getDefault().register(this);
            IntentFilter intentFilter = new IntentFilter("com.soldelor.ask.call");
            mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
            callBroadcast = new CallBroadcast();
            // Not exported where Android allows it (API 33+), so other apps cannot send it calls.
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(callBroadcast, intentFilter, RECEIVER_NOT_EXPORTED);
            else registerReceiver(callBroadcast, intentFilter);
            SoundPlayManager.getInstance().init(this);
            isLogin = true;
        }else {
            isLogin = false;
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(SignalLogoutEvent event){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (!onceClear) {
            onceClear = true;
            App.setUserInfo(new UserInfo());
            // CLEAR_TASK only works together with NEW_TASK; together they finish this instance,
            // whose onDestroy unregisters, and start a new MainActivity whose init checks the
            // token again.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("logout", true);
            startActivity(intent);
        }
    }

    /*
     * 实现onBackPressed()方法，在该方法中调用
     * moveTaskToBack (boolean nonRoot)方法即可将activity退到后台
     * 实现该方法后，用户的Back键就失效了。
     * */
    @Override
    public void onBackPressed() {
        // Because Back no longer finishes the activity, the receiver and subscriber registered in
        // init stay in place.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy: ");

        if(isLogin){
            unregisterReceiver(callBroadcast);

            EventBus.getDefault().unregister(this);
        }




    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(PassiveCallEvent event){
        Log.i(TAG, "onCallReceive: "+event.getExtra());
        // With the screen on the call screen opens directly; with it off the call goes out as a
        // broadcast, kept to this app's package, to the receiver registered in init, with the same
        // extras.
        if(mPowerManager.isScreenOn()){
            Intent intent = new Intent(this, CallActivity.class);
            intent.putExtra("CALL_INFO",event.getExtra());
            intent.putExtra("CALL_TYPE", "CALLED");
            startActivity(intent);
        }else {
            Intent intent = new Intent();
            intent.setAction("com.soldelor.ask.call");
            intent.setPackage(getPackageName());
            intent.putExtra("CALL_INFO",event.getExtra());
            intent.putExtra("CALL_TYPE", "CALLED");
            sendBroadcast(intent);
        }

    }

}
