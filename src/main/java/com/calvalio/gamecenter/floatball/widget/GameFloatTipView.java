/*
 * Tip bubble that fades in, stays for tipDuration, fades out and then reports dismissal. initView
 * inflates the bubble, starts it hidden and transparent, and builds autoHideTask.
 * showWithAnimation fades it in over 1000 ms and posts that task when the fade ends; the task
 * calls hideWithAnimation, whose 400 ms fade-out sets GONE and calls the DismissListener. dismiss
 * ends the cycle at once, and positionAt places the bubble beside an anchor view and picks which
 * side icon shows. Every method except the two setters first asks PatchProxy and returns early
 * when the result reports isSupported.
 */
package com.calvalio.gamecenter.floatball.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.gamecenter.floatball.util.Logger2;

/**
 * 浮动球的气泡
 */
public class GameFloatTipView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Called once a fade-out ends, or when dismiss hides a visible bubble.
     */
    public interface DismissListener{
        void onDismiss();
    }

    public TextView textView;
    public DismissListener dismissListener;
    /**
     * Milliseconds the bubble stays fully visible after the fade-in, 3000 by default; read only
     * when the fade-in ends.
     */
    public long tipDuration = 3*1000;
    public ImageView leftIcon;
    public ImageView rightIcon;

    public GameFloatTipView(Context context) {
        this(context, null);
    }

    public GameFloatTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameFloatTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6531,
                new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // 加载布局
        View rootView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"gsc_game_float_tip_layout"), this);
        // inflate with a parent and no attach flag attaches the layout to this view and returns
        // this view, so these lookups search the bubble itself.
        textView = rootView.findViewById(ResourceUtil.getId(context,"gsc_game_tip_content"));
        leftIcon = rootView.findViewById(ResourceUtil.getId(context,"gsc_game_left_iv"));
        rightIcon = rootView.findViewById(ResourceUtil.getId(context,"gsc_game_right_iv"));

        // Own params are WRAP_CONTENT; positionAt later sets gravity and margins on them.
        setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Starting GONE at alpha 0 means the first showWithAnimation fades in from fully
        // transparent.
        setVisibility(GONE);
        setAlpha(0f);

        // 初始化自动隐藏任务
        autoHideTask = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6539,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Runs on the UI thread through postDelayed, tipDuration after a fade-in ends.
                hideWithAnimation();
            }
        };
    }

    /**
     * One shared Runnable, so removeCallbacks in any method cancels the pending hide whoever
     * posted it.
     */
    public Runnable autoHideTask;

    /**
     * 显示动画
     */
    public void showWithAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6533,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger2.logDebug("GameFloatTipView", "showWithAnimation: ");
        // 取消之前的任务
        removeCallbacks(autoHideTask);

        // 显示动画
        setVisibility(VISIBLE);
        // Calling this again restarts the timer, because the pending hide was removed above and is
        // posted anew after this fade. With defaults: fully visible at 1 s, fade-out starts at 4
        // s, GONE and onDismiss at 4.4 s.
        animate().alpha(1f).setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6540,
                                new Class[]{Animator.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // 启动自动隐藏的任务
                        postDelayed(autoHideTask, tipDuration);
                    }
                })
                .start();
    }

    /**
     * 隐藏动画
     */
    public void hideWithAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6534,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger2.logDebug("GameFloatTipView", "hideWithAnimation: ");
        // 取消之前的自动隐藏任务
        removeCallbacks(autoHideTask);

        // 渐隐动画
        animate().alpha(0f).setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6541,
                                new Class[]{Animator.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // GONE is set only after the fade, so the bubble stays drawn while it
                        // fades; the listener is told afterwards.
                        setVisibility(GONE);
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                })
                .start();
    }

    /**
     * 取消/关闭操作，停止动画并隐藏该气泡
     */
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6535,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Acts only on a visible bubble, so one that is already GONE does not call the listener
        // again.
        if (getVisibility() == View.VISIBLE) {
            removeCallbacks(autoHideTask); // 清除自动隐藏
            // The listener is cleared before cancel because a cancel still delivers
            // onAnimationEnd, which would otherwise post autoHideTask again after a fade-in or
            // call onDismiss a second time after a fade-out.
            animate().setListener(null).cancel(); // 取消正在进行的动画
            // Alpha goes back to 0 so the next showWithAnimation again fades in from transparent.
            setAlpha(0f);
            setVisibility(GONE);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    /**
     * 设置提示文本
     */
    public void setTipText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 6532,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // textView is null when the layout lacks the id or initView returned early.
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * 动态更新位置
     */
    public void positionAt(View view, int direction) {
        if (PatchProxy.proxy(new Object[]{view,new Integer(direction)}, this, changeQuickRedirect, false, 6536,
                new Class[]{View.class,int.class}, Void.TYPE).isSupported) {
            return;
        }
        if (view == null) return;
        // Posted so the code runs after pending layout passes, when the anchor's bounds and this
        // view's measured size are set.
        post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6542,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();
                // A bubble not yet laid out reports 0. Passing the UNSPECIFIED constant works as a
                // measure spec because it equals makeMeasureSpec(0, UNSPECIFIED), so the bubble
                // measures to its content size.
                if (w == 0 || h == 0) {
                    // 尚未测量 -> 用默认布局参数测量一次
                    measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    w = getMeasuredWidth();
                    h = getMeasuredHeight();
                }

                // These are relative to the anchor's parent while the margins are relative to this
                // view's parent, so they line up only when both views share one parent.
                int left = view.getLeft();
                int top = view.getTop();

                int width = view.getWidth();
                int height = view.getHeight();

                int paddingLeft = view.getPaddingLeft();
                int paddingRight = view.getPaddingRight();

                // The cast needs FrameLayout params; missing params are replaced with WRAP_CONTENT
                // ones.
                LayoutParams lp = (LayoutParams) getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }

                int offset = DensityUtil.dip2px(getContext(), 4.0F);

                // Direction 1 puts the bubble right of the anchor's content with the left icon;
                // any other value puts it left with the right icon; both center it vertically.
                // Example: anchor left 100, width 60, padding 8 each side, top 200, height 60,
                // bubble 150 by 40, offset 8: direction 1 gives leftMargin 100+60-8+8 = 160,
                // otherwise 100+8-150-8 = -50; topMargin 200+(60-40)/2 = 210.
                if (direction == 1) {
                    lp.gravity = Gravity.TOP | Gravity.START;
                    lp.leftMargin = left + width  - paddingRight + offset;
                    lp.topMargin = top + (height - h) / 2;
                    if(leftIcon != null){
                        leftIcon.setVisibility(VISIBLE);
                    }
                    if(rightIcon != null){
                        rightIcon.setVisibility(GONE);
                    }
                } else {
                    lp.gravity = Gravity.TOP | Gravity.START;
                    lp.leftMargin = (left + paddingLeft - w  - offset);
                    lp.topMargin = top + (height - h) / 2;
                    if(leftIcon != null){
                        leftIcon.setVisibility(GONE);
                    }
                    if(rightIcon != null){
                        rightIcon.setVisibility(VISIBLE);
                    }
                }
                setLayoutParams(lp);
            }
        });
    }


    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6538,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Leaves no hide queued and no fade running once the view is off the window.
        removeCallbacks(autoHideTask); // 页面销毁时移除任务
        animate().cancel();
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setTipDuration(long duration) {
        // Zero or negative durations are ignored; a new value applies from the next fade-in end,
        // when the hide is scheduled.
        if(duration <= 0){
            return;
        }
        this.tipDuration = duration;
    }
}
