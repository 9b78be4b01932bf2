/*
 * Shows one of four server-held rule texts, chosen by the RULE_TYPE intent extra, on a screen
 * locked to portrait. init shows a progress dialog, sets the title and starts the matching
 * request. Every request dismisses the dialog on both success and error. On code 200 it renders
 * the returned HTML into tvProtocol; otherwise it shows the server message as a toast. The four
 * fetch methods share this shape and differ only in the service used and the field read from the
 * data.
 */
package com.soldelor.ask.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.maning.mndialoglibrary.MProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RuleShowActivity extends BaseActivity
{
    private static final String TAG = "zhp." + "Protocol";
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_rule_show);
        ButterKnife.bind(this);
        init();
    }

    private void init()
    {
        // The dialog opens before the type is known; each fetch method below is responsible for
        // closing it.
        MProgressDialog.showProgress(this, "加载中···");
        String ruleType = getIntent().getStringExtra("RULE_TYPE");
        switch (ruleType)
        {
            case "INVITATION_RULE":
                tvTitle.setText("邀请规则");
                getInvitationRule();
                break;
            case "PRIVACY_POLICY_RULE":
                tvTitle.setText("隐私政策");
                getPrivacyPolicy();
                break;
            case "CREDIT_AGREEMENT":
                tvTitle.setText("兑换协议");
                getCreditAgreement();
                break;
            case "REGISTER_RULE":
                tvTitle.setText("注册说明");
                getRegisterRule();
                break;
            default:
                break;
        }
    }

    private void getCreditAgreement()
    {
        RetrofitManager.getInstance().getMyService().getCreditAgreement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseModel ->
                {
                    // The dialog is dismissed before the code check, so it closes whatever the
                    // server returns.
                    MProgressDialog.dismissProgress();
                    if (baseModel.getCode() == 200)
                    {
                        // The HTML is parsed twice. The first fromHtml turns entity-escaped markup
                        // such as &lt;b&gt; into plain text, and the second parses that text as
                        // markup for display.
                        String tvText = Html.fromHtml(baseModel.getData()) + "";
                        tvProtocol.setText(Html.fromHtml(tvText));
                    }
                    else ToastUtils.showShort(baseModel.getMessage());
                }, e -> MProgressDialog.dismissProgress());
    }

    private void getRegisterRule()
    {
        RetrofitManager.getInstance().getLoginService().getRegisterRule()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseModel ->
                {
                    MProgressDialog.dismissProgress();
                    if (baseModel.getCode() == 200)
                    {
                        // Same two-pass HTML rendering, taken from the registration agreement
                        // field.
                        String tvText = Html.fromHtml(baseModel.getData().getRegistrationAgreement()) + "";
                        tvProtocol.setText(Html.fromHtml(tvText));
                    }
                    else ToastUtils.showShort(baseModel.getMessage());
                }, e -> MProgressDialog.dismissProgress());
    }

    private void getInvitationRule()
    {
        RetrofitManager.getInstance().getMyService().getInvitationRule()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseModel ->
                {
                    MProgressDialog.dismissProgress();
                    if (baseModel.getCode() == 200)
                    {
                        // Same two-pass HTML rendering, taken from the invitation rule field.
                        String tvText = Html.fromHtml(baseModel.getData().getInvitationRule()) + "";
                        tvProtocol.setText(Html.fromHtml(tvText));
                    }
                    else ToastUtils.showShort(baseModel.getMessage());
                }, e -> MProgressDialog.dismissProgress());
    }

    private void getPrivacyPolicy()
    {
        RetrofitManager.getInstance().getMyService().getPrivacyPolicy()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseModel ->
                {
                    MProgressDialog.dismissProgress();
                    if (baseModel.getCode() == 200)
                    {
                        // Same two-pass HTML rendering, taken from the privacy policy field.
                        String tvText = Html.fromHtml(baseModel.getData().getPrivacy_policy()) + "";
                        tvProtocol.setText(Html.fromHtml(tvText));
                    }
                    else ToastUtils.showShort(baseModel.getMessage());
                }, e -> MProgressDialog.dismissProgress());
    }


    /**
     * The back icon acts like the system back key.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked()
    {
        onBackPressed();
    }
}
