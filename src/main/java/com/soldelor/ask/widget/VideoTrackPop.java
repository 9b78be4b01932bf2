/*
 * Lists a video's quality tracks in a focusable full-screen PopupWindow whose rows are built in
 * code. setList and setOnPopItemClickListener return this for chaining. showPopupWindow() rebuilds
 * the rows from the current list on every call and then shows the window over the Activity's decor
 * view. A row's click closes the window before handing its VideoTrackInfo to the listener.
 */
package com.soldelor.ask.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldelor.ask.R;
import com.soldelor.ask.bean.VideoTrackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 清晰度选择弹窗：在播放画面右侧列出视频的各个清晰度，点中一项即关闭并回调该项。
 * A tap anywhere else closes the list without a choice.
 */
public class VideoTrackPop extends PopupWindow {

    public interface OnPopItemClickListener {
        void onPopItemClick(VideoTrackInfo bean);
    }

    /**
     * Used both to build the rows and to find the Activity to show over.
     */
    private final Context context;
    /**
     * Never null: it starts empty and setList swaps null for an empty list, so showPopupWindow can
     * call isEmpty and size directly.
     */
    private List<VideoTrackInfo> list = new ArrayList<>();
    private OnPopItemClickListener onPopItemClickListener;

    /**
     * Focusable (the final true) with a background drawable set lets the back key close the
     * window; outside touches are allowed to dismiss it as well.
     */
    private VideoTrackPop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_video_track, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Rows have their own click listeners and take their clicks, so only taps on the rest of
        // the content view reach this one.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static VideoTrackPop create(Context context) {
        return new VideoTrackPop(context);
    }

    public VideoTrackPop setList(List<VideoTrackInfo> list) {
        // A null list is kept as an empty one, which shows the 暂无可选清晰度 row.
        this.list = list == null ? new ArrayList<VideoTrackInfo>() : list;
        return this;
    }

    public VideoTrackPop setOnPopItemClickListener(OnPopItemClickListener onPopItemClickListener) {
        this.onPopItemClickListener = onPopItemClickListener;
        return this;
    }

    public void showPopupWindow() {
        LinearLayout llItems = getContentView().findViewById(R.id.track_ll_items);
        // Rows from an earlier show are removed first, so showing again lists each track once.
        llItems.removeAllViews();
        if (list.isEmpty()) {
            // The placeholder row gets no click listener, and its white text at 0x99 alpha is
            // dimmer than the real rows.
            TextView tvEmpty = newRow("暂无可选清晰度");
            tvEmpty.setTextColor(Color.parseColor("#99FFFFFF"));
            llItems.addView(tvEmpty);
        }
        for (int i = 0; i < list.size(); i++) {
            // Final copy so each row's listener reports its own item.
            final VideoTrackInfo bean = list.get(i);
            String title = bean.getTitle();
            // Titles are trimmed; a null or blank one is replaced by a 1-based number, so an
            // untitled third track reads 清晰度3.
            TextView tvItem = newRow(title == null || title.trim().isEmpty()
                    ? "清晰度" + (i + 1) : title.trim());
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the window is gone by the time the listener runs.
                    dismiss();
                    if (onPopItemClickListener != null) {
                        onPopItemClickListener.onPopItemClick(bean);
                    }
                }
            });
            llItems.addView(tvItem);
        }

        View decor = findDecorView(context);
        // When the decor view is not attached the rows are built but nothing is shown, and there
        // is no retry.
        if (decor != null && decor.getWindowToken() != null) {
            // NO_GRAVITY at 0,0 places the full-size window at the top-left, covering the screen.
            showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private TextView newRow(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 44 dp converted to pixels for the current density; at density 3.0 that is 132 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                context.getResources().getDisplayMetrics());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return tv;
    }

    /**
     * Returns the Activity's decor view, or null for a context chain without an Activity.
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
