/*
 * Lets the user pick one video with Matisse and uploads it through the VOD upload client.
 * onActivityResult takes the file name from each picked path and calls getAuth. getAuth posts the
 * user id, token, title and file name to the service; on code 200 it passes the returned upload
 * auth and address to upload. upload installs the callback, queues the file and starts the client.
 * The auth and address are attached once the client reports the file as started. Only btn_1
 * triggers an action.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.manager.RetrofitManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UploadTestActivity extends AppCompatActivity {
    private static final String TAG = "retro";
    @BindView(R.id.btn_1)
    Button btn1;
    @BindView(R.id.btn_2)
    Button btn2;
    /**
     * Created once in onCreate from the application context and reused across uploads.
     */
    private VODUploadClient uploader;
    /**
     * Paths from the most recent Matisse result.
     */
    private List<String> mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_test);
        ButterKnife.bind(this);
        uploader = new VODUploadClientImpl(getApplicationContext());
    }

    private void getAuth(String filePath, String title, String fileName) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("userId", App.getUserInfo().getUserId());
        map.put("token", App.getUserInfo().getToken());
        map.put("title", title);
        map.put("fileName", fileName);

        RetrofitManager.getInstance().getMyService()
                .getUploadAuth(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Any other code, and any network error, is dropped with no log and no
                    // message.
                    if (model.getCode() == 200) {
                        upload(filePath,title,model.getData().getUploadAuth(),model.getData().getUploadAddress());
                    }
                }, throwable -> {
                });
    }

    private void upload(String path,String title,String auth,String address){
        // init replaces the client's callback on each call, so the callback closes over the auth
        // and address of the file uploaded now.
        uploader.init(new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                super.onUploadSucceed(info);
                Log.i(TAG, "onUploadSucceed: "+info.getFilePath());
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                super.onUploadFailed(info, code, message);
                Log.i(TAG, "onUploadFailed: "+ info.getFilePath());
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                super.onUploadProgress(info, uploadedSize, totalSize);
                Log.i(TAG, "onUploadProgress ------------------ "+ info.getFilePath()+" "+uploadedSize+" "+totalSize);
            }

            @Override
            public void onUploadTokenExpired() {
                super.onUploadTokenExpired();
            }

            @Override
            public void onUploadRetry(String code, String message) {
                super.onUploadRetry(code, message);
            }

            @Override
            public void onUploadRetryResume() {
                super.onUploadRetryResume();
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                super.onUploadStarted(uploadFileInfo);
                Log.i(TAG, "onUploadStarted: ");
                // The auth and address from getAuth are attached here, at the point the client
                // reports this file as started.
                uploader.setUploadAuthAndAddress(uploadFileInfo,auth,address);
            }
        });

        // Only the title is set on the video info; the client reads the file itself from path.
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle(title);
        uploader.addFile(path,vodInfo);
        // start runs after addFile, so the queue already holds the file.
        uploader.start();
    }


    @OnClick({R.id.btn_1, R.id.btn_2})
    public void onViewClicked(View view) {
        // btn_2 is routed to this handler too, but it has no branch.
        if (view.getId() == R.id.btn_1) {
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .countable(true)
                    .theme(R.style.Matisse_Dracula)
                    .maxSelectable(1)// 最多选择数量
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)// 缩略图的比例
                    .imageEngine(new GlideEngine())// 使用的图片加载引擎
                    .showPreview(true)
                    .forResult(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a different result code and is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainPathResult(data);
            for (String path : mSelected) {
                Log.i(TAG, "mSelected: " + path);
                // The last path segment becomes the file name; for example, /sdcard/DCIM/a.mp4
                // gives a.mp4, and a path with no slash gives the whole path.
                String[] split = path.split("/");
                if (split.length > 0) {
                    Log.i(TAG, "name : " + split[split.length - 1]);
                    // Each picked path gets its own auth request and upload; with maxSelectable(1)
                    // that means one.
                    getAuth(path,"测试视频上传",split[split.length-1]);
                }
            }
        }
    }

}
