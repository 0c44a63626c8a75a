/*
 * Shows a draggable floating ball inside a FrameLayout parent, positioning it only through
 * layout-param margins and keeping it against the left or right side of that parent. After
 * attachment, initDimensions measures the view in a posted Runnable, restores the saved side and
 * top from SPUtils and starts a five-second timer. When the timer fires, dockToEdge slides the
 * ball partly off the side, dims and turns its image, and saves the position. Touches drag the
 * ball with the finger; on release, snapToStaticEdge slides it back fully on screen, BallListener
 * gets a tap or the final position, and the timer restarts. The state field ties these together:
 * touches are ignored until it leaves STATE_IDLE, and each slide disables the view until it ends.
 */
package com.calvalio.gamecenter.floatball.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.commonlib.buvid.SPUtils;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.gamecenter.floatball.util.NotchUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameFloatBallView extends FrameLayout {

    /**
     * Preference keys for the side the ball last docked on and its top coordinate in parent
     * pixels, written by saveState and read by restorePosition.
     */
    private static final String SP_EDGE_KEY = "game_float_ball_edge";
    private static final String SP_Y_KEY = "game_float_ball_top";

    /**
     * STATE_IDLE means not yet placed and makes isActive false; STATE_IDLE_IMAGE is fully on
     * screen with a dock pending; STATE_IDLE_FULL_IMAGE is docked part-way off the side;
     * STATE_DRAGGING follows the finger. The same codes are passed to onBallMoved.
     */
    private static final int STATE_IDLE = -1;
    private static final int STATE_IDLE_IMAGE = 0;
    private static final int STATE_IDLE_FULL_IMAGE = 1;
    private static final int STATE_DRAGGING = 2;
    /**
     * Both in milliseconds: the idle time before the ball docks, and the length of the docking
     * slide.
     */
    private static final int HIDE_DELAY = 5000;
    private static final int AUTO_HIDE_DURATION = 300;

    public int state = STATE_IDLE;

    public BallListener ballListener;
    public PositionListener positionListener;

    public ImageView dishImage;
    public View redPoint;

    public int viewWidth;
    public int viewHeight;
    public int parentWidth;
    public int parentHeight;
    public int contentWidth;
    public int contentHeight;
    /**
     * Last y handed to placeAt; relayout re-clamps it against the new parent height after a size
     * or configuration change.
     */
    public int lastMarginTop = 0;
    /**
     * Largest of the four paddings, which initView sets to 12dp each; fully visible positions put
     * the ball this far past the side, so only the padded area leaves the screen.
     */
    public int margin;
    /**
     * halfWidth gives the horizontal centre used by getNearestEdge; hideOffset is half the height,
     * so a top or bottom dock hides half the ball.
     */
    public int halfWidth;
    public int hideOffset;
    /**
     * One third of the content height, set in initDimensions; fitsVertically uses it as the slack
     * when matching a notch to the ball.
     */
    public int snapThreshold = 0;
    /**
     * Vertical inset in pixels (15dp) that clampTop and dragging keep between the ball and the
     * parent's top and bottom.
     */
    public int minTop;
    /**
     * Pixel distance the finger must move, measured in parent axes, before a touch turns into a
     * drag.
     */
    public int touchSlopX = 10;
    public int touchSlopY = 10;
    /**
     * SystemClock.elapsedRealtime at the last ACTION_DOWN, compared with the tap timeout on
     * release.
     */
    public long lastTapTime;
    /**
     * Touch-down point in the view's own rotated coordinates; each move is measured from it, not
     * from the previous event.
     */
    public float touchDownX;
    public float touchDownY;

    /**
     * Display size from the default display's metrics, used only when the view has no parent in
     * initDimensions.
     */
    public int screenWidth;
    public int screenHeight;

    // 屏幕边缘：0上  1左  2下  3右
    public int edge;

    /**
     * The slide currently moving the ball, or null; each new slide first clears the old one
     * through cancelAnimation.
     */
    public ValueAnimator dockAnimator;

    /**
     * Posted with HIDE_DELAY by scheduleAutoDock and removed when a touch, snap, dock or
     * configuration change begins.
     */
    public final Runnable autoDockRunnable = new Runnable() {
        @Override
        public void run() {
            dockToEdge();
        }
    };

    /**
     * Moves the ball on each frame of dockAnimator. For edges 0 and 2 the animated value is the
     * new top and the left stays at getLeft(); for edges 1 and 3 it is the new left and the top
     * stays. The left and top fields keep their previous values if edge is outside 0 to 3, and any
     * exception from a frame is ignored.
     */
    public final ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        public int left;
        public int top;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            try {
                int value = (int) animation.getAnimatedValue();
                if (edge == 0 || edge == 2) {
                    left = getLeft();
                    top = value;
                } else if (edge == 1 || edge == 3) {
                    left = value;
                    top = getTop();
                }
                placeAt(edge, left, top);
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Posted 300 ms after a configuration change, so relayout reads the parent size later than the
     * change itself.
     */
    public final Runnable configChangeRunnable = new Runnable() {
        @Override
        public void run() {
            enableAfterLayout();
        }
    };

    public GameFloatBallView(Context context) {
        this(context, null);
    }

    public GameFloatBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameFloatBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does nothing once the ball is active, and does its work in a posted Runnable so the measured
     * sizes are read after the call. Dimensions are recomputed when none are set yet or the view
     * is not square. Example at density 3: 12dp padding gives margin 36, and a 120 px view gives
     * halfWidth 60, hideOffset 60, contentWidth 48 and snapThreshold 16.
     */
    public void initDimensions() {
        if (isActive()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (viewWidth == 0 && viewHeight == 0 || viewHeight != viewWidth) {
                    int maxPadding = Math.max(getPaddingLeft(), getPaddingRight());
                    maxPadding = Math.max(maxPadding, getPaddingTop());
                    maxPadding = Math.max(maxPadding, getPaddingBottom());
                    margin = maxPadding;
                    viewWidth = getMeasuredWidth();
                    viewHeight = getMeasuredHeight();
                    halfWidth = viewWidth / 2;
                    hideOffset = viewHeight / 2;
                    contentWidth = viewWidth - margin * 2;
                    contentHeight = viewHeight - margin * 2;
                    snapThreshold = contentHeight / 3;
                }
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parentWidth = parent.getWidth();
                    parentHeight = parent.getHeight();
                } else {
                    parentWidth = screenWidth;
                    parentHeight = screenHeight;
                }
                // Placement happens only if the parent already has a non-zero size; otherwise the
                // ball stays in STATE_IDLE and refuses touches until relayout runs.
                if (state == STATE_IDLE && parentWidth > 0 && parentHeight > 0) {
                    restorePosition();
                    state = STATE_IDLE_IMAGE;
                    scheduleAutoDock();
                }
            }
        });
    }

    /**
     * relayout re-reads the parent size and moves the ball to its side; if the ball was not
     * docked, it also sets STATE_IDLE_IMAGE and restarts the dock timer.
     */
    public void show() {
        setVisibility(VISIBLE);
        relayout();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void makeVisible() {
        setVisibility(VISIBLE);
    }

    public void makeInvisible() {
        setVisibility(INVISIBLE);
    }

    public void showRedPoint() {
        redPoint.setVisibility(VISIBLE);
    }

    public void hideRedPoint() {
        redPoint.setVisibility(GONE);
    }

    public void setIGameFloatBallListener(BallListener listener) {
        ballListener = listener;
    }

    public void setOnPositionStableListener(PositionListener listener) {
        positionListener = listener;
    }

    /**
     * Rotates the whole view 45 degrees, which onTouchEvent undoes when converting finger
     * movement. The layout and child ids are looked up by name through ResourceUtil. The screen
     * size read at the end is the fallback parent size in initDimensions.
     */
    public void initView(Context context) {
        setRotation(45);
        View rootView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "gsc_game_floating_ball_layout"), this);
        redPoint = rootView.findViewById(ResourceUtil.getId(context, "gsc_game_red_point"));
        dishImage = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "iv_gsc_float_dish"));
        setLayoutParams(getBallParams());
        int pd = DensityUtil.dip2px(getContext(), 12);
        setPadding(pd, pd, pd, pd);
        minTop = DensityUtil.dip2px(getContext(), 15);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) CommonUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private FrameLayout.LayoutParams getBallParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Stops any slide and the pending dock and disables touches. Removing configChangeRunnable
     * before reposting means a burst of changes leads to a single enableAfterLayout, 300 ms after
     * the last one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        cancelPendingDock();
        setEnabled(false);
        removeCallbacks(configChangeRunnable);
        postDelayed(configChangeRunnable, 300);
    }

    /**
     * Skips relayout while STATE_IDLE because sizes and position are not set up yet, and clears
     * any pressed state left from an interrupted touch before re-enabling.
     */
    public final void enableAfterLayout() {
        if (state != STATE_IDLE) {
            relayout();
        }
        setPressed(false);
        setEnabled(true);
    }

    public final void cancelPendingDock() {
        cancelAnimation();
        removeCallbacks(autoDockRunnable);
    }

    public final boolean isActive() {
        return state != STATE_IDLE;
    }

    /**
     * Slides the ball to the docked position on the side chosen by getNearestEdge, setting
     * STATE_IDLE_FULL_IMAGE before the slide starts. Docked targets are -hideOffset for the top,
     * parentHeight - hideOffset for the bottom, and getLeftWithEdgeRight or getLeftWithEdgeLeft
     * for the sides.
     */
    public final void dockToEdge() {
        if (!isActive()) {
            return;
        }
        removeCallbacks(autoDockRunnable);
        state = STATE_IDLE_FULL_IMAGE;
        cancelAnimation();
        edge = getNearestEdge();
        if (edge == 0) {
            int startY = getTop();
            dockAnimator = ValueAnimator.ofInt(startY, -hideOffset);
        } else if (edge == 2) {
            int startY = getTop();
            dockAnimator = ValueAnimator.ofInt(startY, parentHeight - hideOffset);
        } else if (edge == 3) {
            int startX = getLeft();
            dockAnimator = ValueAnimator.ofInt(startX, getLeftWithEdgeRight());
        } else {
            int startX = getLeft();
            dockAnimator = ValueAnimator.ofInt(startX, getLeftWithEdgeLeft());
        }
        dockAnimator.setInterpolator(new LinearInterpolator());
        dockAnimator.setRepeatCount(0);
        dockAnimator.setDuration(AUTO_HIDE_DURATION);
        // The base listener disables the view while the slide runs. ValueAnimator reports
        // onAnimationEnd after onAnimationCancel when a running animator is cancelled, so a
        // cancelled dock also saves its position.
        dockAnimator.addListener(new ViewEnablingAnimatorListener(this) {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                saveState();
                applyEdgeRotation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationEnd(animator);
                applyEdgeRotation();
            }
        });
        dockAnimator.addUpdateListener(animationUpdateListener);
        dockAnimator.start();
    }

    /**
     * Puts the image straight at full opacity and restarts the HIDE_DELAY timer; the earlier post
     * is removed first, so only one dock is pending.
     */
    public final void scheduleAutoDock() {
        dishImage.setRotation(0);
        setAlpha(1F);
        removeCallbacks(autoDockRunnable);
        postDelayed(autoDockRunnable, HIDE_DELAY);
    }

    /**
     * Top and bottom of the content area inside the padding, based on the current top clamped into
     * the allowed range.
     */
    private int getDisplayTop() {
        return getFixTop() + margin;
    }

    private int getDisplayBottom() {
        return getFixBottom() - margin;
    }

    private int getFixBottom() {
        return getFixTop() + viewHeight;
    }

    /**
     * Width of the first notch when it lies on the right half and lines up vertically with the
     * ball, otherwise 0; it is subtracted from right-side positions so the ball stops beside the
     * notch.
     */
    private int getFixMarginRight() {
        int fixMargin = 0;
        Rect rect = getNotchRect();
        if (rect != null) {
            if (isOnRightEdge(rect)) {
                fixMargin = rect.width();
            }
        }
        return fixMargin;
    }

    /**
     * Mirror of getFixMarginRight for the left half; the result is added to left-side positions.
     */
    private int getFixMarginLeft() {
        int fixMargin = 0;
        Rect rect = getNotchRect();
        if (rect != null) {
            if (isOnLeftEdge(rect)) {
                fixMargin = rect.width();
            }
        }
        return fixMargin;
    }

    /**
     * Passing -1 makes clampTop start from the current getTop().
     */
    private int getFixTop() {
        return clampTop(-1);
    }

    /**
     * First cutout rectangle for the current activity's window, or null when there is no activity,
     * window or cutout.
     */
    private Rect getNotchRect() {
        Activity activity = CommonUtils.getCurrentActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                List<Rect> rects = NotchUtil.getNotchRects(window);
                if (!rects.isEmpty()) {
                    return rects.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Docked left position on the right side: two thirds of the width (integer-divided) come off
     * the parent width, 5dp is added, then any right notch width is taken off. Example:
     * parentWidth 1080, viewWidth 120 and density 3 give 1080 - 80 + 15 = 1015, leaving 65 px on
     * screen.
     */
    private int getLeftWithEdgeRight() {
        int fixRight = parentWidth - (viewWidth / 3) * 2 + DensityUtil.dip2px(getContext(), 5);
        int marginRight = getFixMarginRight();
        fixRight -= marginRight < 0 ? 0 : marginRight;
        return fixRight;
    }

    /**
     * Docked left position on the left side: -viewWidth/3 - 5dp plus any left notch width.
     * Example: viewWidth 120 at density 3 gives -40 - 15 = -55.
     */
    private int getLeftWithEdgeLeft() {
        int fixLeft = -viewWidth / 3 - DensityUtil.dip2px(getContext(), 5);
        int marginLeft = getFixMarginLeft();
        fixLeft += marginLeft < 0 ? 0 : marginLeft;
        return fixLeft;
    }

    /**
     * Fully visible left position on the right side, pushed margin past the edge; for example 1080
     * - 120 + 36 = 996, less any right notch width.
     */
    private int getLeftWithStaticRight() {
        int fixRight = parentWidth - viewWidth + margin;
        int marginRight = getFixMarginRight();
        fixRight -= marginRight < 0 ? 0 : marginRight;
        return fixRight;
    }

    /**
     * Fully visible left position on the left side: -margin plus any left notch width, so -36 for
     * margin 36.
     */
    private int getLeftWithStaticLeft() {
        int fixLeft = -margin;
        int marginLeft = getFixMarginLeft();
        fixLeft += marginLeft < 0 ? 0 : marginLeft;
        return fixLeft;
    }

    /**
     * Any negative input is replaced by the current top. The result is kept between minTop and
     * parentHeight - viewHeight - minTop; with minTop 45, parentHeight 2000 and viewHeight 120,
     * that range is 45 to 1835.
     */
    public final int clampTop(int top) {
        if (top < 0) {
            top = getTop();
        }
        if (top < minTop) {
            top = minTop;
        } else if (top > (parentHeight - viewHeight - minTop)) {
            top = parentHeight - viewHeight - minTop;
        }
        return top;
    }

    /**
     * The centre column counts as left, since the comparison is inclusive.
     */
    public final boolean isLeftHalf(int desired) {
        return desired <= (parentWidth / 2);
    }

    /**
     * True when the rectangle starts less than snapThreshold below the content top and ends less
     * than snapThreshold above the content bottom. Example: content 336 to 384 with threshold 16
     * matches a notch from 320 to 400 (-16 and -16) but not one from 360 to 400 (24).
     */
    public final boolean fitsVertically(Rect rect) {
        if (rect.top - getDisplayTop() < snapThreshold
                && getDisplayBottom() - rect.bottom < snapThreshold) {
            return true;
        }
        return false;
    }

    public final boolean isOnRightEdge(Rect rect) {
        if (!isLeftHalf(rect.left) && fitsVertically(rect)) {
            return true;
        }
        return false;
    }

    public final boolean isOnLeftEdge(Rect rect) {
        if (isLeftHalf(rect.left) && fitsVertically(rect)) {
            return true;
        }
        return false;
    }

    /**
     * True only when release comes within the system tap timeout of ACTION_DOWN, so a long press
     * without dragging is not a tap.
     */
    public final boolean isRecentTap() {
        return SystemClock.elapsedRealtime() - lastTapTime < ViewConfiguration.getTapTimeout();
    }

    /**
     * Brings the ball fully on screen on its nearest side in 100 ms. If it is already in
     * STATE_IDLE_IMAGE, as after a plain tap, only the dock timer restarts. Targets mirror
     * dockToEdge: -margin for the top, parentHeight - viewHeight + margin for the bottom, and the
     * static left or right positions.
     */
    public final void snapToStaticEdge() {
        if (!isActive()) {
            return;
        }
        if (state == STATE_IDLE_IMAGE) {
            scheduleAutoDock();
            return;
        }
        setAlpha(1F);
        state = STATE_IDLE_IMAGE;
        removeCallbacks(autoDockRunnable);
        cancelAnimation();
        edge = getNearestEdge();
        if (edge == 0) {
            int startY = getTop();
            dockAnimator = ValueAnimator.ofInt(startY, -margin);
        } else if (edge == 2) {
            int startY = getTop();
            dockAnimator = ValueAnimator.ofInt(startY, parentHeight - viewHeight + margin);
        } else if (edge == 3) {
            int startX = getLeft();
            dockAnimator = ValueAnimator.ofInt(startX, getLeftWithStaticRight());
        } else {
            int startX = getLeft();
            dockAnimator = ValueAnimator.ofInt(startX, getLeftWithStaticLeft());
        }
        dockAnimator.setInterpolator(new LinearInterpolator());
        dockAnimator.setRepeatCount(0);
        dockAnimator.setDuration(100);
        // Restarts the dock timer only while the view is visible.
        dockAnimator.addListener(new ViewEnablingAnimatorListener(this) {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getVisibility() == VISIBLE) {
                    scheduleAutoDock();
                }
            }
        });
        dockAnimator.addUpdateListener(animationUpdateListener);
        dockAnimator.start();
    }

    /**
     * Picks left (1) or right (3) from the distance of the ball's centre to each side; top and
     * bottom lose to any smaller horizontal distance. A tie gives 3 because it is checked before
     * the fallback. Example: parentWidth 1080, left 400 and halfWidth 60 give centre 460 and
     * distances 460 and 620, so edge 1.
     */
    private int getNearestEdge() {
        int left = getLeft();
        int top = getTop();
        int centerX = left + halfWidth;
        int maxValue = 0x7FFFFFFF;
        int[] distance = new int[4];
        // 上下边缘不参与比较，只在左右之间选择
        distance[0] = distance[2] = maxValue;
        distance[1] = Math.abs(centerX);
        distance[3] = Math.abs(parentWidth - centerX);
        int minValue = distance[0];
        for (int i = 1; i < distance.length; i++) {
            int itemN = distance[i];
            if (minValue > itemN) {
                minValue = itemN;
            }
        }
        if (minValue == distance[0]) {
            return 0;
        } else if (minValue == distance[2]) {
            return 2;
        } else if (minValue == distance[3]) {
            return 3;
        }
        return 1;
    }

    /**
     * The result of super is ignored. Events are refused with false while disabled (during a slide
     * or after a configuration change) or before placement; otherwise every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        boolean isActive = isActive();
        if (!isEnabled() || !isActive) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            // A touch cancels the pending dock and shows the ball at full opacity with its image
            // straight; the recorded time feeds isRecentTap.
            case MotionEvent.ACTION_DOWN:
                setAlpha(1F);
                setPressed(true);
                removeCallbacks(autoDockRunnable);
                lastTapTime = SystemClock.elapsedRealtime();
                touchDownX = event.getX();
                touchDownY = event.getY();
                dishImage.setRotation(0);
                break;
            case MotionEvent.ACTION_MOVE:
                setPressed(false);
                cancelAnimation();
                // Finger offset from the grab point in the view's rotated frame, turned by the
                // view's rotation into parent axes. At 45 degrees a local offset of (10, 0)
                // becomes about (7.07, 7.07). Because the view moves under the finger, measuring
                // from the fixed grab point keeps that point under the finger.
                float localX = event.getX() - touchDownX;
                float localY = event.getY() - touchDownY;
                double angle = Math.toRadians(getRotation());
                float deltaX = (float) (localX * Math.cos(angle) - localY * Math.sin(angle));
                float deltaY = (float) (localX * Math.sin(angle) + localY * Math.cos(angle));
                // Once dragging, every move applies; before that the offset must exceed the slop
                // on either axis.
                if (state == STATE_DRAGGING || Math.abs(deltaX) > touchSlopX
                        || Math.abs(deltaY) > touchSlopY) {
                    int targetX = (int) (getLeft() + deltaX);
                    int targetY = (int) (getTop() + deltaY);
                    // x may go at most margin past either side, and y stays minTop inside the top
                    // and bottom, the same range as clampTop.
                    if (targetX < -margin) {
                        targetX = -margin;
                    } else if (targetX + viewWidth > parentWidth + margin) {
                        targetX = parentWidth + margin - viewWidth;
                    }
                    if (targetY < minTop) {
                        targetY = minTop;
                    } else if (targetY + viewHeight > parentHeight - minTop) {
                        targetY = parentHeight - viewHeight - minTop;
                    }
                    // The side is re-evaluated on every move, so placeAt switches between start
                    // and end gravity as the centre crosses the middle.
                    placeAt(getNearestEdge(), targetX, targetY);
                    if (state != STATE_DRAGGING) {
                        state = STATE_DRAGGING;
                    }
                    ballListener.onBallMoved(STATE_DRAGGING, targetX, targetY,
                            targetX + contentWidth, targetY + contentHeight);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // Read before snapToStaticEdge, which replaces STATE_DRAGGING with
                // STATE_IDLE_IMAGE.
                boolean wasDragging = state == STATE_DRAGGING;
                snapToStaticEdge();
                if (!wasDragging) {
                    if (ballListener != null && isRecentTap()) {
                        ballListener.onTap();
                    }
                }
                // The coordinates are read as the snap slide starts, before it has moved the ball.
                // The state argument is STATE_IDLE_FULL_IMAGE however the touch ended.
                ballListener.onBallMoved(STATE_IDLE_FULL_IMAGE, getLeft(), getTop(),
                        getLeft() + contentWidth, getTop() + contentHeight);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Positions the ball only through the margins of new layout params sized viewWidth by
     * viewHeight, and only when the parent is a FrameLayout. Edge 1 anchors top-start with left
     * margin x. Edge 3 anchors top-end with a right margin that keeps the left at x; for example
     * parentWidth 1080, viewWidth 120 and x 1000 give a right margin of -40. Other edge values set
     * no margins.
     */
    public final void placeAt(int edge, int x, int y) {
        if (!(getParent() instanceof FrameLayout)) {
            return;
        }
        lastMarginTop = y;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        if (edge == 1) {
            params.gravity = Gravity.START | Gravity.TOP;
            params.setMargins(x, y, 0, 0);
        } else if (edge == 3) {
            params.gravity = Gravity.END | Gravity.TOP;
            params.setMargins(0, y, parentWidth - viewWidth  - x, 0);
        }
        setLayoutParams(params);
    }

    /**
     * Recomputes the position for the current parent size from lastMarginTop, edge and whether the
     * ball is docked; edge 2 takes the right-side x and edge 0 the left-side x. A ball that is not
     * docked, including one still in STATE_IDLE, ends in STATE_IDLE_IMAGE with the dock timer
     * restarted.
     */
    public final void relayout() {
        if (getContext() == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parentWidth = parent.getWidth();
        parentHeight = parent.getHeight();
        int targetY = clampTop(lastMarginTop);
        if (state == STATE_IDLE_FULL_IMAGE) {
            int targetX = 0;
            if (edge == 3 || edge == 2) {
                targetX = getLeftWithEdgeRight();
            } else if (edge == 0 || edge == 1) {
                targetX = getLeftWithEdgeLeft();
            }
            placeAt(edge, targetX, targetY);
        } else {
            int targetX = 0;
            if (edge == 3 || edge == 2) {
                targetX = getLeftWithStaticRight();
            } else if (edge == 0 || edge == 1) {
                targetX = getLeftWithStaticLeft();
            }
            placeAt(edge, targetX, targetY);
            state = STATE_IDLE_IMAGE;
            scheduleAutoDock();
        }
    }

    /**
     * Reads the saved side (default 1) and top (default one fifth of the parent height, 400 for a
     * 2000 px parent) and clamps the top. It puts the ball fully on screen, at -margin unless the
     * side is 3, and then informs the position listener.
     */
    public final void restorePosition() {
        int edge = (int) SPUtils.get(getContext(), SP_EDGE_KEY, 1);
        int marginTopStored = (int) SPUtils.get(getContext(), SP_Y_KEY, parentHeight / 5);
        int targetY = clampTop(marginTopStored);
        this.edge = edge;
        int targetX = -margin;
        if (edge == 3) {
            targetX = parentWidth - viewWidth + margin;
        }
        placeAt(edge, targetX, targetY);
        notifyPositionStable();
    }

    /**
     * Docked look: the inner image turns to face the side (180 for top, 90 for left, 270 for
     * right, 0 otherwise) and the whole view drops to 40% opacity; scheduleAutoDock undoes both.
     */
    public final void applyEdgeRotation() {
        switch (edge) {
            case 0:
                dishImage.setRotation(180);
                break;
            case 1:
                dishImage.setRotation(90);
                break;
            case 3:
                dishImage.setRotation(270);
                break;
            default:
                dishImage.setRotation(0);
        }
        setAlpha(0.4f);
    }

    /**
     * Stores the edge and current top; failures are swallowed, so the end callback still applies
     * the docked look.
     */
    public final void saveState() {
        try {
            SPUtils.put(getContext(), SP_EDGE_KEY, edge);
            SPUtils.put(getContext(), SP_Y_KEY, getTop());
        } catch (Exception ignored) {
        }
    }

    /**
     * Reports the side and top after restorePosition; nothing is sent when no listener is set.
     */
    public final void notifyPositionStable() {
        if (positionListener != null) {
            positionListener.onPositionStable(edge, getTop());
        }
    }

    /**
     * cancel runs before the listeners are removed, so the current slide's cancel and end
     * callbacks still fire. Clearing them afterwards and dropping the reference stops the old
     * animator from moving the ball again.
     */
    public final void cancelAnimation() {
        if (dockAnimator != null) {
            dockAnimator.cancel();
            dockAnimator.removeAllListeners();
            dockAnimator.removeAllUpdateListeners();
            dockAnimator = null;
        }
    }

    public int getEdge() {
        return edge;
    }

    /**
     * Disables the target view for the life of an animation and enables it on end or cancel. It
     * holds the view weakly, so the animator does not keep it alive.
     */
    public static class ViewEnablingAnimatorListener implements Animator.AnimatorListener {

        public final WeakReference<View> targetView;

        public ViewEnablingAnimatorListener(View pView) {
            if (pView == null) {
                throw new NullPointerException("The target view is can't be null");
            }
            targetView = new WeakReference<>(pView);
        }

        @Override
        public void onAnimationStart(Animator animator) {
            disableView();
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            enableView();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            enableView();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        public final void disableView() {
            View view = targetView.get();
            if (view != null) {
                view.setEnabled(false);
            }
        }

        public final void enableView() {
            View view = targetView.get();
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Receives taps and position changes; onBallMoved gets a state code, the ball's left and top,
     * and those two values plus the content width and height.
     */
    public interface BallListener {
        void onTap();
        void onBallMoved(int state, int newX, int newY,
                         int newX2, int newY2);
    }

    public interface PositionListener {
        void onPositionStable(int edge, int y);
    }
}
