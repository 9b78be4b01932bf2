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
import android.widget.TextView;

import com.soldelor.ask.R;
import com.soldelor.ask.activity.BuyCreditActivity;

import java.math.BigDecimal;

/**
 * 学分支付确认框：显示需支付的学分（提问押金、查看答疑、追问）和当前学分余额。
 * {@link #verifyCredits(double, double)} compares the cost with the balance. When the balance
 * covers it, 确定 closes the dialog and calls the {@link OnConfirmCallback}. When it is short, the
 * dialog says so, the callback is never called and the confirm button becomes 购买学分, which opens
 * the credit shop instead. The charge itself is made by the server.
 */
public class MCreditAlertDialog extends Dialog {

    /** Called after the user confirmed a cost the balance covers; the dialog is already dismissed. */
    public interface OnConfirmCallback {
        void onConfirm(MCreditAlertDialog dialog);
    }

    private String content;
    private boolean verified;
    private double needCredits;
    private double currentCredits;
    private OnConfirmCallback onConfirmCallback;
    /** The context given to create(); getContext() is a theme wrapper around it. */
    private final Context hostContext;

    private MCreditAlertDialog(Context context) {
        super(context);
        this.hostContext = context;
    }

    public static MCreditAlertDialog create(Context context) {
        return new MCreditAlertDialog(context);
    }

    public MCreditAlertDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * @param needCredits    学分 the action costs
     * @param currentCredits the user's credit balance
     */
    public MCreditAlertDialog verifyCredits(double needCredits, double currentCredits) {
        this.verified = true;
        this.needCredits = needCredits;
        this.currentCredits = currentCredits;
        return this;
    }

    public MCreditAlertDialog setOnConfirmCallback(OnConfirmCallback onConfirmCallback) {
        this.onConfirmCallback = onConfirmCallback;
        return this;
    }

    private boolean isCreditEnough() {
        return !verified || currentCredits >= needCredits;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_m_credit_alert);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView tvContent = findViewById(R.id.credit_tv_content);
        TextView tvBalance = findViewById(R.id.credit_tv_balance);
        TextView tvShort = findViewById(R.id.credit_tv_short);
        TextView tvConfirm = findViewById(R.id.credit_tv_confirm);
        tvContent.setText(content == null ? "" : content);

        final boolean enough = isCreditEnough();
        if (verified) {
            tvBalance.setVisibility(View.VISIBLE);
            tvBalance.setText("需支付" + format(needCredits) + "学分，当前剩余" + format(currentCredits) + "学分");
        }
        if (!enough) {
            tvShort.setVisibility(View.VISIBLE);
            tvShort.setText("学分不足，还差" + format(needCredits - currentCredits) + "学分，请先购买学分");
            tvConfirm.setText("购买学分");
        }

        findViewById(R.id.credit_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (enough) {
                    if (onConfirmCallback != null) {
                        onConfirmCallback.onConfirm(MCreditAlertDialog.this);
                    }
                } else {
                    Context context = hostContext;
                    Intent intent = new Intent(context, BuyCreditActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    /** 1.0 → "1", 2.5 → "2.5", without float noise such as 0.30000000000000004. */
    private static String format(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
