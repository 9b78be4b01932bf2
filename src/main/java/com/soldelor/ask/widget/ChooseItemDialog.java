/*
 * Shows a centered single-choice dialog with an optional title, a scrolling list of strings and a
 * cancel button. Callers chain create, setList, setTitle and setOnItemClickListener before the
 * first show. The fields are read once, in onCreate, so later setter calls don't reach the views.
 * Picking a row dismisses the dialog first, then passes the dialog and the row's text to the
 * listener.
 */
package com.soldelor.ask.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ChooseItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表对话框：标题下列出字符串，点中一项即关闭并回调该项的文字。
 * The rows are drawn by {@link ChooseItemAdapter}; a long list scrolls inside a capped height.
 */
public class ChooseItemDialog extends Dialog {

    /**
     * Gets the exact string of the chosen row and the dialog, which is already dismissed.
     */
    public interface OnItemClickListener {
        void onItemClick(ChooseItemDialog dialog, String item);
    }

    /** Rows shown before the list starts to scroll. */
    private static final int MAX_VISIBLE_ROWS = 6;
    /**
     * Assumed height of one row, used only to compute the capped list height.
     */
    private static final int ROW_HEIGHT_DP = 48;

    private List<String> list = new ArrayList<>();
    private String title;
    private OnItemClickListener onItemClickListener;

    private ChooseItemDialog(Context context) {
        super(context);
    }

    public static ChooseItemDialog create(Context context) {
        return new ChooseItemDialog(context);
    }

    public ChooseItemDialog setList(List<String> list) {
        // Null becomes an empty list, so onCreate never calls size() on null; a non-null list is
        // kept as given.
        this.list = list == null ? new ArrayList<String>() : list;
        return this;
    }

    /**
     * Overloads Dialog.setTitle with a String and only stores the text for the layout's own title
     * view; a null or empty title hides that view.
     */
    public ChooseItemDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ChooseItemDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_item);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView tvTitle = findViewById(R.id.choose_tv_title);
        if (title == null || title.isEmpty()) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        RecyclerView rvItems = findViewById(R.id.choose_rv_items);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        // With more than 6 items the list is capped at 48 × 6 + 24 = 312 dp, so half a row peeks
        // out and hints at scrolling; 6 or fewer keep the layout's own height.
        if (list.size() > MAX_VISIBLE_ROWS) {
            ViewGroup.LayoutParams params = rvItems.getLayoutParams();
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    ROW_HEIGHT_DP * MAX_VISIBLE_ROWS + ROW_HEIGHT_DP / 2,
                    getContext().getResources().getDisplayMetrics());
            rvItems.setLayoutParams(params);
        }
        ChooseItemAdapter adapter = new ChooseItemAdapter(getContext());
        adapter.setOnItemClickListener(new ChooseItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // Dismissing first means the listener may safely show another dialog.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(ChooseItemDialog.this, item);
                }
            }
        });
        rvItems.setAdapter(adapter);
        adapter.setList(list);

        findViewById(R.id.choose_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
