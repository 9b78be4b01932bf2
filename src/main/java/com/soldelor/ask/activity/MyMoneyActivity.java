/*
 * Shows the user's balance and the balance rule text, and leads to the recharge and withdraw
 * screens. init shows a progress dialog and calls getData. The response path always dismisses the
 * dialog and, on code 200, fills the views through setInfo. The activity stays registered on
 * EventBus from onCreate to onDestroy, and each UpdateUserInfoEvent reloads the data without
 * showing the dialog again. The last balance string is kept in myMoney so it can be passed to the
 * withdraw screen.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.RechargeBean;
import com.soldelor.ask.bean.UpdateUserInfoEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.maning.mndialoglibrary.MProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMoneyActivity extends BaseActivity {
    private static final String TAG = "zhp.MyMoney";
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    /**
     * Set only by setInfo. It stays null until the first successful load, and the withdraw screen
     * receives that null if it is opened earlier.
     */
    private String myMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        tvTitle.setText("我的余额");
        MProgressDialog.showProgress(this, "加载中···");
        getData();
    }

    private void getData() {
        RetrofitManager.getInstance().getMyService().getRecharge(App.getUserInfo().getToken(), App.getUserInfo().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    MProgressDialog.dismissProgress();
                    if (response.getCode() == 200) {
                        setInfo(response.getData());
                    } else {
                        ToastUtils.showShort(response.getMessage());
                    }
                }, err -> {
                    // Errors only close the dialog; the views keep their previous contents.
                    MProgressDialog.dismissProgress();
                });
    }

    private void setInfo(RechargeBean data) {
        myMoney = data.getBalance();
        tvMoney.setText(myMoney);
        // The rule text is treated as HTML: it is parsed, turned back into a plain string by
        // concatenation, and parsed again before display.
        Spanned spanned = Html.fromHtml(data.getBalanceRule());
        tvRule.setText(Html.fromHtml("" + spanned));
    }

    @OnClick({R.id.iv_back, R.id.ll_recharge, R.id.ll_withdraw_cash})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_recharge:
                Intent intent = new Intent(this, RechargeActivity.class);
                // Both child screens are started with request code 16.
                startActivityForResult(intent, 16);
                break;
            case R.id.ll_withdraw_cash: {
                Intent withdrawIntent = new Intent(this, WithdrawCashActivity.class);
                withdrawIntent.putExtra("MY_MONEY", myMoney);
                startActivityForResult(withdrawIntent, 16);
                break;
            }
            case R.id.iv_back: {
                onBackPressed();
                break;
            }
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(UpdateUserInfoEvent event) {
        getData();
        Log.i(TAG, "onEventReceive: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
