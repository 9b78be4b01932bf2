package com.soldelor.ask.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.soldelor.ask.event.WXPayResultEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页
 * WeChat starts this activity (by its fixed name under the app's package) with the result of a
 * PayReq sent by BookActivity or RechargeActivity. It has no layout: the result is handed on as a
 * WXPayResultEvent carrying the response's errCode (0 = paid, -1 = error, -2 = cancelled) and the
 * screen closes at once. The event is only informational; the server grants the purchase after
 * WeChat's own notification.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "zhp.WXPayEntry";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id came from the server with the order and is not kept on the device, so the
        // handler is created without one, the same way the paying screens create theirs.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // handleIntent calls onResp synchronously for a valid WeChat intent; anything else is not
        // a pay result and the screen just closes.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat sends no requests to a pay entry.
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp: type=" + resp.getType() + " errCode=" + resp.errCode + " errStr=" + resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WXPayResultEvent(resp.errCode));
        }
        finish();
    }
}
