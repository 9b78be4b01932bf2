/*
 * Shows a full-screen pop whose panel sits at the bottom of the Activity window, showing a book's
 * details and a pay button. The same pop is shown again later to display a payment result. Callers
 * chain create, setBookInfo, an optional setPayHint and setOnPayClickListener, then call
 * showPopupWindow. The views are filled from these fields only inside showPopupWindow, so setters
 * called afterwards change nothing on screen until it is shown again. bindViews picks one of three
 * states from payHint: null means purchase, true means success, false means failure. Each pay tap
 * dismisses the pop before handing the book id to the listener.
 */
package com.soldelor.ask.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldelor.ask.R;
import com.soldelor.ask.bean.BookBean;

/**
 * 书籍订阅弹窗：从底部升起，显示书名、教师、价格和“微信支付”按钮；支付结果回来后再弹一次，
 * 用 {@link #setPayHint(boolean)} 显示成功或失败提示。
 * The pay button hands the book id to the {@link OnPayClickListener} (which starts the WeChat
 * payment) and closes the pop. The purchase itself is granted by the server only.
 */
public class BookSubscribePop extends PopupWindow {

    /**
     * Receives the id of the book whose pay button was tapped; by then the pop has already been
     * dismissed.
     */
    public interface OnPayClickListener {
        void onPayClick(String bookId);
    }

    /**
     * A book whose status equals this gets a disabled 暂不可订阅 button instead of a pay button, but
     * only while no pay hint is set.
     */
    private static final int STATUS_NOT_SUBSCRIBABLE = 0;

    private final Context context;
    private BookBean bookBean;
    /** null until a payment result is known; then true = paid, false = failed. */
    private Boolean payHint;
    private OnPayClickListener onPayClickListener;

    /**
     * The content fills the window in both directions and the pop is focusable, so the area around
     * the panel belongs to the pop and the back key can close it; the transparent background
     * drawable lets outside touches dismiss it as well.
     */
    private BookSubscribePop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_book_subscribe, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View root = getContentView();
        // A tap on the dimmed area above the panel closes the pop; the panel itself eats its taps.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.subscribe_tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The constructor is private, so every pop is built here; it must be configured and then shown
     * with showPopupWindow, not with the inherited show methods, which would skip bindViews.
     */
    public static BookSubscribePop create(Context context) {
        return new BookSubscribePop(context);
    }

    /**
     * Only stores the book; a null book hides the book block and leaves the pay text without a
     * price.
     */
    public BookSubscribePop setBookInfo(BookBean bookBean) {
        this.bookBean = bookBean;
        return this;
    }

    /**
     * @param success true after a successful payment, false after a failed or cancelled one
     */
    public BookSubscribePop setPayHint(boolean success) {
        // Once set, the hint cannot return to null on this instance, so the plain purchase state
        // needs a fresh pop.
        this.payHint = success;
        return this;
    }

    public BookSubscribePop setOnPayClickListener(OnPayClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
        return this;
    }

    /**
     * Binds the views first, then anchors at the bottom of the Activity's decor view; when no
     * Activity can be found behind the context, nothing is shown and no error is raised.
     */
    public void showPopupWindow() {
        bindViews();
        final View anchor = findDecorView(context);
        if (anchor == null) {
            return;
        }
        // showAtLocation needs the anchor's window token, which a decor view not yet attached does
        // not have, so the show is tried once more from the view's message queue.
        if (anchor.getWindowToken() != null) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } else {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    // The re-check skips the show if the view is still detached or the pop became
                    // visible in the meantime.
                    if (anchor.getWindowToken() != null && !isShowing()) {
                        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                    }
                }
            });
        }
    }

    private void bindViews() {
        View root = getContentView();
        View llBook = root.findViewById(R.id.subscribe_ll_book);
        ImageView ivBook = root.findViewById(R.id.subscribe_iv_book);
        TextView tvName = root.findViewById(R.id.subscribe_tv_name);
        TextView tvTeacher = root.findViewById(R.id.subscribe_tv_teacher);
        TextView tvPrice = root.findViewById(R.id.subscribe_tv_price);
        TextView tvWay = root.findViewById(R.id.subscribe_tv_way);
        TextView tvHint = root.findViewById(R.id.subscribe_tv_hint);
        TextView tvPay = root.findViewById(R.id.subscribe_tv_pay);

        if (bookBean != null) {
            llBook.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(bookBean.getPic())
                    .centerCrop()
                    .placeholder(R.drawable.ic_placeholder)
                    .into(ivBook);
            // For example, name "Java" and code "B01" give "Java（B01）".
            tvName.setText(bookBean.getName() + "（" + bookBean.getCode() + "）");
            tvTeacher.setText("教师: " + bookBean.getTeacher());
            tvPrice.setText("¥" + bookBean.getPrice());
        } else {
            llBook.setVisibility(View.GONE);
        }

        // For example, price 29.9 gives " ¥29.9", so the button reads "微信支付 ¥29.9"; without a book
        // the suffix is empty.
        final String price = bookBean == null ? "" : " ¥" + bookBean.getPrice();
        if (payHint == null) {
            tvHint.setVisibility(View.GONE);
            tvWay.setVisibility(View.VISIBLE);
            if (bookBean != null && bookBean.getStatus() == STATUS_NOT_SUBSCRIBABLE) {
                tvPay.setText("暂不可订阅");
                tvPay.setEnabled(false);
            } else {
                tvPay.setText("微信支付" + price);
                tvPay.setEnabled(true);
                tvPay.setOnClickListener(payClick());
            }
        } else if (payHint) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setTextColor(Color.parseColor("#2DB36B"));
            tvHint.setText("支付成功，您已成功订阅本书");
            tvWay.setVisibility(View.GONE);
            tvPay.setText("完成");
            tvPay.setEnabled(true);
            tvPay.setOnClickListener(dismissClick());
        } else {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setTextColor(Color.parseColor("#F24B4B"));
            tvHint.setText("支付失败，订阅未完成");
            tvWay.setVisibility(View.VISIBLE);
            tvPay.setEnabled(true);
            // A retry is offered only when a listener and a book are both present; otherwise the
            // failure state just offers 知道了 to close.
            if (onPayClickListener != null && bookBean != null) {
                tvPay.setText("重新支付" + price);
                tvPay.setOnClickListener(payClick());
            } else {
                tvPay.setText("知道了");
                tvPay.setOnClickListener(dismissClick());
            }
        }
    }

    /**
     * Dismisses before calling the listener, so the pop is gone when payment starts; without a
     * listener or a book, the tap only closes it.
     */
    private View.OnClickListener payClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPayClickListener != null && bookBean != null) {
                    onPayClickListener.onPayClick(bookBean.getBookId());
                }
            }
        };
    }

    private View.OnClickListener dismissClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    /**
     * Walks down the ContextWrapper chain until it reaches an Activity, which is itself a wrapper
     * and so is checked inside the loop. An application context, or any base context that is not a
     * wrapper, ends the walk with null.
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
