/*
 * Slides a content view left over an action view by finger and by animation. Touches go through
 * onInterceptTouchEvent and onTouchEvent, which start a drag only on a mostly sideways move past
 * the touch slop; each move shifts frontLeft, which setFrontLeft clamps and layoutChildren turns
 * into child positions. On release settleTo animates frontLeft to the open or closed end, and
 * changeState reports the result to the listener. The state field goes to dragging when a drag
 * starts and back to open or closed when a settle finishes, and it decides which start callback a
 * drag fires.
 */
package com.raldeno.appwaiter.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A row that slides open sideways: the first child is the action view (e.g. a delete button) kept
 * behind the right edge, the second child is the content. Dragging the content to the left pulls
 * the action view in; on release the row settles open when more than half of the action view
 * shows, else closed.
 */
public class SwipeLayout extends FrameLayout {

    /** Reports the drags and the settled states of the row. */
    public interface OnDragStateChangeListener {
        void onDragging();

        void onStartOpen(SwipeLayout mSwipeLayout);

        void onStartClose(SwipeLayout mSwipeLayout);

        void onOpen(SwipeLayout mSwipeLayout);

        void onClose(SwipeLayout mSwipeLayout);
    }

    /**
     * STATE_DRAGGING also covers the time a release animation runs, because state changes again
     * only when the settle finishes.
     */
    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;
    private static final int STATE_DRAGGING = 2;
    /**
     * Length of the release animation in milliseconds.
     */
    private static final long SETTLE_DURATION = 200;

    private OnDragStateChangeListener listener;
    private int state = STATE_CLOSE;
    /** Left edge of the content view, from -range (open) to 0 (closed). */
    private int frontLeft;
    /**
     * Shortest finger travel, in pixels for this screen, that can count as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * X of the previous move handled, so each move shifts the content by the step since the last
     * move rather than since the press.
     */
    private float lastX;
    private boolean dragging;
    private ValueAnimator settleAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
        this.listener = listener;
    }

    private View getBackView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getFrontView() {
        // With only one child, that child is the content and there is no action view, so the range
        // is 0 and the row cannot slide.
        return getChildCount() > 1 ? getChildAt(1) : (getChildCount() == 1 ? getChildAt(0) : null);
    }

    /** How far the content can move: the width of the action view. */
    private int getRange() {
        View back = getBackView();
        return back == null ? 0 : back.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after FrameLayout's own layout so the offsets from frontLeft replace its default
        // child positions.
        layoutChildren();
    }

    private void layoutChildren() {
        View front = getFrontView();
        if (front == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        front.layout(frontLeft, 0, frontLeft + width, height);
        View back = getBackView();
        if (back != null) {
            // The action view sits just past the content's right edge; e.g. width 400, frontLeft
            // -120 and a 120-wide action view put the content at -120..280 and the action view at
            // 280..400.
            back.layout(frontLeft + width, 0, frontLeft + width + back.getMeasuredWidth(), height);
        }
    }

    private void setFrontLeft(int left) {
        int range = getRange();
        // Clamps into -range..0; with range 120, -150 becomes -120 and 10 becomes 0, so the
        // content never slides right or beyond the action view.
        frontLeft = Math.max(-range, Math.min(0, left));
        layoutChildren();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true once the drag starts takes the gesture from the child under the
                // finger, which gets a cancel, and sends later moves to onTouchEvent.
                if (!dragging && startDragIfHorizontal(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                // Claiming the press lets this view receive the moves that follow when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfHorizontal(ev);
                }
                if (dragging) {
                    float x = ev.getX();
                    // Adds the step since the last move, truncated to whole pixels before
                    // setFrontLeft clamps it.
                    setFrontLeft(frontLeft + (int) (x - lastX));
                    lastX = x;
                    if (listener != null) {
                        listener.onDragging();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Settles open past half the range: with range 120, frontLeft -70 is below -60
                    // and opens, -50 closes. Integer division rounds toward zero, so range 121
                    // also uses -60.
                    if (frontLeft < -getRange() / 2) {
                        open(true);
                    } else {
                        close(true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Starts a drag when the finger has moved sideways more than the slop and more than down. */
    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        dragging = true;
        lastX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps a scrolling parent such as a list from taking the gesture once the row starts
            // sliding.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Stops a running settle so the drag moves the content from where it is now.
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        if (listener != null) {
            // A drag that begins while a release animation is still running finds STATE_DRAGGING
            // and fires neither start callback.
            if (state == STATE_OPEN) {
                listener.onStartClose(this);
            } else if (state == STATE_CLOSE) {
                listener.onStartOpen(this);
            }
        }
        state = STATE_DRAGGING;
        return true;
    }

    /** Slides the content back over the action view. */
    public void close(boolean animate) {
        settleTo(0, STATE_CLOSE, animate);
    }

    private void open(boolean animate) {
        settleTo(-getRange(), STATE_OPEN, animate);
    }

    private void settleTo(final int target, final int endState, boolean animate) {
        // Only one settle runs at a time; a new one starts from the current frontLeft.
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        // Without animation the state is reported at once, inside this call.
        if (!animate) {
            setFrontLeft(target);
            changeState(endState);
            return;
        }
        settleAnimator = ValueAnimator.ofInt(frontLeft, target);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFrontLeft((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancelling an animator still calls onAnimationEnd afterwards, so this flag keeps a
            // stopped settle from jumping to its target or reporting its state.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setFrontLeft(target);
                    // Reported from the message queue, so a listener that closes rows while
                    // walking its list of open rows never sees that list change under it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // If a new drag moved the content before this runs, the old end state
                            // is not reported.
                            if (frontLeft == target) {
                                changeState(endState);
                            }
                        }
                    });
                }
            }
        });
        settleAnimator.start();
    }

    private void changeState(int newState) {
        int oldState = state;
        state = newState;
        // No callback when the state did not change, e.g. close(false) on a row already closed; a
        // settle after a drag starts from STATE_DRAGGING and so passes this check.
        if (listener == null || oldState == newState) {
            return;
        }
        // STATE_DRAGGING is never reported here; drags reach the listener through onDragging and
        // the start callbacks.
        if (newState == STATE_OPEN) {
            listener.onOpen(this);
        } else if (newState == STATE_CLOSE) {
            listener.onClose(this);
        }
    }
}
