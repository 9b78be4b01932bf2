/*
 * Shows one user's profile and a preview of two experience lists, with a two-tab layout to switch
 * between the lists. init wires both adapters and the tabs, then sends three independent network
 * requests. Each result is delivered on the main thread and updates its own fields and views. The
 * full lists are kept in fields for the tab switch and the "show more" button, while the adapters
 * only ever get the first three entries. An event-bus subscription reloads the profile or the
 * many-exp list when an update is posted, which relies on the register/unregister pair in onCreate
 * and onDestroy.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ManyExpAdapter;
import com.soldelor.ask.adapter.SingleExpAdapter;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.ManyExpBean;
import com.soldelor.ask.bean.SingleExpBean;
import com.soldelor.ask.bean.UserDataBean;
import com.soldelor.ask.event.UpdateUserDataEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the item-click listener for both adapters, so taps in either list come back here and
 * open the matching detail screen.
 */
public class UserDataActivity extends BaseActivity implements SingleExpAdapter.OnSingleExpItemClickListener, ManyExpAdapter.OnManyExpItemClickListener {

    private static final String TAG = "zhp.UserData";

    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_authentication_user)
    TextView tvAuthenticationUser;
    @BindView(R.id.tv_many_exp_score)
    TextView tvManyExpScore;
    @BindView(R.id.tv_user_describe)
    TextView tvUserDescribe;
    @BindView(R.id.tv_show_more)
    TextView tvShowMore;
    @BindView(R.id.tl_exp_type)
    TabLayout tlExpType;
    @BindView(R.id.rv_exp)
    RecyclerView rvExp;

    /**
     * Read once from the "USER_ID" intent extra and passed unchanged to all three requests.
     */
    private String userId;
    private SingleExpAdapter singleExpAdapter;
    private ManyExpAdapter manyExpAdapter;
    /**
     * Hold the full server lists, replaced wholesale on each successful load; the adapters see at
     * most a three-item slice, so anything forwarded to ShowMoreExpActivity is taken from these
     * fields.
     */
    private List<SingleExpBean> singleExpBeanList;
    private List<ManyExpBean> manyExpBeanList;
    /**
     * Null until getUserData succeeds; it is serialized into the "show more" intent.
     */
    private UserDataBean userDataBean;
    /**
     * Index of the selected tab, 0 for single and 1 for many; onViewClicked uses it to choose
     * which list to forward.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        // Binding must happen before init, because init uses the bound views straight away.
        ButterKnife.bind(this);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        tvTitle.setText("用户资料");
        userId = getIntent().getStringExtra("USER_ID");
        singleExpBeanList = new ArrayList<>();
        manyExpBeanList = new ArrayList<>();
        singleExpAdapter = new SingleExpAdapter(this);
        singleExpAdapter.setListener(this);
        manyExpAdapter = new ManyExpAdapter(this);
        manyExpAdapter.setListener(this);
        rvExp.setLayoutManager(new LinearLayoutManager(this));
        rvExp.setHasFixedSize(true);
        // The single-exp adapter is set by hand to match tab 0, the first tab added.
        rvExp.setAdapter(singleExpAdapter);
        tlExpType.addTab(tlExpType.newTab().setText("单问经验"));
        tlExpType.addTab(tlExpType.newTab().setText("众问经验"));
        tlExpType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swaps the whole adapter and then recomputes the button from that tab's full
                // list: with 5 items fetched, 3 rows show and the button is visible; with 3 items,
                // the button is gone.
                currentPosition = tab.getPosition();
                switch (currentPosition) {
                    case 0:
                        rvExp.setAdapter(singleExpAdapter);
                        singleExpAdapter.notifyDataSetChanged();
                        tvShowMore.setVisibility(singleExpBeanList.size() > 3 ? View.VISIBLE : View.GONE);
                        break;
                    case 1:
                        rvExp.setAdapter(manyExpAdapter);
                        manyExpAdapter.notifyDataSetChanged();
                        tvShowMore.setVisibility(manyExpBeanList.size() > 3 ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The three requests run concurrently and may finish in any order; each writes only its
        // own fields and views.
        getUserData();
        getSingleExpData();
        getManyExpData();
    }

    @Override
    public void onUserIconClick(String userId) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(UpdateUserDataEvent event) {
        // Status 1 reloads the profile and status 2 reloads the many-exp list; any other status is
        // ignored.
        if (event.getStatus() == 1) {
            getUserData();
        } else if (event.getStatus() == 2) {
            getManyExpData();
        }
    }

    private void getUserData() {
        // The request runs on an IO thread and the callbacks on the main thread so that views can
        // be touched. Code 200 counts as success; any other code shows the server message as a
        // toast, and a transport error shows the exception message.
        RetrofitManager.getInstance().getMainService().getUserData(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<UserDataBean>>() {
                    @Override
                    public void accept(BaseModel<UserDataBean> userDataBeanBaseModel) throws Exception {
                        if (userDataBeanBaseModel.getCode() == 200) {
                            userDataBean = userDataBeanBaseModel.getData();
                            setUserData(userDataBean);
                        } else {
                            ToastUtils.showShort(userDataBeanBaseModel.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
    }

    /**
     * Loads the icon cropped to a circle, then fills the text views; the score line puts a fixed
     * label in front of getExperienceTwoFraction.
     */
    private void setUserData(UserDataBean userDataBean) {
        GlideApp
                .with(this)
                .load(userDataBean.getUserIcon())
                .circleCrop()
                .into(ivUserIcon);

        tvUserName.setText(userDataBean.getName());
        tvAuthenticationUser.setText(userDataBean.getUserRole());
        tvManyExpScore.setText("众问经验分数：" + userDataBean.getExperienceTwoFraction());
        tvUserDescribe.setText(userDataBean.getDescribe());
    }

    private void getManyExpData() {
        // Keeps the full list and gives the adapter at most its first three items; for example, 7
        // results become subList(0, 3), which shows items 0 to 2. This loader leaves tvShowMore
        // alone, since the button for this tab is set when the tab is selected. Failures are only
        // logged.
        RetrofitManager.getInstance().getMainService().getUserManyExpList(userId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<ManyExpBean>>>() {
                    @Override
                    public void accept(BaseModel<List<ManyExpBean>> listBaseModel) throws Exception {
                        if (listBaseModel.getCode() == 200) {
                            manyExpBeanList = listBaseModel.getData();
                            if (manyExpBeanList.size() > 3) {
                                // subList is a view backed by manyExpBeanList, not a separate
                                // copy.
                                manyExpAdapter.setList(manyExpBeanList.subList(0, 3));
                            } else {
                                manyExpAdapter.setList(manyExpBeanList);
                            }
                        } else {
                            ToastUtils.showShort(listBaseModel.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i(TAG, "accept: " + throwable.getMessage());
                    }
                });
    }

    private void getSingleExpData() {
        // Same trimming as the many-exp loader, but this loader also sets the initial button
        // state, because tab 0 is shown first. It asks the adapter to hide row icons after every
        // successful load, including an empty one.
        RetrofitManager.getInstance().getMainService().getUserSingleExpList(userId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<SingleExpBean>>>() {
                    @Override
                    public void accept(BaseModel<List<SingleExpBean>> listBaseModel) throws Exception {
                        if (listBaseModel.getCode() == 200) {
                            singleExpBeanList = listBaseModel.getData();
                            if (singleExpBeanList.size() > 3) {
                                singleExpAdapter.setList(singleExpBeanList.subList(0, 3));
                                tvShowMore.setVisibility(View.VISIBLE);
                            } else {
                                singleExpAdapter.setList(singleExpBeanList);
                                tvShowMore.setVisibility(View.GONE);
                            }
                            singleExpAdapter.setUserIconGone(true);
                        } else {
                            ToastUtils.showShort(listBaseModel.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i(TAG, "accept: " + throwable.getMessage());
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.tv_show_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_show_more:
                Log.i(TAG, "onViewClicked: ");
                // currentPosition decides which full list is forwarded; both branches also send
                // the profile as JSON, and Gson writes "null" if the profile has not loaded yet.
                if (currentPosition == 0) {
                    //显示更多单问经验
                    Intent intent = new Intent(this, ShowMoreExpActivity.class);
                    intent.putExtra("USER_DATA", new Gson().toJson(userDataBean));
                    intent.putExtra("SHOW_MORE_EXP", "SHOW_MORE_SINGLE_EXP");
                    // The whole list is serialized, not the three-item preview, so the next screen
                    // receives every entry.
                    intent.putExtra("SHOW_MORE_EXP_DATA", new Gson().toJson(singleExpBeanList));
                    startActivity(intent);
                } else {
                    //显示更多众问经验
                    Intent intent = new Intent(this, ShowMoreExpActivity.class);
                    intent.putExtra("USER_DATA", new Gson().toJson(userDataBean));
                    intent.putExtra("SHOW_MORE_EXP", "SHOW_MORE_MANY_EXP");
                    intent.putExtra("SHOW_MORE_EXP_DATA", new Gson().toJson(manyExpBeanList));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSingleExpItemClick(String singleExpId) {
        Intent intent = new Intent(this, SingleExpDetailsActivity.class);
        intent.putExtra("EXP_ID", singleExpId);
        // SINGLE_TOP reuses the detail screen if it is already on top instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onManyExpItemClick(ManyExpBean manyExpBean) {
        Intent intent = new Intent(this, ManyExpDetailsActivity.class);
        // A mode marker plus only the id are passed, so the detail screen has to load the item
        // itself.
        intent.putExtra("SHOW_MANY_EXP", "OTHER_MANY_EXP_DETAILS");
        intent.putExtra("MANY_EXP_ID", manyExpBean.getId());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this instance once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
