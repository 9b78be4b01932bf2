/*
 * Settings screen with a recording switch, a logout action and an account deregistration action.
 * The switch is persisted through SPUtils under ENABLE_RECORDING. Both account actions ask for
 * confirmation first. Logout clears locally at once, while deregistration waits for the server
 * to accept it. Either way, the stored user info is replaced with a fresh UserInfo and MainActivity
 * starts in a new, cleared task with logout set to true.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.MainActivity;
import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.UserInfo;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.SPUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.MAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity
{
    public static final String TAG = "zhp.SettingActivity";

    @BindView(R.id.switch_is_recording)
    Switch switchIsRecording;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        init();
    }

    private void init()
    {
        tvTitle.setText("设置");
        // A missing key counts as true; the value is set before the listener is attached, so
        // loading it does not write it back.
        switchIsRecording.setChecked(SPUtils.getInstance().getBoolean("ENABLE_RECORDING", true));
        switchIsRecording.setOnCheckedChangeListener((buttonView, isChecked) ->
                SPUtils.getInstance().put("ENABLE_RECORDING", isChecked)
        );
    }

    @OnClick({R.id.iv_back, R.id.tv_logout, R.id.tv_written_off})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_logout:
                MAlertDialog.create(this).setContent("确定退出登录吗？").
                        setCancelEnable(false).setOnConfirmCallback(alertDialog ->
                {
                    // A new empty UserInfo replaces the stored session.
                    App.setUserInfo(new UserInfo());
                    Intent intent = new Intent(this, MainActivity.class);
                    // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are
                    // needed to empty the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("logout", true);
                    startActivity(intent);
                    finish();
                }).show();
                break;
            case R.id.tv_written_off:
                MAlertDialog.create(this).setContent("注销账号将清空相关信息，包括收益余额等信息")
                        .setOnConfirmCallback(alertDialog -> accountWrittenOff()).show();
                break;
            default:
                break;
        }
    }

    private void accountWrittenOff()
    {
        // Token and user id are read at call time, from the session that is about to be cleared.
        RetrofitManager.getInstance().getMyService().accountWrittenOff(App.getUserInfo().getToken(), App.getUserInfo().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseModel ->
                {
                    // Only an accepted cancellation ends the session; a refusal (or a failed
                    // request) leaves this screen open.
                    ToastUtils.showShort(baseModel.getMessage());
                    if (baseModel.getCode() != 200) return;
                    App.setUserInfo(new UserInfo());
                    Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("logout", true);
                    startActivity(intent);
                    finish();
                }, e ->
                {
                });
    }
}
