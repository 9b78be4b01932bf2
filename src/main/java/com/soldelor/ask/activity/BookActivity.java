/*
 * Shows the books of one course in a paged, pull-to-refresh list and lets a user open a book or
 * pay to subscribe to it. getBookList sends the page and curriculum_id, plus token and userId when
 * logged in. It either replaces or extends bookBeanList, depending on the page and isLoadMore
 * fields that onRefresh and onLoadMore set. A subscribe click shows a popup whose pay action calls
 * pay, which gets payment data from the server and hands it to WXPay; the result comes back as a
 * WXPayResultEvent over EventBus, so the activity registers in onCreate and unregisters in
 * onDestroy. A static helper also formats the SHA-1 fingerprint of the app's signing certificate.
 */
package com.soldelor.ask.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.BookAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.BookBean;
import com.soldelor.ask.bean.WXPayBean;
import com.soldelor.ask.event.LogoutEvent;
import com.soldelor.ask.event.WXPayResultEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.BookSubscribePop;
import com.soldelor.ask.widget.MAlertDialog;
import com.maning.mndialoglibrary.MProgressDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程书籍页面
 */
public class BookActivity extends BaseActivity implements OnRefreshListener,
        OnRefreshLoadMoreListener, BookAdapter.OnBookItemClickListener {

    private static final String TAG = "zhp.Book";
    @BindView(R.id.rv_book)
    RecyclerView rvBook;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Course id taken from the CURRICULUM_ID extra; sent as curriculum_id with every list request.
     */
    private String curriculumId;
    private BookAdapter bookAdapter;
    /**
     * Backing list shared with bookAdapter; getBookList clears it on a refresh, appends to it on a
     * load-more, then hands it back to the adapter.
     */
    private List<BookBean> bookBeanList;
    private BookSubscribePop bookSubscribePop;
    /**
     * True while the pending request is a load-more; decides whether results replace or extend the
     * list and whether page is rolled back on failure.
     */
    private boolean isLoadMore;
    /**
     * One-based page number sent with each request; reset to 1 by onRefresh and incremented before
     * each load-more.
     */
    private int page = 1;
    private IWXAPI wxApi;
    /**
     * Book last chosen for subscribing; kept so the result popup in onEventReceive can show the
     * same book.
     */
    private BookBean bookBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        // 注册EventBus监听对象
        EventBus.getDefault().register(this);
        // Views must be bound before init, which uses rvBook, refreshLayout and the inherited
        // title view.
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        curriculumId = getIntent().getStringExtra("CURRICULUM_ID");
        tvTitle.setText("课程书籍");
        refreshLayout.setOnRefreshLoadMoreListener(this);
        bookBeanList = new ArrayList<>();
        bookAdapter = new BookAdapter(this);
        // The adapter holds the same list instance that getBookList later fills, so later updates
        // go through this one list.
        bookAdapter.setList(bookBeanList);
        bookAdapter.setListener(this);
        rvBook.setLayoutManager(new LinearLayoutManager(this));
        rvBook.setAdapter(bookAdapter);

        // The first load runs with page 1 and isLoadMore false, so it behaves like a refresh.
        getBookList();
    }

    private void getBookList() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Guests still get the list; token and userId are added only for a logged-in user.
        if (App.isLogin()) {
            params.put("token", App.getUserInfo().getToken());
            params.put("userId", App.getUserInfo().getUserId());
        }
        // The page travels as a string, e.g. page 3 is sent as "3".
        params.put("page", "" + page);
        params.put("curriculum_id", curriculumId);
        RetrofitManager.getInstance().getMainService()
                .getBookList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // On a refresh the old rows are dropped before the response code is checked; a
                    // load-more keeps them and appends.
                    if (!isLoadMore) {
                        bookBeanList.clear();
                    }
                    if (model.getCode() == 200) {
                        List<BookBean> list = model.getData();
                        bookBeanList.addAll(list);
                        // A full page of 10 rows means more may follow, so noMoreData is false;
                        // e.g. 7 rows sets noMoreData true and stops further load-more.
                        if (list.size() == 10) {
                            refreshLayout.finishLoadMore(200, true, false);
                        } else {
                            refreshLayout.finishLoadMore(200, true, true);
                        }
                        bookAdapter.setList(bookBeanList);
                    } else {
                        // When the server message is the session-expired text, a LogoutEvent is
                        // broadcast before the message is shown.
                        if ("用户身份失效，请重新登录".equals(model.getMessage())) {
                            EventBus.getDefault().post(new LogoutEvent());
                        }
                        ToastUtils.showShort(model.getMessage());
                    }
                    // The refresh indicator ends as successful for any server code; only a thrown
                    // error reaches the handler below.
                    refreshLayout.finishRefresh(200, true);
                }, throwable -> {
                    // The failed page is asked again on the next load-more.
                    if (isLoadMore) page--;
                    // Both indicators end as failed, and noMoreData false keeps load-more enabled
                    // so the page can be tried again.
                    refreshLayout.finishRefresh(200, false);
                    refreshLayout.finishLoadMore(200, false, false);
                    ToastUtils.showShort("网络错误");
                });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts over from the first page; because isLoadMore is false, the response handler
        // clears the list before adding rows.
        page = 1;
        isLoadMore = false;
        getBookList();
        // The indicator is scheduled to close 200 ms later whatever the request does; the response
        // handler closes it again with its own success flag.
        refreshLayout.finishRefresh(200);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is bumped before the request so getBookList asks for the next page; its error
        // handler decrements it again.
        isLoadMore = true;
        page++;
        getBookList();
        refreshLayout.finishLoadMore(200, true, false);
    }

    /**
     * 获取签名的 SHA1 指纹
     *
     * @param context context
     * @return sign
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        //获取包管理器
        PackageManager pm = context.getPackageManager();
        //获取当前包名
        String packageName = context.getPackageName();
        //返回包括在包中的签名信息
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            //获得包的所有内容信息类
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //签名信息
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature is used; its bytes are parsed below as an X.509 certificate.
        byte[] cert = signatures[0].toByteArray();

        InputStream input = new ByteArrayInputStream(cert);
        //证书工厂类
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        //X509 证书，X.509 是一种非常通用的证书格式
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        // Stays null if SHA-1 is unavailable or the certificate cannot be encoded, and that null
        // is what gets returned.
        String hexString = null;
        try {
            //摘要算法的类，这里使用 SHA1
            MessageDigest md = MessageDigest.getInstance("SHA1");
            //获得证书摘要
            byte[] publicKey = md.digest(c.getEncoded());
            //字节到十六进制的格式转换
            hexString = byte2HexFormatted(publicKey);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Formats bytes as uppercase two-digit hex joined by colons. Integer.toHexString sign-extends
     * negative bytes, so -85 gives "ffffffab", which is cut to its last two characters, "AB"; 5
     * gives "5", padded to "05". So {-85, 5} becomes "AB:05", and an empty array gives an empty
     * string.
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            // A colon follows every byte except the last.
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * Guests get a dialog whose confirm opens LoginActivity, and nothing else happens. Logged-in
     * users open BookPagesActivity, which reads the id back from the BOOK_ID extra.
     */
    @Override
    public void onBookItemClick(String bookId) {
        if (!App.isLogin()) {
            MAlertDialog.create(this)
                    .setOnConfirmCallback(dialog -> startActivity(new Intent(this, LoginActivity.class)))
                    .show();
            return;
        }

        Intent intent = new Intent(BookActivity.this, BookPagesActivity.class);
        intent.putExtra("BOOK_ID", bookId);
        startActivity(intent);
    }

    private byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * bookBean is stored before the login check, so it is set even when the user is sent to log
     * in; logged-in users get the subscribe popup, whose pay button calls pay with the book id.
     */
    @Override
    public void onSubscribeClick(BookBean bookBean) {
        this.bookBean = bookBean;
        if (!App.isLogin()) {
            MAlertDialog.create(this)
                    .setOnConfirmCallback(dialog -> startActivity(new Intent(this, LoginActivity.class)))
                    .show();
            return;
        }

        BookSubscribePop.create(this)
                .setBookInfo(bookBean)
                .setOnPayClickListener(this::pay)
                .showPopupWindow();
    }

    /**
     * Asks the server to create a subscription order for the book; pay is reached only through the
     * popup from onSubscribeClick, after its login check, so the user info is read directly.
     */
    private void pay(String bookId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        params.put("book_id", bookId);
        RetrofitManager.getInstance().getMainService()
                .subscribeBook(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    // Code 200 carries the payment parameters; 401 opens FollowWeCatActivity with
                    // request code 7; any other code only shows the server message.
                    if (model.getCode() == 200) {
                        WXPay(model.getData());
                    } else if (model.getCode() == 401) {
                        Intent intent = new Intent(this, FollowWeCatActivity.class);
                        startActivityForResult(intent, 7);
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, t -> {
                    // A failure only closes the progress dialog, with no message to the user.
                    MProgressDialog.dismissProgress();
                });
    }

    /**
     * Builds and sends the payment request off the main thread. Observable.just emits once on an
     * io thread, where the WeChat API object is created, registered with the app id from the
     * server, and sent a PayReq filled from wxPayData.
     */
    private void WXPay(WXPayBean wxPayData) {
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    wxApi = WXAPIFactory.createWXAPI(this, null);
                    wxApi.registerApp(wxPayData.getAppId());

                    PayReq request = new PayReq();
                    request.appId = wxPayData.getAppId();
                    request.partnerId = wxPayData.getPartnerId();
                    request.prepayId = wxPayData.getPrepayId();
                    // packageValue is a fixed literal; every other field comes from the server
                    // response.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = wxPayData.getNonceStr();
                    // The timestamp is turned into the string PayReq expects by concatenating it
                    // with "".
                    request.timeStamp = "" + wxPayData.getTimeStamp();
                    request.sign = wxPayData.getSign();
                    wxApi.sendReq(request);
                });
    }

    /**
     * Delivered by EventBus on the main thread because it shows UI. Both branches reopen the
     * subscribe popup for the book saved in onSubscribeClick, and setPayHint tells the popup the
     * outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(WXPayResultEvent payResultEvent) {
        // Code 0 means success; every other code, including a user cancel, is shown as failure.
        // After success the list is reloaded from the first page, so subscription state
        // refreshes.
        if (payResultEvent.getCode() == 0) {
            BookSubscribePop.create(this)
                    .setBookInfo(bookBean)
                    .setPayHint(true)
                    .showPopupWindow();
            // Reuses onRefresh, which resets to page 1 and also schedules the indicator to close.
            onRefresh(refreshLayout);
            ToastUtils.showShort("支付成功");
        } else {
            BookSubscribePop.create(this)
                    .setBookInfo(bookBean)
                    .setPayHint(false)
                    .showPopupWindow();
            ToastUtils.showShort("支付失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register in onCreate, so no pay results reach this activity
        // once it is destroyed.
        super.onDestroy();
        // 解除注册EventBus
        EventBus.getDefault().unregister(this);
    }
}
