/*
 * Shows a Material bottom sheet that builds one tappable row per string when it is created, with a
 * fixed cancel button below. Callers set the data and listener before the first show; the rows are
 * added in onCreate, so a later setData call doesn't change a sheet already built. A tap dismisses
 * the sheet and then reports that row's index in the array.
 */
package com.soldelor.ask.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soldelor.ask.R;

/**
 * 底部选项菜单：从屏幕底部升起，列出 {@link #setData(String[])} 的各项和“取消”。
 * Tapping an option closes the sheet and reports the option's index in the array.
 */
public class MBottomSheetDialog extends BottomSheetDialog {

    /**
     * position is the index of the tapped row in the array given to setData.
     */
    public interface OnItemClickListener {
        void onItemClick(MBottomSheetDialog dialog, int position);
    }

    private String[] data = new String[0];
    private OnItemClickListener onItemClickListener;

    private MBottomSheetDialog(Context context) {
        super(context);
    }

    public static MBottomSheetDialog create(Context context) {
        return new MBottomSheetDialog(context);
    }

    public MBottomSheetDialog setData(String[] data) {
        // Null becomes an empty array, which leaves just the cancel button.
        this.data = data == null ? new String[0] : data;
        return this;
    }

    public MBottomSheetDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_m_bottom_sheet);

        LinearLayout llItems = findViewById(R.id.sheet_ll_items);
        for (int i = 0; i < data.length; i++) {
            // Each row after the first gets a divider above it, so n items get n − 1 dividers; for
            // example, 3 items get 2.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                // Half a dp truncates to 0 pixels at densities below 2 (0.75 at density 1.5), so
                // max keeps the divider at least 1 pixel tall.
                llItems.addView(divider, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));
            }
            TextView tvItem = new TextView(getContext());
            tvItem.setText(data[i]);
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setTextColor(Color.parseColor("#333333"));
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The loop index is copied into a final local so each row's click listener reports its
            // own index.
            final int position = i;
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(MBottomSheetDialog.this, position);
                    }
                }
            });
            llItems.addView(tvItem, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp(52)));
        }

        findViewById(R.id.sheet_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Let the sheet's rounded top corners show instead of the container's plain background.
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The cast truncates toward zero; for example, 52 dp at density 2.75 is 143 pixels.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
