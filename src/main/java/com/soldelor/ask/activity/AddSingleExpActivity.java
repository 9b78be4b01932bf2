/*
 * Lets the user create or edit a single-question experience listing; the intent extra "SWITCH_EXP"
 * picks "ADD_EXP" or "EDIT_EXP" mode, and edit mode fills the form from a SingleExpBean passed as
 * JSON in "MY_EXP_DETAILS". onCreate builds seven weekday time rows, requests the domain list, and
 * wires the image grid. Click handlers open pickers and dialogs that write into the views and into
 * shared fields such as domainId, weekList and imgList. submitExp validates the form, uploads only
 * images without a server id as multipart parts, and posts an add or edit request. A successful
 * save or delete posts AddExpEvent(1) and finishes; removed server images are collected in
 * deleteList for the edit request.
 */
package com.soldelor.ask.activity;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ExpImgAdapter;
import com.soldelor.ask.adapter.WeekSettingAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.DomainBean;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.bean.SingleExpBean;
import com.soldelor.ask.bean.WeekSettingBean;
import com.soldelor.ask.event.AddExpEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.AnimationUtils;
import com.soldelor.ask.utils.CityUtils;
import com.soldelor.ask.utils.ImageUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.ChooseItemDialog;
import com.soldelor.ask.widget.MAlertDialog;
import com.soldelor.ask.widget.TimeRangePicker.MOnTimeSelectListener;
import com.soldelor.ask.widget.TimeRangePicker.MTimePickerBuilder;
import com.google.gson.Gson;
import com.maning.mndialoglibrary.MProgressDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives image-grid taps and deletions from ExpImgAdapter and weekday-row taps from
 * WeekSettingAdapter, so the adapters report user actions back into this activity's state.
 */
public class AddSingleExpActivity extends BaseActivity implements ExpImgAdapter.OnItemClickListener, WeekSettingAdapter.OnWeekItemClickListener {
    private static final String TAG = "zhp.AddExp";
    /**
     * Views injected by ButterKnife.bind in onCreate; they are null until that call has run.
     */
    @BindView(R.id.et_title_describe)
    EditText etTitleDescribe;
    @BindView(R.id.et_exp_role)
    EditText etExpRole;
    @BindView(R.id.tv_exp_field)
    TextView tvExpField;
    @BindView(R.id.tv_exp_region)
    TextView tvExpRegion;
    @BindView(R.id.et_exp_describe)
    EditText etExpDescribe;
    @BindView(R.id.rv_exp_img)
    RecyclerView rvExpImg;
    @BindView(R.id.et_exp_price)
    EditText etExpPrice;
    @BindView(R.id.tv_exp_talk_time)
    TextView tvExpTalkTime;
    @BindView(R.id.tv_total_talk_time)
    TextView tvTotalTalkTime;
    @BindView(R.id.tv_talk_time_range)
    TextView tvTalkTimeRange;
    @BindView(R.id.iv_rotate_image)
    ImageView ivRotateImage;
    @BindView(R.id.rv_talk_time)
    RecyclerView rvTalkTime;
    @BindView(R.id.tv_total_income)
    TextView tvTotalIncome;
    @BindView(R.id.tv_exp_number)
    TextView tvExpNumber;
    @BindView(R.id.ll_hint)
    LinearLayout llHint;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.ll_total_msg)
    LinearLayout llTotalMsg;
    @BindView(R.id.decor_view)
    ViewGroup decorView;
    @BindView(R.id.tv_exp_price_hint)
    TextView tvExpPriceHint;
    @BindView(R.id.view_placeholder)
    View viewPlaceholder;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    /**
     * Holds the "SWITCH_EXP" extra; initData uses it to lay out the form, and submitExp sends
     * addExp only for "ADD_EXP" and editExp for any other value.
     */
    private String type;

    /**
     * Created only in the EDIT_EXP branch of initData; onDeleteCallBack appends to it and
     * submitExp joins it into "voucher_id".
     */
    private List<String> deleteList;//编辑删除的图片ID列表
    private SingleExpBean singleExpBean;//以前的经验详细内容
    private ExpImgAdapter adapter;
    /**
     * Images shown in the grid; in edit mode it is the bean's own list, and openAlbum uses its
     * size to cap the total at five.
     */
    private List<ImgBean> imgList;
    /**
     * Starts empty in initWeek, so the field dialog lists no names until getFieldList's reply
     * replaces it.
     */
    private List<DomainBean.FieldsBean> domainBeanList;
    private WeekSettingAdapter weekSettingAdapter;
    /**
     * One entry per weekday in the order of weeks; index i is the same day in setExpInfo's
     * convenientTimes and in the submitted "convenientTime" array.
     */
    private List<WeekSettingBean> weekList;
    private String domainStr;//经验领域
    private String domainId;//经验领域序号
    private String[] weeks = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /**
     * Last valid range from the time picker; each valid pick overwrites both values, and the
     * defaults span the whole day like the row defaults.
     */
    private String startTime = "00:00";
    private String endTime = "23:59";
    private int position;//点击的图片位置

    /**
     * initWeek must run before initData, because edit mode's setExpInfo writes into weekList and
     * weekSettingAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_single_exp);
        ButterKnife.bind(this);
        initWeek();
        initData();
    }

    private void initWeek() {
        // Puts the arrow at 90 degrees, the angle the expand branch in onClick rotates away from.
        AnimationUtils.rotate(0, 90, 100, ivRotateImage);
        weekList = new ArrayList<>();
        domainBeanList = new ArrayList<>();
        for (String week : weeks) {
            WeekSettingBean weekSettingBean = new WeekSettingBean();
            weekSettingBean.setWeek(week);
            // Every day starts as the full-day range and is submitted unchanged if the user never
            // edits the row.
            weekSettingBean.setTimeInterval("00:00~23:59");
            weekList.add(weekSettingBean);
        }
        weekSettingAdapter = new WeekSettingAdapter(this);
        rvTalkTime.setLayoutManager(new LinearLayoutManager(this));
        rvTalkTime.setAdapter(weekSettingAdapter);
        // The adapter is given weekList itself; later code mutates entries of that list and calls
        // setList again to redraw.
        weekSettingAdapter.setList(weekList);
        weekSettingAdapter.setListener(this);
    }

    private void initData() {
        // The reply is observed on the main thread, so it cannot run before onCreate returns; by
        // then edit mode has already set domainId for the id-to-name swap.
        getFieldList();
        imgList = new ArrayList<>();
        // The price hint shows only while the price box is empty; setExpInfo's setText on the
        // price also fires this watcher.
        etExpPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    tvExpPriceHint.setVisibility(View.VISIBLE);
                } else {
                    tvExpPriceHint.setVisibility(View.GONE);
                }
            }
        });
        type = getIntent().getStringExtra("SWITCH_EXP");
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvExpImg.getItemAnimator();
        // Without change animations, notifyItemChanged in onActivityResult redraws the cell in
        // place instead of cross-fading it.
        itemAnimator.setSupportsChangeAnimations(false);// 防止异常改变
        switch (type) {
            case "ADD_EXP":
                tvTitle.setText("添加单问经验");
                tvAction.setText("保存并发布");
                adapter = new ExpImgAdapter(this, "ADD_EXP");
                adapter.setDataList(imgList);
                adapter.setOnClickCallBack(this);
                // Add mode starts with an empty list, hides the totals and delete button, and
                // shows the hint; the grid has three columns.
                rvExpImg.setLayoutManager(new GridLayoutManager(this, 3));
                rvExpImg.setAdapter(adapter);
                llTotalMsg.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                llHint.setVisibility(View.VISIBLE);

                break;
            case "EDIT_EXP":
                deleteList = new ArrayList<>();
                tvTitle.setText("编辑经验");
                tvAction.setText("保存并发布");
                // Edit mode uses an 8dp margin under the placeholder; the range toggle in onClick
                // later sets it to 0 or 25dp.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPlaceholder.getLayoutParams();
                layoutParams.bottomMargin = Utils.dp2px(8);
                viewPlaceholder.setLayoutParams(layoutParams);
                llTotalMsg.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
                llHint.setVisibility(View.GONE);
                singleExpBean = new Gson().fromJson(getIntent().getStringExtra("MY_EXP_DETAILS"), SingleExpBean.class);
                adapter = new ExpImgAdapter(this, "EDIT_EXP");
                // The adapter and submitExp share the bean's list; entries with an id are images
                // already on the server.
                imgList = singleExpBean.getImgBeanList();
                adapter.setDataList(imgList);
                // Runs after the adapter has data and before the callback and layout are attached
                // to the grid.
                setExpInfo();
                adapter.setOnClickCallBack(this);
                rvExpImg.setLayoutManager(new GridLayoutManager(this, 3));
                rvExpImg.setAdapter(adapter);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the domains with token and userId; on code 200 it stores the list, otherwise it
     * shows the server message, and a thrown error is ignored, leaving the list as it was.
     */
    private void getFieldList() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        RetrofitManager.getInstance().getMainService()
                .getDomainList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<DomainBean>>() {
                    @Override
                    public void accept(BaseModel<DomainBean> model) {
                        if (model.getCode() == 200) {
                            domainBeanList = model.getData().getFields();
                            // 编辑时：领域序号换成领域名称
                            for (DomainBean.FieldsBean fieldsBean : domainBeanList) {
                                // Swaps the id label for a name only while the user has not picked
                                // a domain (domainStr is null); with domainId "3" and a field
                                // whose id is "3", the label becomes that field's name.
                                if (domainStr == null && fieldsBean.getId().equals(domainId)) {
                                    tvExpField.setText(fieldsBean.getName());
                                }
                            }
                        } else {
                            ToastUtils.showShort(model.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * 设置经验信息
     */
    private void setExpInfo() {
        etTitleDescribe.setText(singleExpBean.getExpTitle());
        etExpRole.setText(singleExpBean.getRole());
        // The label shows the domain id until getFieldList has the names; domainId is kept, so an
        // edit without a new pick still sends it.
        domainId = singleExpBean.getDomainId();
        tvExpField.setText(domainId);
        tvExpRegion.setText(singleExpBean.getRegion());
        // The domain and talk-time labels get the same text color the pickers set after a choice.
        tvExpField.setTextColor(ContextCompat.getColor(this, R.color.color_text_2));
        etExpDescribe.setText(singleExpBean.getExpDescribe());
        etExpPrice.setText(singleExpBean.getExpPrice());
        tvExpTalkTime.setGravity(Gravity.CENTER_HORIZONTAL);
        tvExpTalkTime.setText(singleExpBean.getExpTalkTime());
        tvExpTalkTime.setTextColor(ContextCompat.getColor(this, R.color.color_text_2));
        // Needs at least seven entries; entry i becomes the interval of weekday i in weeks order.
        List<String> convenientTimes = singleExpBean.getConvenientTime();
        for (int i = 0; i < weekList.size(); i++) {
            weekList.get(i).setTimeInterval(convenientTimes.get(i));
        }
        weekSettingAdapter.setList(weekList);
        // These totals are only visible in edit mode, where llTotalMsg is shown.
        tvTotalTalkTime.setText("总通话时长: " + singleExpBean.getExpTotalTalkTime());
        tvTotalIncome.setText("总收益金额: " + singleExpBean.getExpTotalIncome());
        tvExpNumber.setText("经验号: " + singleExpBean.getExpNumber());
    }

    @OnClick({R.id.iv_back, R.id.tv_action, R.id.ll_choose_exp_field, R.id.ll_choose_exp_region, R.id.ll_choose_talk_time,
            R.id.ll_choose_talk_time_range, R.id.tv_delete})
    public void onClick(View view) {
        // When isDoubleClick reports true, the tap is dropped for every button handled here.
        if (App.getUtil().isDoubleClick()) return;
        List<String> fieldNames;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_action:
                //检查后提交
                submitExp();
                break;
            // deleteExp runs only from the dialog's confirm callback.
            case R.id.tv_delete:
                //删除单个经验
                MAlertDialog.create(this)
                        .setContent("确定删除此经验？")
                        .setOnConfirmCallback(dialog -> deleteExp())
                        .show();

                break;
            case R.id.ll_choose_exp_field:
                Utils.hideKeyboard(tvExpField);
                // Names are taken from domainBeanList, so the dialog is empty until getFieldList
                // has answered.
                fieldNames = new ArrayList<>();
                for (int i = 0; i < domainBeanList.size(); i++) {
                    fieldNames.add(domainBeanList.get(i).getName());
                }
                ChooseItemDialog.create(this)
                        .setList(fieldNames)
                        .setTitle("选择经验领域")
                        .setOnItemClickListener((dialog, item) -> {
                            // Matches the chosen name back to its id; if two fields share a name,
                            // the last one in the list wins.
                            for (DomainBean.FieldsBean fieldsBean : domainBeanList) {
                                if (fieldsBean.getName().equals(item)) {
                                    domainId = fieldsBean.getId();
                                    domainStr = item;
                                    tvExpField.setText(domainStr);
                                }
                            }
                        })
                        .show();
                break;
            case R.id.ll_choose_exp_region:
                Utils.hideKeyboard(tvExpField);
                showPickerView();
                break;
            case R.id.ll_choose_talk_time:
                showChooseDialog();
                break;
            case R.id.ll_choose_talk_time_range:
                // Expanding shows the rows, drops the placeholder margin to 0 and rotates the
                // arrow from 90 to -90; collapsing sets a 25dp margin and rotates it back.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPlaceholder.getLayoutParams();
                if (rvTalkTime.getVisibility() == View.GONE) {
                    rvTalkTime.setVisibility(View.VISIBLE);
                    layoutParams.bottomMargin = 0;
                    //调换图片
                    AnimationUtils.rotate(90, -90, 100, ivRotateImage);
                    new Handler().post(new Runnable() {
                        //放入消息队列，待列表显示后再滚动到底部
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    //适合的边距
                    layoutParams.bottomMargin = Utils.dp2px(25);
                    rvTalkTime.setVisibility(View.GONE);
                    //调换图片
                    AnimationUtils.rotate(-90, 90, 100, ivRotateImage);
                }
                // The mutated params are set again so the new margin is laid out.
                viewPlaceholder.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
    }

    /**
     * 删除经验信息
     */
    private void deleteExp() {
        MProgressDialog.showProgress(AddSingleExpActivity.this, "请稍等···");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        params.put("experienceId", singleExpBean.getExpId());
        RetrofitManager.getInstance().getExpService()
                .deleteMyExp(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel model) {
                        if (model.getCode() == 200) {
                            ToastUtils.showShort(model.getMessage());
                            MProgressDialog.dismissProgress();
                            EventBus.getDefault().post(new AddExpEvent(1));
                            finish();
                        } else {
                            MProgressDialog.dismissProgress();
                            ToastUtils.showShort(model.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        MProgressDialog.dismissProgress();
                        Log.i(TAG, "accept: " + throwable.getMessage());
                    }
                });
    }

    /**
     * 经验提交保存的信息检查
     */
    private void submitExp() {
        // Reads the adapter's list, since the adapter can remove items after imgList was assigned.
        imgList = adapter.getList();
        if (etTitleDescribe.getText().toString().trim().isEmpty()) {
            ToastUtils.showShort("请填写标题描述");
            return;
        }
        if (etExpRole.getText().toString().trim().isEmpty()) {
            ToastUtils.showShort("请填写经验角色");
            return;
        }
        // In edit mode the label holds the domain id or name, never the placeholder, so this check
        // passes.
        if ("请选择经验领域".equals(tvExpField.getText().toString())) {
            ToastUtils.showShort("请选择经验领域");
            return;
        }
        if ("请选择经验地域".equals(tvExpRegion.getText().toString())) {
            ToastUtils.showShort("请选择经验地域");
            return;
        }
        if (etExpDescribe.getText().toString().trim().isEmpty()) {
            ToastUtils.showShort("请填写经验描述");
            return;
        }
        if (imgList.size() == 0) {
            ToastUtils.showShort("请添加经验凭证");
            return;
        }

        if (etExpPrice.getText().toString().trim().isEmpty()) {
            ToastUtils.showShort("请填写预计总费用");
            return;
        }
        if ("点击选择时间".equals(tvExpTalkTime.getText().toString())) {
            ToastUtils.showShort("请选择经验分享时间");
            return;
        }
        // Loops backwards so that removing an item does not shift the indexes still to be visited.
        // A copy is filtered, so the adapter keeps the old images if the request fails.
        final List<ImgBean> newImgList = new ArrayList<>(imgList);
        for (int i = newImgList.size() - 1; i >= 0; i--) {
            if (newImgList.get(i).getId() != null) {
                //id!=null,说明是之前已经上传的图片
                newImgList.remove(i);
            }
        }
        // The progress dialog appears only after every check has passed, and each response or
        // error path below dismisses it.
        MProgressDialog.showProgress(this, "处理中···");
        List<String> convenientTime = new ArrayList<>();
        for (int i = 0; i < weekList.size(); i++) {
            convenientTime.add(weekList.get(i).getTimeInterval());
        }
        // Serialised as a JSON array of seven strings, such as ["00:00~23:59", ...], in weekday
        // order.
        String jsonArrayTime = new Gson().toJson(convenientTime);
        ArrayMap<String, RequestBody> params = new ArrayMap<>();
        // A null media type makes each text field a plain part with no Content-Type.
        params.put("token", RequestBody.create(null, App.getUserInfo().getToken()));
        params.put("userId", RequestBody.create(null, App.getUserInfo().getUserId()));
        params.put("title", RequestBody.create(null, etTitleDescribe.getText().toString().trim()));
        params.put("role", RequestBody.create(null, etExpRole.getText().toString().trim()));
        // The domain part is left out when domainId is null.
        if (domainId != null) {
            params.put("domainId", RequestBody.create(null, domainId));
        }
        // The region label's text is sent under the key "field".
        params.put("field", RequestBody.create(null, tvExpRegion.getText().toString().trim()));
        params.put("describe", RequestBody.create(null, etExpDescribe.getText().toString().trim()));
        params.put("fee", RequestBody.create(null, etExpPrice.getText().toString().trim()));
        params.put("time", RequestBody.create(null, tvExpTalkTime.getText().toString().trim()));
        params.put("convenientTime", RequestBody.create(null, jsonArrayTime));
        final List<MultipartBody.Part> parts = new ArrayList<>();

        // This task and the request below both subscribe on Schedulers.single(), which runs tasks
        // one at a time in order, so parts is filled before the request runs.
        Observable.just("").subscribeOn(Schedulers.single())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        for (int i = 0; i < newImgList.size(); i++) {
                            File file = new File(newImgList.get(i).getSmall());
                            // Files over 2 * 1024 * 1024 = 2,097,152 bytes are compressed to a
                            // temp file; if compressBitmap returns false, the original file is
                            // uploaded.
                            if (file.length() > 2 * 1024 * 1024) {//图片大于2M就进行压缩
                                if (ImageUtils.compressBitmap(file.getPath(), 2048,
                                        getExternalFilesDir(null).getPath() + "/temp" + i + ".jpg")) {
                                    file = new File(getExternalFilesDir(null).getPath() + "/temp" + i + ".jpg");

                                }
                            }
                            // Each image becomes a "voucher[]" part with its file name URL-encoded
                            // as UTF-8, so "my pic.jpg" is sent as "my+pic.jpg".
                            MultipartBody.Part part = MultipartBody.Part
                                    .createFormData("voucher[]", URLEncoder.encode(file.getName(), "UTF-8"),
                                            RequestBody.create(MediaType.parse("multipart/form-data"), file));
                            parts.add(part);

                        }
                    }
                });
        if (type.equals("ADD_EXP")) {

            RetrofitManager.getInstance().getExpService()
                    .addExp(params, parts)
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseModel>() {
                        @Override
                        public void accept(BaseModel model) {
                            // Both outcomes dismiss the progress first; only code 200 posts the
                            // refresh event and closes the screen.
                            MProgressDialog.dismissProgress();
                            if (model.getCode() == 200) {
                                ToastUtils.showShort(model.getMessage());
                                EventBus.getDefault().post(new AddExpEvent(1));
                                finish();
                            } else {
                                ToastUtils.showShort(model.getMessage());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            MProgressDialog.dismissProgress();
                            Log.i(TAG, "accept: " + throwable.getMessage());
                        }
                    });
        } else {

            // Edit requests also carry the experience id and the ids of removed server images.
            params.put("experienceId", RequestBody.create(MediaType.parse("text/plain"), singleExpBean.getExpId()));
            // List.toString gives "[12, 15]" for ids 12 and 15; trimming the brackets sends "12,
            // 15", and an empty list sends "".
            params.put("voucher_id", RequestBody.create(MediaType.parse("text/plain"), deleteList.toString().substring(1, deleteList.toString().length() - 1)));
            RetrofitManager.getInstance().getExpService()
                    .editExp(params, parts)
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseModel>() {
                        @Override
                        public void accept(BaseModel model) {
                            MProgressDialog.dismissProgress();
                            if (model.getCode() == 200) {
                                ToastUtils.showShort(model.getMessage());
                                EventBus.getDefault().post(new AddExpEvent(1));
                                finish();
                            } else {
                                ToastUtils.showShort(model.getMessage());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            MProgressDialog.dismissProgress();
                            Log.i(TAG, "accept: " + throwable.getMessage());
                        }
                    });
        }

    }


    /**
     * 选择通话时长（分钟）
     */
    private void showChooseDialog() {
        List<String> list = new ArrayList<>();
        list.add("5");
        list.add("8");
        list.add("10");
        list.add("15");
        list.add("20");
        ChooseItemDialog.create(this)
                .setList(list)
                .setTitle("选择分享时间（分钟）")
                .setOnItemClickListener((dialog, item) -> {
                    tvExpTalkTime.setGravity(Gravity.CENTER_HORIZONTAL);
                    tvExpTalkTime.setText(item);
                    tvExpTalkTime.setTextColor(ContextCompat.getColor(AddSingleExpActivity.this, R.color.color_text_2));
                })
                .show();

    }

    /**
     * 选择某天的可通话时间区间
     */
    private void showChooseTimeRangeDialog(int position) {
        new MTimePickerBuilder(this, new MOnTimeSelectListener() {
            @Override
            public void onTimeSelect(int startHour, int startMinute, int endHour, int endMinute) {
                // The end may not come before the start: 09:30 to 09:15 is rejected, while 09:30
                // to 09:30 is accepted.
                if (endHour < startHour) {
                    ToastUtils.showShort("结束时间不能小于起始时间");
                    return;
                }
                if (endHour == startHour && endMinute < startMinute) {
                    ToastUtils.showShort("结束时间不能小于起始时间");
                    return;
                }
                // The "00" pattern pads to two digits, so hour 9 and minute 5 become "09:05".
                DecimalFormat df = new DecimalFormat("00");
                startTime = df.format(startHour) + ":" + df.format(startMinute);
                endTime = df.format(endHour) + ":" + df.format(endMinute);
                // Stored as "start~end", the same form as the row defaults.
                weekList.get(position).setTimeInterval(startTime + "~" + endTime);
                weekSettingAdapter.setList(weekList);
            }
        })
                .isCenterLabel(true)
                .setTitleText("时间选择")
                .setTitleColor(ContextCompat.getColor(this, R.color.color_text_1))
                .setDividerColor(ContextCompat.getColor(this, R.color.color_placeholder))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_text_1))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_text_hint))
                .setContentTextSize(18)
                .setDecorView(decorView)
                .build()
                .show();
    }

    /**
     * 显示城市选择对话框
     */
    private void showPickerView() {
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        CityUtils.initJsonData(AddSingleExpActivity.this);//在子线程加载城市数据
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        OptionsPickerView pvOptions = new OptionsPickerBuilder(AddSingleExpActivity.this, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                String region = CityUtils.getProvincesCityBeanList().get(options1).getName() + ' '
                                        + CityUtils.getCityList().get(options1).get(options2);
                                tvExpRegion.setText(region);

                            }
                        })
                                .setTitleText("城市选择")
                                .setDecorView(decorView)
                                .setDividerColor(ContextCompat.getColor(AddSingleExpActivity.this, R.color.color_placeholder))
                                .setTextColorCenter(ContextCompat.getColor(AddSingleExpActivity.this, R.color.color_text_1))
                                .setTextColorOut(ContextCompat.getColor(AddSingleExpActivity.this, R.color.color_text_hint))
                                .setContentTextSize(18)
                                .build();

                        pvOptions.setPicker(CityUtils.getProvincesCityBeanList(), CityUtils.getCityList());
                        pvOptions.show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.soldelor.ask.fileprovider"))
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(5 - imgList.size())
                .showSingleMediaType(true)
                .autoHideToolbarOnSingleTap(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.8f)
                .imageEngine(new GlideEngine())
                .showPreview(true)
                .forResult(2);
    }

    /**
     * A null bean means the add tile was tapped; otherwise the image opens in ExpImgActivity under
     * request code 9, with a shared-element transition named "iv_exp_img" on API 21 and up.
     */
    @Override
    public void onClickCallBack(int position, ImgBean imgBean, View startView) {
        // Saved so onActivityResult can refresh the tapped cell.
        this.position = position;
        if (imgBean == null) {
            openAlbum();
        } else {
            //跳转图片预览
            Intent intent = new Intent(this, ExpImgActivity.class);
            intent.putExtra("IMG_BEAN", new Gson().toJson(imgBean));
            if (Build.VERSION.SDK_INT > 20) {
                ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(this, startView, "iv_exp_img");
                startActivityForResult(intent, 9, activityOptions.toBundle());

            } else {
                startActivityForResult(intent, 9);
            }
        }
    }

    @Override
    public void onDeleteCallBack(String id) {
        Log.i(TAG, "onDeleteCallBack: " + id);
        deleteList.add(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK, from the gallery or the preview, refreshes the cell last tapped in
            // onClickCallBack.
            adapter.notifyItemChanged(position);
            if (requestCode == 2) {
                List<String> paths = Matisse.obtainPathResult(data);
                if (paths != null) {
                    for (String path : paths) {
                        // Each picked path is used as both the small and big image; submitExp
                        // later reads the small path as the file to upload.
                        ImgBean imgBean = new ImgBean();
                        imgBean.setSmall(path);
                        imgBean.setBig(path);
                        imgList.add(imgBean);
                    }
                    adapter.setDataList(imgList);
                }
            }

        }
    }

    @Override
    public void onWeekItemClick(WeekSettingBean bean, int position) {
        // No option is preselected (-1); the first choice marks the day as not callable, the
        // second opens the range picker for that row, and the dialog closes after either.
        new AlertDialog.Builder(this)
                .setTitle("设置")//设置对话框标题

                .setSingleChoiceItems(new String[]{"不可拨打", "设置区间"}, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "onClick: " + which);
                        if (which == 0) {
                            weekList.get(position).setTimeInterval("不可拨打");
                            weekSettingAdapter.setList(weekList);
                        } else {
                            showChooseTimeRangeDialog(position);
                        }
                        dialog.dismiss();
                    }
                })

                .create().show();
    }

}
