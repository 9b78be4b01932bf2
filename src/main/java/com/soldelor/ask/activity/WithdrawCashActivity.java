/*
 * Shows a withdrawal form with the available balance passed in by the caller and sends the entered
 * name and amount to the server. On start, checkFollow asks the server through isFollowWecat and
 * keeps the answer in isFollow, where true means response code 200. A tap on withdraw first needs
 * a non-blank name and amount. If isFollow is false, it opens FollowWeCatActivity with request
 * code 7 and runs the check again when that screen returns RESULT_OK. Otherwise putForward sends
 * the request and closes the screen on any response.
 */
package com.soldelor.ask.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.UpdateUserInfoEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.maning.mndialoglibrary.MProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class WithdrawCashActivity extends BaseActivity {

    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.tv_available_money)
    TextView tvAvailableMoney;

    /**
     * Read from the MY_MONEY intent extra in init and only displayed.
     */
    private String myMoney;//可用金额

    /**
     * Becomes true only when a checkFollow response has code 200. Until that response arrives, a
     * withdraw tap goes to the follow screen instead of submitting.
     */
    private boolean isFollow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        // Binding must follow setContentView so the views exist, and must precede init, which
        // writes to the bound text views.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("提现");
        myMoney = getIntent().getStringExtra("MY_MONEY");
        tvAvailableMoney.setText("可用余额 : " + myMoney);
        checkFollow();
    }

    private void checkFollow() {
        // The request runs on the io scheduler and the result is handled on the main thread. Any
        // code other than 200 sets the flag back to false. An error leaves the flag as it was and
        // only shows the throwable's message.
        RetrofitManager.getInstance().getMyService()
                .isFollowWecat(App.getUserInfo().getToken(),
                        App.getUserInfo().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel model) throws Exception {
                        isFollow = model.getCode() == 200;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });

    }

    @OnClick({R.id.iv_back, R.id.tv_withdraw_cash})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_withdraw_cash:
                // The name is checked before the amount, so at most one toast appears. Both values
                // are trimmed, so input that is only whitespace counts as empty.
                if (etUserName.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("姓名不能为空");
                    return;
                } else if (etMoney.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("输入的金额不能为空");
                    return;
                }
                if (!isFollow) {
                    // This request code must stay equal to the 7 checked in onActivityResult, or
                    // the follow check will not be run again.
                    startActivityForResult(new Intent(WithdrawCashActivity.this, FollowWeCatActivity.class), 7);
                } else {
                    putForward();
                }


                break;
        }
    }

    private void putForward() {
        // The progress dialog is dismissed in both the success and the error consumer.
        MProgressDialog.showProgress(this, "请稍等···");
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("name", etUserName.getText().toString().trim());
        // The amount is sent as the trimmed text exactly as typed, without being parsed into a
        // number.
        map.put("fee", etMoney.getText().toString().trim());
        RetrofitManager.getInstance().getMyService()
                .putForward(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel model) throws Exception {
                        // This runs for any response the server returns: its message is shown and
                        // the screen closes whatever the code is.
                        MProgressDialog.dismissProgress();
                        ToastUtils.showShort(model.getMessage());
                        // The event is posted before finish so that EventBus subscribers learn the
                        // user info changed while this screen goes away.
                        EventBus.getDefault().post(new UpdateUserInfoEvent());
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MProgressDialog.dismissProgress();
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is repeated only on RESULT_OK. If the user backs out, isFollow stays false and
        // the next withdraw tap opens the follow screen again.
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            checkFollow();
        }
    }
}
