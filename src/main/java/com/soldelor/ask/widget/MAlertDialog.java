package com.soldelor.ask.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soldelor.ask.R;

/**
 * 通用确认对话框：标题“提示”、一段内容、取消/确定两个按钮。
 * Built with {@link #create(Context)} and the fluent setters, ended by {@link #show()}. Confirm
 * closes the dialog and then calls the {@link OnConfirmCallback}; cancel only closes it.
 * Without {@link #setContent(String)} the dialog asks the guest to log in: every caller that sets
 * no content is a login gate whose confirm opens the login screen.
 */
public class MAlertDialog extends Dialog {

    /** Called after the user pressed 确定; the dialog is already dismissed. */
    public interface OnConfirmCallback {
        void onConfirm(MAlertDialog dialog);
    }

    private static final String DEFAULT_CONTENT = "您还未登录，是否立即登录？";

    private String content;
    private boolean cancelEnable = true;
    private OnConfirmCallback onConfirmCallback;

    private MAlertDialog(Context context) {
        super(context);
    }

    public static MAlertDialog create(Context context) {
        return new MAlertDialog(context);
    }

    public MAlertDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * false: the dialog can only be left with its two buttons (not with back or a tap outside).
     */
    public MAlertDialog setCancelEnable(boolean cancelEnable) {
        this.cancelEnable = cancelEnable;
        return this;
    }

    public MAlertDialog setOnConfirmCallback(OnConfirmCallback onConfirmCallback) {
        this.onConfirmCallback = onConfirmCallback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_m_alert);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelEnable);
        setCanceledOnTouchOutside(cancelEnable);

        TextView tvContent = findViewById(R.id.alert_tv_content);
        tvContent.setText(TextUtils.isEmpty(content) ? DEFAULT_CONTENT : content);
        findViewById(R.id.alert_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.alert_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmCallback != null) {
                    onConfirmCallback.onConfirm(MAlertDialog.this);
                }
            }
        });
    }
}
