/*
 * Shows a centered, untitled login prompt with two buttons: cancel only closes it, and confirm
 * closes it and starts LoginActivity. The layout is built in onCreate, so it first takes effect
 * when show() is called.
 */
package com.soldelor.ask.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.soldelor.ask.R;
import com.soldelor.ask.activity.LoginActivity;

/**
 * 登录提示框：游客点了需要登录的操作时弹出，“去登录”打开登录页，“以后再说”关闭。
 */
public class LoginDialog extends Dialog {

    /** The context given to create(); getContext() is a theme wrapper around it. */
    private final Context hostContext;

    private LoginDialog(Context context) {
        super(context);
        // Kept so the login screen starts from the caller's context, which decides below whether a
        // new task flag is needed.
        this.hostContext = context;
    }

    public static LoginDialog create(Context context) {
        return new LoginDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        findViewById(R.id.login_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.login_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(hostContext, LoginActivity.class);
                // Starting an Activity from a non-Activity context, such as the application
                // context, requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (!(hostContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                hostContext.startActivity(intent);
            }
        });
    }
}
