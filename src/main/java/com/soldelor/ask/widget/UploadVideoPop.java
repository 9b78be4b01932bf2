/*
 * Shows upload progress in a full-screen PopupWindow over the Activity's decor view. Each public
 * call that touches the window or its views first checks the thread and, off the main thread,
 * re-posts itself through one shared main-looper Handler, so progress can be fed straight from an
 * upload callback. showPopupWindow() waits until the decor view has a window token, then records
 * it as the anchor and listens for its detach. dismiss() drops that listener and closes the
 * window, and a detach of the anchor calls dismiss() itself.
 */
package com.soldelor.ask.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldelor.ask.R;

import java.util.Locale;

/**
 * 视频上传进度弹窗：居中卡片显示已上传/总大小、百分比进度条和“取消上传”。
 * The screen behind is dimmed and blocked while the pop is shown. {@link #setSize(long, long)}
 * updates the progress; 取消上传 calls the {@link OnCancelClickListener}, and the caller closes
 * the pop with {@link #dismiss()} once the server has been told. Calls from a worker thread are
 * moved to the main thread.
 */
public class UploadVideoPop extends PopupWindow {

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    /**
     * One handler for all instances, bound to the main looper, carries the re-posted calls.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Kept to find the hosting Activity's decor view when the pop is shown.
     */
    private final Context context;
    private final ProgressBar pbProgress;
    private final TextView tvSize;
    private final TextView tvPercent;
    private OnCancelClickListener onCancelClickListener;
    /**
     * The decor view the pop was shown on; set in showAt and cleared in dismiss, so it is non-null
     * exactly while the detach listener is registered.
     */
    private View anchor;
    private final View.OnAttachStateChangeListener anchorDetachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // The screen went away during the upload: do not leave the pop's window behind.
            dismiss();
        }
    };

    /**
     * Not focusable (the final false), so keys such as back still go to the Activity's window
     * while the MATCH_PARENT content covers the screen.
     */
    private UploadVideoPop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_upload_video, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        View root = getContentView();
        pbProgress = root.findViewById(R.id.upload_pb_progress);
        tvSize = root.findViewById(R.id.upload_tv_size);
        tvPercent = root.findViewById(R.id.upload_tv_percent);
        root.findViewById(R.id.upload_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap on 取消上传 does nothing at all.
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClick();
                }
            }
        });
    }

    public static UploadVideoPop create(Context context) {
        return new UploadVideoPop(context);
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    /**
     * @param uploadedSize bytes sent so far
     * @param totalSize    size of the file in bytes
     */
    public void setSize(final long uploadedSize, final long totalSize) {
        // Off the main thread the same arguments are re-posted and applied later on the main
        // thread, in the order they were posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    setSize(uploadedSize, totalSize);
                }
            });
            return;
        }
        // Worked example: 3,145,728 of 10,485,760 bytes gives 314,572,800 / 10,485,760 = 30, so
        // "30%" and "3.00MB/10.00MB". A total of 0 or less leaves 0%, and the clamp shows 100 when
        // the sent count passes the total.
        int percent = 0;
        if (totalSize > 0) {
            percent = (int) Math.max(0, Math.min(100, uploadedSize * 100 / totalSize));
        }
        pbProgress.setProgress(percent);
        tvPercent.setText(percent + "%");
        // Locale.CHINA fixes "." as the decimal point whatever the device language; sizes are
        // divided by 1024 twice, so the unit is 1,048,576 bytes.
        tvSize.setText(String.format(Locale.CHINA, "%.2fMB/%.2fMB",
                uploadedSize / 1024f / 1024f, totalSize / 1024f / 1024f));
    }

    public void showPopupWindow() {
        // Same thread hop as setSize, so the window is only touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow();
                }
            });
            return;
        }
        // Already showing: nothing to do, so repeated calls during an upload add no second window.
        if (isShowing()) {
            return;
        }
        final View decor = findDecorView(context);
        // A context chain with no Activity gives no decor view, and the pop is not shown.
        if (decor == null) {
            return;
        }
        // No window token yet means the decor view is not attached; View.post holds the runnable
        // until it is, and the runnable checks again that it is attached and still not showing.
        if (decor.getWindowToken() == null) {
            decor.post(new Runnable() {
                @Override
                public void run() {
                    if (decor.getWindowToken() != null && !isShowing()) {
                        showAt(decor);
                    }
                }
            });
            return;
        }
        showAt(decor);
    }

    private void showAt(View decor) {
        anchor = decor;
        // Registered before showing, so if the Activity's window goes away the pop closes with it.
        anchor.addOnAttachStateChangeListener(anchorDetachListener);
        showAtLocation(decor, Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        // Same thread hop, so the upload thread may call dismiss() directly.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        // Unhooks first, so a later detach of the old anchor no longer calls back, and a second
        // dismiss() finds nothing to undo.
        if (anchor != null) {
            anchor.removeOnAttachStateChangeListener(anchorDetachListener);
            anchor = null;
        }
        // PopupWindow.dismiss() is reached only while showing, so the detach callback and a
        // caller's dismiss() can both run without closing twice.
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Same context walk as the time picker's, but it returns the whole decor view, which
     * showAtLocation uses as its parent.
     */
    private static View findDecorView(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return ((Activity) c).getWindow().getDecorView();
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
