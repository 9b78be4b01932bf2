package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import butterknife.ButterKnife;

import com.soldelor.ask.MainActivity;
import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.UserInfo;
import com.soldelor.ask.bean.UserInfoBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.maning.mndialoglibrary.MProgressDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 登录/注册
 * One screen for both: the phone gets an SMS code (getVerificationCode), the code is proven through
 * register.php (which also creates the account of a new phone, with an optional inviter), and only
 * then login.php is asked for the session of that phone, since login.php takes the phone alone. On
 * success the session is stored through App.setUserInfo and MainActivity is restarted in a new task
 * with login=true: MainActivity wires the call handling only when it is created with a token, and
 * the extra opens its fourth tab.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "zhp.Login";
    /**
     * The "type" sent with getVerificationCode: the code is for registering/logging in.
     */
    private static final String CODE_TYPE_LOGIN = "1";
    /**
     * Seconds before another code may be asked for.
     */
    private static final int CODE_INTERVAL = 60;

    private EditText etPhone;
    private EditText etVerificationCode;
    private EditText etInvitation;
    private TextView tvGetCode;
    private CheckBox cbAgreement;

    private Disposable countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binds the title bar views of BaseActivity; this screen's own views are looked up below.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("登录/注册");
        etPhone = findViewById(R.id.et_phone);
        etVerificationCode = findViewById(R.id.et_verification_code);
        etInvitation = findViewById(R.id.et_invitation);
        tvGetCode = findViewById(R.id.tv_get_code);
        cbAgreement = findViewById(R.id.cb_agreement);
        findViewById(R.id.iv_back).setOnClickListener(this::onViewClicked);
        tvGetCode.setOnClickListener(this::onViewClicked);
        findViewById(R.id.tv_register_rule).setOnClickListener(this::onViewClicked);
        findViewById(R.id.tv_login).setOnClickListener(this::onViewClicked);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_get_code:
                getVerificationCode();
                break;
            case R.id.tv_register_rule:
                Intent intent = new Intent(this, RuleShowActivity.class);
                intent.putExtra("RULE_TYPE", "REGISTER_RULE");
                startActivity(intent);
                break;
            case R.id.tv_login:
                login();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the trimmed phone, or null after a toast when it is empty or not an 11-digit mobile
     * number.
     */
    private String checkPhone() {
        String phone = etPhone.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtils.showShort("手机号不能为空");
            return null;
        }
        if (!phone.matches("1\\d{10}")) {
            ToastUtils.showShort("请输入正确的手机号");
            return null;
        }
        return phone;
    }

    private void getVerificationCode() {
        String phone = checkPhone();
        if (phone == null) return;
        // The button stays disabled until the request and then the count-down are over, so a
        // second tap cannot ask for another code meanwhile.
        tvGetCode.setEnabled(false);
        MProgressDialog.showProgress(this, "发送中···");
        RetrofitManager.getInstance().getLoginService()
                .getVerificationCode(phone, CODE_TYPE_LOGIN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        ToastUtils.showShort("验证码已发送");
                        startCountDown();
                    } else {
                        tvGetCode.setEnabled(true);
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    tvGetCode.setEnabled(true);
                    Log.i(TAG, "getVerificationCode: " + throwable.getMessage());
                    ToastUtils.showShort("验证码发送失败，请稍后重试");
                });
    }

    /**
     * Counts CODE_INTERVAL seconds down on the button, e.g. "59s后重新获取", then re-enables it.
     */
    private void startCountDown() {
        disposeCountDown();
        tvGetCode.setText(CODE_INTERVAL + "s后重新获取");
        countDown = Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(CODE_INTERVAL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    long left = CODE_INTERVAL - tick - 1;
                    if (left > 0) {
                        tvGetCode.setText(left + "s后重新获取");
                    } else {
                        tvGetCode.setText("获取验证码");
                        tvGetCode.setEnabled(true);
                    }
                });
    }

    private void disposeCountDown() {
        if (countDown != null && !countDown.isDisposed()) {
            countDown.dispose();
        }
    }

    private void login() {
        String phone = checkPhone();
        if (phone == null) return;
        String code = etVerificationCode.getText().toString().trim();
        if (code.isEmpty()) {
            ToastUtils.showShort("验证码不能为空");
            return;
        }
        if (!cbAgreement.isChecked()) {
            ToastUtils.showShort("请先阅读并同意《注册说明》");
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("code", code);
        String invitation = etInvitation.getText().toString().trim();
        // The invitation code (the inviter's phone) is optional and only sent when given.
        if (!invitation.isEmpty()) {
            params.put("invitation", invitation);
        }
        MProgressDialog.showProgress(this, "登录中···");
        // register.php checks the code the server issued for this phone; login.php is asked only
        // after it accepted, because login.php itself takes nothing but the phone.
        RetrofitManager.getInstance().getLoginService()
                .register(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        getSession(phone);
                    } else {
                        MProgressDialog.dismissProgress();
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "register: " + throwable.getMessage());
                    ToastUtils.showShort("登录失败，请稍后重试");
                });
    }

    private void getSession(String phone) {
        RetrofitManager.getInstance().getLoginService()
                .login(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200 && model.getData() != null
                            && model.getData().getToken() != null) {
                        saveUserInfo(model.getData());
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "login: " + throwable.getMessage());
                    ToastUtils.showShort("登录失败，请稍后重试");
                });
    }

    private void saveUserInfo(UserInfoBean bean) {
        UserInfo userInfo = new UserInfo();
        userInfo.setToken(bean.getToken());
        userInfo.setUserId(bean.getUserId());
        userInfo.setUserName(bean.getName());
        userInfo.setUserIcon(bean.getUserIcon());
        App.setUserInfo(userInfo);
        ToastUtils.showShort("登录成功");
        // A fresh task drops the MainActivity that was created without a token, so the new one
        // registers for calls; login=true opens the "my" tab.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("login", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeCountDown();
    }
}
