/*
 * Stand-in for net.cachapa ExpandableLayout 2.9.x: a frame that shows a share (the expansion, 0 to 1)
 * of its children's height, opening and closing with an animation and reporting each step.
 */
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import net.cachapa.expandablelayout.util.FastOutSlowInInterpolator;

public class ExpandableLayout extends FrameLayout {

    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private int duration = 300;
    private float parallax;
    private float expansion;
    private int state = State.COLLAPSED;
    private Interpolator interpolator = new FastOutSlowInInterpolator();
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        // The attributes are ignored here; the library reads el_duration, el_expanded, el_parallax
        // and android:orientation from them, and can also expand horizontally.
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int fullHeight = getMeasuredHeight();
        // With parallax the content slides up as the frame closes instead of only being cut off.
        float offset = -(1 - expansion) * parallax * fullHeight;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        // The frame stays visible at height 0 when collapsed; the library sets it to GONE then.
        setMeasuredDimension(getMeasuredWidth(), Math.round(fullHeight * expansion));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        bundle.putBoolean("expanded", isExpanded());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        setExpanded(bundle.getBoolean("expanded"));
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setParallax(float parallax) {
        this.parallax = Math.min(1, Math.max(0, parallax));
        requestLayout();
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    /** True when open or opening. */
    public boolean isExpanded() {
        return state == State.EXPANDING || state == State.EXPANDED;
    }

    /** Sets the state at once, without an animation. */
    public void setExpanded(boolean expanded) {
        // The library animates in this one-argument form.
        setExpanded(expanded, false);
    }

    public void toggle() {
        setExpanded(!isExpanded(), true);
    }

    public void expand() {
        expand(true);
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    private void setExpanded(boolean expanded, boolean animate) {
        if (expanded == isExpanded() && (animator == null || !animator.isRunning())) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        final float target = expanded ? 1 : 0;
        if (!animate) {
            setExpansion(target, expanded ? State.EXPANDED : State.COLLAPSED);
            return;
        }
        final int moving = expanded ? State.EXPANDING : State.COLLAPSING;
        state = moving;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> setExpansion((float) animation.getAnimatedValue(), moving));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    setExpansion(target, target == 1 ? State.EXPANDED : State.COLLAPSED);
                }
            }
        });
        animator.start();
    }

    private void setExpansion(float expansion, int state) {
        this.expansion = expansion;
        this.state = state;
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }
}
