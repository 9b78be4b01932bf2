/*
 * Entry screen that requests microphone, camera and storage permissions and opens MainActivity
 * once they are granted. onCreate sends initPermission to the main thread through a zero-delay
 * timer. The request result either starts MainActivity and finishes the splash, or shows a dialog.
 * The dialog offers this app's settings page or closes the splash. Returning from settings with
 * request code 1 checks again and repeats the dialog while the check fails.
 */
package com.soldelor.ask.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.soldelor.ask.MainActivity;
import com.soldelor.ask.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * App开始页面
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Kept as a field because onActivityResult reuses it for the recheck after the settings page.
     */
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A zero-millisecond timer runs initPermission on a later main-thread turn, not inside
        // onCreate itself.
        Observable.timer(0, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        initPermission();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i("ProvincesCityBean", "accept: " + throwable.getMessage());
                    }
                });
    }

    /**
     * 显示主页
     */
    private void showMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash, so Back from MainActivity does not return here.
        finish();
    }

    /**
     * 权限申请
     */
    @SuppressLint("CheckResult")
    private void initPermission() {
        rxPermissions = new RxPermissions(this);
        // request emits one combined boolean, which is true only when all three permissions are
        // granted.
        rxPermissions
                .request(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            showMain();
                        } else {
                            showRemindDialog();
                        }
                    }
                });
    }

    /**
     * 权限拒绝，显示提示
     */
    private void showRemindDialog() {
        new AlertDialog.Builder(this)
                .setMessage("当前App需要申请权限,需要打开设置页面么?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //去设置打开权限
                        Intent intent = new Intent();
                        // This is the action string of the app-details settings screen; the
                        // package Uri chooses this app's page.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        //根据包名获取Uri
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Request code 1 is the value onActivityResult matches. The settings
                        // screen returns nothing useful, so the code only rechecks the permission
                        // state.
                        startActivityForResult(intent, 1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtils.showShort("权限被拒绝功能将无法使用");
                        dialog.dismiss();
                        // Declining closes the splash without ever opening MainActivity.
                        finish();
                    }
                })
                .show();
    }

    /**
     * 如果拒绝权限，点击权限后重新检测权限
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Only RECORD_AUDIO decides the outcome here, unlike the three-permission request in
            // initPermission.
            if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                showMain();
            } else {
                showRemindDialog();
            }
        }
    }
}
