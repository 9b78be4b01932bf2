// Stand-in for MNProgressHUD (com.maning.mndialoglibrary, not served by any registry): only the members this app calls.
package com.maning.mndialoglibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a determinate progress bar (0-100) and a message (e.g. a download's percentage).
 * showProgress shows it if needed and updates it; dismiss closes it. Calls from other threads are
 * moved to the main thread.
 */
public class MProgressBarDialog {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView messageView;

    private MProgressBarDialog(Builder builder) {
        this.context = builder.context;
    }

    public void showProgress(final int progress, final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress(progress, message);
                }
            });
            return;
        }
        if (dialog == null && !create()) {
            return;
        }
        progressBar.setProgress(Math.max(0, Math.min(100, progress)));
        messageView.setText(message);
        if (!dialog.isShowing()) {
            Activity activity = MProgressDialog.findActivity(context);
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try {
                dialog.show();
            } catch (RuntimeException ignored) {
                // The activity's window is gone; there is nothing to show the progress on.
            }
        }
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // Its window was already removed together with the activity.
            }
        }
    }

    private boolean create() {
        Activity activity = MProgressDialog.findActivity(context);
        if (activity == null) {
            return false;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setIndeterminate(false);
        panel.addView(progressBar, new LinearLayout.LayoutParams((int) (200 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (12 * density);
        panel.addView(messageView, lp);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        // The back key closes it, as the callers do not dismiss it when a download fails.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return true;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Accepted for the callers' chain; every style is shown as a horizontal bar here. */
        public Builder setStyle(int style) {
            return this;
        }

        public MProgressBarDialog build() {
            return new MProgressBarDialog(this);
        }
    }
}
