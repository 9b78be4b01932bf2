/*
 * Shows a screen that loads an account's name, logo and menu image from the server, lets the user
 * copy that name to the clipboard, and submits a verification code the user types in. onCreate
 * binds the views and calls init, which starts the info request and fills the two step texts. The
 * request runs on an IO thread and its result is applied to the views on the main thread. Clicks
 * on copy, back and submit all go through onClick; submit checks the code is not blank, then
 * submitCode sends it and, when the server answers with code 200, returns RESULT_OK to the caller
 * and closes. onDestroy disposes the info request's subscription.
 */
package com.soldelor.ask.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.FollowWeCatBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.Glide.GlideApp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FollowWeCatActivity extends BaseActivity {
    /**
     * The bound fields are package-visible rather than private so that
     * FollowWeCatActivity_ViewBinding can assign them directly.
     */
    @BindView(R.id.tv_step_1)
    TextView tvStep1;
    @BindView(R.id.tv_step_2)
    TextView tvStep2;
    @BindView(R.id.tv_we_cat_num)
    TextView tvWeCatNum;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;

    /**
     * Stays null until init runs, and the copy click relies on it.
     */
    private ClipboardManager clipboardManager;
    /**
     * Kept so that onDestroy can cancel the info request if it is still pending.
     */
    private Disposable followWeCatMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_wecat);
        // Binding has to follow setContentView so the views exist, and it has to come before init,
        // which touches the bound views and the inherited tvTitle.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // This is safe to start before the texts below are set, because the result is delivered on
        // the main thread, which is busy running init until init returns.
        getFollowWeCatMsg();
        tvTitle.setText("关注微信");
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The markup styles the middle part of the step with a darker colour and a larger size;
        // Html.fromHtml turns the tags into styled spans instead of showing them as literal text.
        String step1 = "1.打开微信，选择<font color='#333333'><big>添加好友>公众号>粘贴已复制的微信号</big></font>，搜索并关注：";
        tvStep1.setText(Html.fromHtml(step1));
        String step2 = "2.关注后点击<font color='#333333'><big>“绑定微信”</big></font>，获取验证码。";
        tvStep2.setText(Html.fromHtml(step2));
    }

    private void getFollowWeCatMsg() {
        followWeCatMsg = RetrofitManager
                .getInstance()
                .getMyService()
                .getFollowWeCatMsg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<FollowWeCatBean>>() {
                    @Override
                    public void accept(BaseModel<FollowWeCatBean> followWeCatBeanBaseModel) throws Exception {
                        // Only code 200 counts as success; any other code shows the server's
                        // message and leaves the views with their layout defaults.
                        if (followWeCatBeanBaseModel.getCode() == 200) {
                            // The copy button reads this name back from tvWeCatNum, so copying
                            // before this line has run copies whatever text the layout started
                            // with.
                            tvWeCatNum.setText(followWeCatBeanBaseModel.getData().getName());
                            // Passing the activity to Glide ties both image loads to the
                            // activity's lifecycle.
                            GlideApp.with(FollowWeCatActivity.this)
                                    .load(followWeCatBeanBaseModel.getData().getLogo())
                                    .into(ivLogo);
                            GlideApp.with(FollowWeCatActivity.this)
                                    .load(followWeCatBeanBaseModel.getData().getImg())
                                    .into(ivMenu);
                        } else {
                            ToastUtils.showShort(followWeCatBeanBaseModel.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @OnClick({R.id.fl_copy, R.id.iv_back, R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.fl_copy:
                // The text is trimmed before it is copied, so surrounding spaces in the displayed
                // name never reach the clipboard.
                ClipData clipData = ClipData.newPlainText(null, tvWeCatNum.getText().toString().trim());
                clipboardManager.setPrimaryClip(clipData);
                if (clipboardManager.hasPrimaryClip()) {
                    clipData = clipboardManager.getPrimaryClip();
                    ClipData.Item item = clipData.getItemAt(0);
                    CharSequence content = item.getText();
                }
                // The confirmation toast is shown after every copy click.
                ToastUtils.showShort("复制成功");
                break;
            case R.id.tv_submit:
                // Trimming first means input made only of spaces, such as "   ", is rejected in
                // the same way as empty input.
                if (etVerificationCode.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("验证码不能为空");
                } else {
                    submitCode();
                }
                break;
        }
    }

    /**
     * Sends the stored user token and user id together with the trimmed code.
     */
    private void submitCode() {
        RetrofitManager
                .getInstance()
                .getMyService()
                .submitCode(
                        App.getUserInfo().getToken(),
                        App.getUserInfo().getUserId(),
                        etVerificationCode.getText().toString().trim()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel baseModel) throws Exception {
                        // RESULT_OK lets the activity that started this one see a successful bind;
                        // the server's message is shown as a toast after both success and failure.
                        if(baseModel.getCode() == 200){
                            setResult(RESULT_OK);
                            finish();
                        }
                        ToastUtils.showShort(baseModel.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parsing failure shows the throwable's message.
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips activities whose request never started, and requests that are already
        // disposed.
        if (followWeCatMsg != null && !followWeCatMsg.isDisposed()) {
            followWeCatMsg.dispose();
        }
    }
}
