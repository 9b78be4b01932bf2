/*
 * Shows one message passed in as JSON and then tells the server it has been read. onCreate
 * inflates the layout and binds the views, then init parses the MsgBean, picks a status icon,
 * fills the text views and calls setRead. When setRead succeeds it sets RESULT_OK for whoever
 * started this screen for a result. The only click handled is the back button.
 */
package com.soldelor.ask.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.MsgBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MsgDetailsActivity extends BaseActivity {
    private static final String TAG = "zhp.MsgDetails";
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_exp_title)
    TextView tvExpTitle;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    /**
     * Parsed once in init from the MSG_DETAILS extra; setRead reads its id, so it must be set
     * before that call.
     */
    private MsgBean msgBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_details);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("消息详情");
        // The caller must supply the bean as a JSON string under MSG_DETAILS, because msgBean's
        // fields are read straight after parsing.
        msgBean = new Gson().fromJson(getIntent().getStringExtra("MSG_DETAILS"), MsgBean.class);
        // The selected state is set before the image so the selector drawables below show their
        // selected variant.
        ivState.setSelected(true);
        switch (msgBean.getStatus()) {
            case 0:
                ivState.setImageResource(R.drawable.selector_msg_pay);
                break;
            case 1:
                ivState.setImageResource(R.drawable.selector_msg_collections);
                break;
            case 2:
                ivState.setImageResource(R.drawable.selector_msg_call);
                break;
            // Any other status keeps whatever image the layout declares.
            default:
                break;
        }
        tvCreateTime.setText(msgBean.getNew_fee());
        tvState.setText(msgBean.getNew_sign());
        tvUserId.setText("用户ID：" + msgBean.getUid());
        tvExpTitle.setText(msgBean.getTitle());
        setRead();
    }

    private void setRead() {
        // The request runs on the IO scheduler and reports on the main thread; a failure only
        // shows the error text, so the result stays unset.
        RetrofitManager.getInstance().getMsgService()
                .setRead(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), msgBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> setResult(RESULT_OK), err -> ToastUtils.showShort(err.getMessage()));
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
