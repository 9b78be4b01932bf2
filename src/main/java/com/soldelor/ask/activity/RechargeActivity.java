package com.soldelor.ask.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.UpdateUserInfoEvent;
import com.soldelor.ask.bean.WXPayBean;
import com.soldelor.ask.event.WXPayResultEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.maning.mndialoglibrary.MProgressDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 余额充值
 * Opened by MyMoneyActivity (request 16). The entered amount goes to rechargeFee.php, which answers
 * with a signed WeChat prepay order; that order is paid through the WeChat SDK the same way
 * BookActivity pays a book. WeChat reports back through WXPayEntryActivity as a WXPayResultEvent.
 * The balance itself is credited by the server after WeChat's notification, so on success this
 * screen only asks the wallet and profile screens to reload (UpdateUserInfoEvent) and closes.
 */
public class RechargeActivity extends BaseActivity {

    private static final String TAG = "zhp.Recharge";

    private EditText etRechargeMoney;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Binds the title bar views of BaseActivity; this screen's own views are looked up below.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        tvTitle.setText("余额充值");
        etRechargeMoney = findViewById(R.id.et_recharge_money);
        findViewById(R.id.iv_back).setOnClickListener(this::onViewClicked);
        findViewById(R.id.tv_recharge).setOnClickListener(this::onViewClicked);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_recharge:
                recharge();
                break;
            default:
                break;
        }
    }

    private void recharge() {
        String fee = etRechargeMoney.getText().toString().trim();
        if (fee.isEmpty()) {
            ToastUtils.showShort("充值金额不能为空");
            return;
        }
        // Only a positive amount with at most two decimals is sent, e.g. "50" or "9.9".
        double money;
        try {
            money = Double.parseDouble(fee);
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0 || !fee.matches("\\d+(\\.\\d{1,2})?")) {
            ToastUtils.showShort("请输入正确的充值金额");
            return;
        }
        MProgressDialog.showProgress(this, "加载中···");
        RetrofitManager.getInstance().getMyService()
                .sendOrder(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), fee)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        WXPay(model.getData());
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "sendOrder: " + throwable.getMessage());
                });
    }

    private void WXPay(WXPayBean wxPayData) {
        // Same as BookActivity: the SDK setup and sendReq run on an io thread; every field but the
        // fixed package value comes unchanged from the server's signed prepay data.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    wxApi = WXAPIFactory.createWXAPI(this, null);
                    wxApi.registerApp(wxPayData.getAppId());

                    PayReq request = new PayReq();
                    request.appId = wxPayData.getAppId();
                    request.partnerId = wxPayData.getPartnerId();
                    request.prepayId = wxPayData.getPrepayId();
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = wxPayData.getNonceStr();
                    request.timeStamp = "" + wxPayData.getTimeStamp();
                    request.sign = wxPayData.getSign();
                    wxApi.sendReq(request);
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(WXPayResultEvent payResultEvent) {
        // Code 0 means paid; every other code, including a user cancel, is a failure and the
        // screen stays open for another try.
        if (payResultEvent.getCode() == 0) {
            ToastUtils.showShort("支付成功");
            EventBus.getDefault().post(new UpdateUserInfoEvent());
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showShort("支付失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
