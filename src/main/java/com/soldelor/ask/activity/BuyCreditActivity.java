/*
 * Lets the user pick one of the credit packages the server offers and exchange for it. On creation
 * it sets up a three-column grid, fetches the package list, preselects the first entry and shows
 * its price and credit amount. The adapter reports later picks through onCreditChoose, which
 * replaces the shared buyCreditBean and refreshes the two labels. Tapping buy checks that a
 * package is chosen and asks for confirmation. It then posts the purchase and, on success,
 * broadcasts a user info update and closes the screen.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.BuyCreditAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.BuyCreditBean;
import com.soldelor.ask.bean.UpdateUserInfoEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.MAlertDialog;
import com.maning.mndialoglibrary.MProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BuyCreditActivity extends BaseActivity implements BuyCreditAdapter.OnCreditChooseClickListener {

    @BindView(R.id.rv_credit)
    RecyclerView rvCredit;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_credit_num)
    TextView tvCreditNum;

    private BuyCreditAdapter adapter;
    private List<BuyCreditBean> list;
    /**
     * The package currently chosen. It is null until the list request succeeds, and both setInfo
     * and buyCredit read it.
     */
    private BuyCreditBean buyCreditBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_credit);
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        tvTitle.setText("学分兑换");
        list = new ArrayList<>();
        adapter = new BuyCreditAdapter(this);
        adapter.setListener(this);
        rvCredit.setLayoutManager(new GridLayoutManager(this,3));
        rvCredit.setAdapter(adapter);
        getCreditList();
    }

    /**
     * 学分列表
     */
    private void getCreditList() {
        // The request runs on the IO scheduler and its result comes back on the main thread,
        // because the callback updates the adapter and the labels.
        RetrofitManager.getInstance().getMyService().getCreditList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200){
                        List<BuyCreditBean> list = model.getData();
                        // The first package is marked selected before the list reaches the
                        // adapter, so the grid draws it highlighted and the labels describe the
                        // same package.
                        buyCreditBean = list.get(0);
                        buyCreditBean.setSelected(true);
                        adapter.setList(list);
                        setInfo();
                    }
                },throwable -> {

                });
    }

    @OnClick({R.id.view_agreement_click, R.id.tv_buy, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.view_agreement_click:
                // Opens the rules screen and passes RULE_TYPE with the value CREDIT_AGREEMENT as
                // an extra for that screen to read.
                Intent intent = new Intent(this,RuleShowActivity.class);
                intent.putExtra("RULE_TYPE","CREDIT_AGREEMENT");
                startActivity(intent);
                break;
            case R.id.tv_buy:
                /**
                 * 购买学分
                 */
                if (buyCreditBean == null){
                    ToastUtils.showShort("暂未选择");
                    return;
                }
                MAlertDialog.create(this)
                        .setContent("确定兑换学分？")
                        .setOnConfirmCallback(dialog -> {
                            buyCredit();
                        })
                        .show();
                break;
        }
    }

    /**
     * 购买学分
     */
    private void buyCredit(){
        MProgressDialog.showProgress(this);
        ArrayMap<String,String> map = new ArrayMap<>();
        map.put("userId", App.getUserInfo().getUserId());
        map.put("token", App.getUserInfo().getToken());
        // Concatenation turns the package ID into a String, because the map holds only String
        // values.
        map.put("balance_credit_id",buyCreditBean.getBalanceCreditId()+"");
        RetrofitManager.getInstance().getMyService().buyCredit(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200){
                        // On code 200 the event tells subscribers to reload user info, and then
                        // the screen closes; the toast below shows the server's message for
                        // success and failure alike.
                        EventBus.getDefault().post(new UpdateUserInfoEvent());
                        finish();
                    }
                    ToastUtils.showShort(model.getMessage());
                },throwable -> {
                    // Hides the spinner so it does not stay on screen after a network error.
                    MProgressDialog.dismissProgress();
                });
    }

    @Override
    public void onCreditChoose(BuyCreditBean buyCreditBean) {
        this.buyCreditBean = buyCreditBean;
        setInfo();
    }

    /**
     * 设置信息
     */
    private void setInfo(){
        // Runs after the first load and after each selection change, so both labels always
        // describe buyCreditBean; it needs that field to be non-null.
        tvPrice.setText(buyCreditBean.getBalance()+"R");
        tvCreditNum.setText("到账："+buyCreditBean.getCredit()+"学分");
    }

}
