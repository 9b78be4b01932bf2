// Stand-in for WheelView 4.1.x (com.contrarywind, not served by any registry): only the members this app calls.
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

import java.util.Locale;

/**
 * A vertical wheel: draws the adapter's rows around the selected one, is dragged or flung with a
 * finger (or a tap on a row above/below the centre), snaps to the nearest row and then reports the
 * new row to the OnItemSelectedListener. setCurrentItem selects a row without reporting it.
 */
public class WheelView extends View {

    /** FILL draws the two divider lines across the whole width, WRAP only around the centre text. */
    public enum DividerType {
        FILL, WRAP
    }

    /** Rows drawn: the centre row and three on each side. */
    private static final int VISIBLE_ITEMS = 7;
    /** How far a fling keeps going, in seconds of the release speed. */
    private static final float FLING_SECONDS = 0.25f;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    /** Row index shown at the centre, fractional while dragging or animating (unwrapped if cyclic). */
    private float position;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int gravity = Gravity.CENTER;
    private float lineSpacingMultiplier = 1.6f;
    private DividerType dividerType = DividerType.FILL;
    private boolean cyclic;
    private String label;
    private boolean centerLabel = true;

    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private float downY;
    private float downPosition;
    private boolean dragged;
    private final int touchSlop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        // Only the View attributes are read from attrs in this stub, while the library's WheelView
        // also reads its own styled XML attributes, such as gravity and colours, so those
        // attributes have no effect here and only the setters below change the look.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setTextSize(20);
        paintOuter.setColor(0xFFA8A8A8);
        paintCenter.setColor(0xFF2A2A2A);
        paintDivider.setColor(0xFFD5D5D5);
        paintDivider.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        cancelAnimation();
        currentItem = clamp(currentItem);
        position = currentItem;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        cancelAnimation();
        this.currentItem = clamp(currentItem);
        position = this.currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return clamp(currentItem);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        if (size > 0) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
            paintOuter.setTextSize(px);
            paintCenter.setTextSize(px);
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorOut(int textColorOut) {
        paintOuter.setColor(textColorOut);
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        paintCenter.setColor(textColorCenter);
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        paintDivider.setColor(dividerColor);
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        if (dividerType != null) {
            this.dividerType = dividerType;
            invalidate();
        }
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier > 0) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
            invalidate();
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Gravity.LEFT / RIGHT / CENTER of the text inside the wheel. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /** Unit text drawn after the row text, e.g. "时". */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    /** true: the label is drawn only next to the centre row; false: after every row. */
    public void isCenterLabel(boolean isCenterLabel) {
        this.centerLabel = isCenterLabel;
        invalidate();
    }

    // ---- layout and drawing ----

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int index) {
        int n = count();
        if (n == 0) {
            return 0;
        }
        return Math.max(0, Math.min(n - 1, index));
    }

    private int wrap(int index) {
        int n = count();
        return ((index % n) + n) % n;
    }

    private String textAt(int index) {
        Object item = adapter.getItem(index);
        if (item == null) {
            return "";
        }
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        if (item instanceof Integer) {
            // Numbers are shown with two digits, so hour 9 reads "09".
            return String.format(Locale.US, "%02d", (Integer) item);
        }
        return item.toString();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        // Some environments report empty font metrics; the text size is then the text height.
        float textHeight = Math.max(fm.descent - fm.ascent, paintCenter.getTextSize());
        return textHeight * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        for (int i = 0; i < count(); i++) {
            maxText = Math.max(maxText, paintCenter.measureText(textAt(i)));
        }
        if (label != null) {
            maxText += paintCenter.measureText(label);
        }
        int wantW = (int) Math.ceil(maxText) + getPaddingLeft() + getPaddingRight()
                + (int) (16 * getResources().getDisplayMetrics().density);
        int wantH = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        int n = count();
        float centerTextWidth = 0;
        if (n > 0) {
            int base = (int) Math.floor(position);
            float frac = position - base;
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int k = -half; k <= half; k++) {
                int row = base + k;
                int index;
                if (cyclic) {
                    index = wrap(row);
                } else if (row < 0 || row >= n) {
                    continue;
                } else {
                    index = row;
                }
                float offset = (k - frac) * h;
                boolean isCenter = Math.abs(offset) < h / 2f;
                Paint paint = isCenter ? paintCenter : paintOuter;
                String text = textAt(index);
                if (label != null && (!centerLabel)) {
                    text = text + label;
                }
                float textWidth = paint.measureText(text);
                float labelWidth = (label != null && centerLabel) ? paint.measureText(label) : 0;
                float x = textX(textWidth + labelWidth);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float baseline = centerY + offset - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(text, x, baseline, paint);
                if (isCenter) {
                    centerTextWidth = textWidth + labelWidth;
                    if (label != null && centerLabel) {
                        canvas.drawText(label, x + textWidth, baseline, paint);
                    }
                }
            }
        }
        float top = centerY - h / 2f;
        float bottom = centerY + h / 2f;
        float left = 0;
        float right = getWidth();
        if (dividerType == DividerType.WRAP && centerTextWidth > 0) {
            float pad = 8 * getResources().getDisplayMetrics().density;
            left = Math.max(0, textX(centerTextWidth) - pad);
            right = Math.min(getWidth(), textX(centerTextWidth) + centerTextWidth + pad);
        }
        canvas.drawLine(left, top, right, top, paintDivider);
        canvas.drawLine(left, bottom, right, bottom, paintDivider);
    }

    private float textX(float textWidth) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            return getPaddingLeft();
        }
        if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            return getWidth() - getPaddingRight() - textWidth;
        }
        return (getWidth() - textWidth) / 2f;
    }

    // ---- touch, fling and snapping ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0 || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                downY = event.getY();
                downPosition = position;
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    position = limit(downPosition - dy / h);
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float target;
                if (!dragged && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap on a row above or below the centre scrolls that row into the centre.
                    target = Math.round(position + (event.getY() - getHeight() / 2f) / h);
                } else {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    target = Math.round(position - velocity * FLING_SECONDS / h);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                smoothScrollTo(limit(target));
                return true;
            }
            default:
                return true;
        }
    }

    private float limit(float p) {
        if (cyclic) {
            return p;
        }
        return Math.max(0, Math.min(count() - 1, p));
    }

    private void smoothScrollTo(final float target) {
        cancelAnimation();
        long duration = Math.min(600, 150 + (long) (Math.abs(target - position) * 40));
        final ValueAnimator anim = ValueAnimator.ofFloat(position, target);
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                position = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (animator == anim) {
                    animator = null;
                }
                if (!cancelled) {
                    settle(Math.round(target));
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator a = animator;
            animator = null;
            a.cancel();
        }
    }

    private void settle(int row) {
        if (count() == 0) {
            return;
        }
        int index = cyclic ? wrap(row) : clamp(row);
        position = index;
        boolean changed = index != currentItem;
        currentItem = index;
        invalidate();
        if (changed && onItemSelectedListener != null) {
            // This stub calls the listener at once, on the main thread, when the snap animation
            // ends; the library's WheelView posts the call to run a short time later.
            onItemSelectedListener.onItemSelected(index);
        }
    }
}
