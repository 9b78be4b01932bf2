/*
 * Shows the profile page, with avatar, name, id, level, income, balance, credit and invite
 * figures, plus entries that open account screens. When a token exists, onCreate shows a progress
 * dialog and requests the profile before the view is made. onActivityCreated then draws from
 * userInfoBean, which stays null until a response arrives. Each successful response stores the
 * bean, copies icon and name into App's user info and redraws. Pull-to-refresh and
 * UpdateUserInfoEvent repeat the same request, and most entries check the token first, offering a
 * dialog that leads to login when it is missing.
 */
package com.soldelor.ask.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.soldelor.ask.R;
import com.soldelor.ask.activity.BillRecordActivity;
import com.soldelor.ask.activity.BuyCreditActivity;
import com.soldelor.ask.activity.BuyCreditRecordActivity;
import com.soldelor.ask.activity.CreditBillActivity;
import com.soldelor.ask.activity.EditInfoActivity;
import com.soldelor.ask.activity.InvitationRecordActivity;
import com.soldelor.ask.activity.LoginActivity;
import com.soldelor.ask.activity.MyMoneyActivity;
import com.soldelor.ask.activity.RuleShowActivity;
import com.soldelor.ask.activity.SettingActivity;
import com.soldelor.ask.activity.UserAuthenticationActivity;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.UserInfo;
import com.soldelor.ask.bean.UpdateUserInfoEvent;
import com.soldelor.ask.bean.UserInfoBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.GlideCircleTransform;
import com.soldelor.ask.widget.MAlertDialog;
import com.google.gson.Gson;
import com.maning.mndialoglibrary.MProgressDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 */
public class MyFragment extends Fragment implements OnRefreshListener {

    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_uer_id)
    TextView tvUerId;
    @BindView(R.id.tv_user_type)
    TextView tvUserType;
    @BindView(R.id.tv_total_income)
    TextView tvTotalIncome;
    @BindView(R.id.tv_available_money)
    TextView tvAvailableMoney;
    @BindView(R.id.tv_credit)
    TextView tvCredit;
    @BindView(R.id.tv_already_invited)
    TextView tvAlreadyInvited;
    @BindView(R.id.tv_invitation)
    TextView tvInvitation;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.group_user_type)
    Group groupUserType;
    @BindView(R.id.group_user_authentication)
    Group groupUserAuthentication;
    @BindView(R.id.tv_user_authentication)
    TextView tvUserAuthentication;
    private Unbinder unbinder;
    /**
     * Null until the first successful profile response; every field in setUserInfo falls back to a
     * placeholder while it is null.
     */
    private UserInfoBean userInfoBean;
    /**
     * Holds every profile request so onDestroy can cancel one that has not answered yet.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private static final String TAG = "MyFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Logged-out users skip the request, so the progress dialog is only opened when a request
        // is made whose callbacks close it.
        if (App.getUserInfo().getToken() != null) {
            MProgressDialog.showProgress(getContext());
            getUserInfo();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pull-to-refresh is used on this page; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        // Runs even while a request is pending; with userInfoBean still null this fills in the
        // logged-out placeholders.
        setUserInfo();
        if (App.getUserInfo().getToken() != null) {
            // The refresh listener is attached only with a token; otherwise refresh is disabled
            // outright.
            refreshLayout.setOnRefreshListener(this);
        } else {
            refreshLayout.setEnableRefresh(false);
        }
    }

    //显示用户信息
    @SuppressWarnings("ConstantConditions")
    private void setUserInfo() {
        // Both groups are hidden whenever userInfoBean is null and shown once a profile has
        // loaded.
        groupUserType.setVisibility(userInfoBean == null ? View.GONE : View.VISIBLE);
        groupUserAuthentication.setVisibility(userInfoBean == null ? View.GONE : View.VISIBLE);
        // Without a profile the bundled icon resource is loaded, with one the icon value from the
        // server, cropped to a circle with the same resource as placeholder.
        GlideApp.with(this)
                .load(userInfoBean == null ? R.mipmap.user_icon : userInfoBean.getUserIcon())
                .placeholder(R.mipmap.user_icon)
                .transform(new GlideCircleTransform())
                .into(ivUserIcon);
        tvUserAuthentication.setText(userInfoBean == null ? "" : userInfoBean.getUserRole());
        // Three cases: no profile shows 登录, a profile with an empty name shows 昵称, otherwise the
        // name itself; getName must not return null here or isEmpty throws.
        tvUserName.setText(userInfoBean == null ? "登录" : userInfoBean.getName().isEmpty() ? "昵称" : userInfoBean.getName());
        tvUerId.setText(userInfoBean == null ? "" : "ID:" + userInfoBean.getUid());
        tvUserType.setText(userInfoBean == null ? "" : userInfoBean.getLevel());
        // Money figures default to "0.00" and counts to "0" while logged out; server values are
        // shown as given, without formatting.
        tvTotalIncome.setText(userInfoBean == null ? "0.00" : userInfoBean.getProfit());
        tvAvailableMoney.setText(userInfoBean == null ? "0.00" : userInfoBean.getBalance());
        tvCredit.setText(userInfoBean == null ? "0" : userInfoBean.getCredit());
        tvAlreadyInvited.setText(userInfoBean == null ? "0" : userInfoBean.getSum());
        tvInvitation.setText(userInfoBean == null ? "" : userInfoBean.getPhone());
    }

    //获取用户信息
    @SuppressWarnings("ConstantConditions")
    private void getUserInfo() {
        // The subscription is added to disposables; the request runs on the io scheduler and both
        // callbacks run on the main thread, where views can be updated.
        disposables.add(RetrofitManager.getInstance().getMyService()
                .getUserInfo(App.getUserInfo().getToken(),
                        App.getUserInfo().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Closed first in each branch, so the dialog opened in onCreate does not stay
                    // up after either outcome.
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {//更新用户信息
                        Log.i(TAG, "accept: " + new Gson().toJson(model));
                        // Replaces the whole profile; older data is not merged.
                        userInfoBean = model.getData();
                        // Only icon and name are copied into App's user info, which setUserInfo
                        // then stores back.
                        UserInfo userInfo = App.getUserInfo();
                        userInfo.setUserIcon(userInfoBean.getUserIcon());
                        userInfo.setUserName(userInfoBean.getName());
                        App.setUserInfo(userInfo);
                        Log.i(TAG, "accept: user info updated");
                        setUserInfo();
                        // Closes the refresh header when the request came from a pull; the call
                        // also runs for requests started in onCreate or by an event.
                        refreshLayout.finishRefresh(200, true);
                    } else {
                        // On an error code the header closes as failed and the server's message is
                        // shown; userInfoBean keeps its earlier value.
                        refreshLayout.finishRefresh(200, false);
                        ToastUtils.showShort(model.getMessage());
                    }

                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    refreshLayout.finishRefresh(200, false);
                    // Any thrown error shows a fixed network error text rather than the
                    // throwable's message.
                    ToastUtils.showShort("网络错误");
                }));
    }

    //更新用户信息的eventbus订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(UpdateUserInfoEvent updateUserInfoEvent) {
        // Unlike onCreate, no progress dialog is shown for event-driven reloads, and the event
        // object itself is not read.
        getUserInfo();
        Log.i(TAG, "onEventReceive: ");
    }

    @OnClick({R.id.view_login_click, R.id.view_edit_info_click, R.id.view_user_authentication_click,
            R.id.view_setting_click, R.id.view_user_type_click, R.id.view_money_click,
            R.id.view_buy_credit_click, R.id.view_bill_click, R.id.view_credit_bill_click,
            R.id.view_invitation_record_click, R.id.view_privacy_policy_click, R.id.view_credit_record_click})
    public void onClick(View view) {
        // Ignores a tap that follows another too quickly, as judged by App's util, for every entry
        // below.
        if (App.getUtil().isDoubleClick()) return;
        switch (view.getId()) {
            case R.id.view_login_click://登录\个人资料
                if (App.getUserInfo().getToken() != null) {
                } else {
                    // A logged-out tap goes straight to login, without the confirm dialog used by
                    // the entries below.
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.view_edit_info_click://编辑个人信息
                if (App.getUserInfo().getToken() == null) {
                    // Confirming the dialog opens login; the return skips the target screen, and
                    // the same guard repeats for each account entry.
                    MAlertDialog.create(getContext())
                            .setOnConfirmCallback(dialog -> startActivity(new Intent(getContext(), LoginActivity.class)))
                            .show();
                    return;
                }
                startActivity(new Intent(getContext(), EditInfoActivity.class));
                break;
            case R.id.view_setting_click://设置
                if (App.getUserInfo().getToken() == null) {
                    MAlertDialog.create(getContext())
                            .setOnConfirmCallback(dialog -> startActivity(new Intent(getContext(), LoginActivity.class)))
                            .show();
                    return;
                }
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.view_user_type_click://邀请规则
                // Opens the rule screen with RULE_TYPE set to INVITATION_RULE; no token is
                // required.
                Intent intent = new Intent(getActivity(), RuleShowActivity.class);
                intent.putExtra("RULE_TYPE", "INVITATION_RULE");
                startActivity(intent);
                break;
            case R.id.view_user_authentication_click://用户认证
                Intent authenticationIntent = new Intent(getContext(), UserAuthenticationActivity.class);
                // Passes the status from the loaded profile under USER_AUTHENTICATION_STATUS;
                // unlike the money entries, no token check runs first.
                authenticationIntent.putExtra("USER_AUTHENTICATION_STATUS", userInfoBean.getStatus());
                startActivity(authenticationIntent);
                break;
            case R.id.view_money_click://我的钱包
                if (App.getUserInfo().getToken() == null) {
                    MAlertDialog.create(getContext())
                            .setOnConfirmCallback(dialog -> startActivity(new Intent(getContext(), LoginActivity.class)))
                            .show();
                    return;
                }
                startActivity(new Intent(getContext(), MyMoneyActivity.class));
                break;
            case R.id.view_buy_credit_click:
                if (App.getUserInfo().getToken() == null) {
                    MAlertDialog.create(getContext())
                            .setOnConfirmCallback(dialog -> startActivity(new Intent(getContext(), LoginActivity.class)))
                            .show();
                    return;
                }
                startActivity(new Intent(getContext(), BuyCreditActivity.class));
                break;
            case R.id.view_bill_click://帐单记录
                if (App.getUserInfo().getToken() == null) {
                    MAlertDialog.create(getContext())
                            .setOnConfirmCallback(dialog -> startActivity(new Intent(getContext(), LoginActivity.class)))
                            .show();
                    return;
                }
                startActivity(new Intent(getContext(), BillRecordActivity.class));
                break;
            case R.id.view_credit_bill_click:
                if (App.getUserInfo().getToken() == null) {
                    MAlertDialog.create(getContext())
                            .setOnConfirmCallback(dialog -> startActivity(new Intent(getContext(), LoginActivity.class)))
                            .show();
                    return;
                }
                startActivity(new Intent(getContext(), CreditBillActivity.class));
                break;
            case R.id.view_credit_record_click://购买记录
                if (App.getUserInfo().getToken() == null) {
                    MAlertDialog.create(getContext())
                            .setOnConfirmCallback(dialog -> startActivity(new Intent(getContext(), LoginActivity.class)))
                            .show();
                    return;
                }
                startActivity(new Intent(getContext(), BuyCreditRecordActivity.class));
                break;
            case R.id.view_invitation_record_click://邀请记录
                if (App.getUserInfo().getToken() == null) {
                    MAlertDialog.create(getContext())
                            .setOnConfirmCallback(dialog -> startActivity(new Intent(getContext(), LoginActivity.class)))
                            .show();
                    return;
                }
                startActivity(new Intent(getContext(), InvitationRecordActivity.class));
                break;
            case R.id.view_privacy_policy_click://隐私协议打开
                Intent privacyIntent = new Intent(getActivity(), RuleShowActivity.class);
                // Same rule screen as the invitation entry, selected with PRIVACY_POLICY_RULE.
                privacyIntent.putExtra("RULE_TYPE", "PRIVACY_POLICY_RULE");
                startActivity(privacyIntent);
                break;
        }
    }

    //销毁解绑
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // A profile request still running is dropped before the views are released.
        disposables.dispose();
        // Runs after the disposal, so no response callback can reach the views once they are
        // released.
        unbinder.unbind();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The same request as in onCreate, minus the progress dialog; its callbacks end the
        // refresh animation.
        getUserInfo();
    }

    @OnClick(R.id.view_privacy_policy_click)
    public void onViewClicked() {
    }

}
