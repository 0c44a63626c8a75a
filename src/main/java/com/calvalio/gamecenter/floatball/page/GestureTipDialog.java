/*
 * Shows a one-time tip about the float-ball gesture: a modal dialog with an animated image, a
 * "don't show again" toggle, and cancel and confirm buttons. The host first supplies the layout
 * through getRootView, then calls initFragmentView to look up the views, load the image page into
 * the embedded WebView and report an exposure event. While the dialog is up, onViewCreated hides
 * the float ball. Each button dismisses the dialog and passes its choice to the optional
 * GestureTipListener. Confirming with the toggle on stores the current time under a preference
 * key. Confirming also reports a click event that records the toggle state.
 */
package com.calvalio.gamecenter.floatball.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.buvid.SPUtils;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;
import com.calvalio.gamecenter.floatball.GameFloatManager;
import com.calvalio.gamecenter.floatball.tracker.GameFloatReporter;
import com.calvalio.webcontainer.CommonWebView;

import java.util.HashMap;

/**
 * Layout lookups use string names through ResourceUtil, so a renamed resource is only caught at
 * run time.
 */
public class GestureTipDialog extends BaseDialogFragment {
    public TextView checkBox;
    public TextView cancelButton;
    public TextView commitButton;
    public CommonWebView gifWebView;
    /**
     * Toggled by the check row. It is read only when confirm is pressed, where it decides both the
     * preference write and the reported flag.
     */
    public boolean dontShowAgain = false;
    public GestureTipListener commitListener;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks the base dialog to close itself when the host stops, so the tip does not outlive
        // the screen that showed it.
        super.setNeedDissmissOnStop(true);

        View rootView = LayoutInflater.from(getActivity()).inflate(
                ResourceUtil.getLayoutId(getActivity(), "gsc_game_fragment_gesture_tip"),
                container,
                false
        );
        return rootView;
    }

    @Override
    public void initFragmentView() {
        ImageView imageView = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "gsc_game_iv_gif"));
        checkBox = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "gsc_game_check"));
        cancelButton = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "gsc_game_tv_cancel"));
        commitButton = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "gsc_game_tv_commit"));
        gifWebView = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "gsc_game_web_gif"));

        // Wide viewport plus overview mode fit the page to the view width. Background colour 0 is
        // fully transparent, so the dialog shows through around the image.
        gifWebView.getWebView().getSettings().setUseWideViewPort(true);
        gifWebView.getWebView().getSettings().setLoadWithOverviewMode(true);
        gifWebView.getWebView().setBackgroundColor(0);


        String gifUrl = "https://static.example/game/ff0be3693d5bd588ec12819be52baafcf7de7bce.gif";
        // A small page centres one img in a full-height flex body, and object-fit contain scales
        // the image to fit without cropping or distortion.
        String html = "<!DOCTYPE html>"
                + "<html><head>"
                + "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no'>"
                + "<style>"
                + "body { margin: 0; padding: 0; display: flex; justify-content: center; align-items: center; height: 100vh; }"
                + "img { width: 100%; height: 100%; object-fit: contain; }"
                + "</style>"
                + "</head><body>"
                + "<img src='" + gifUrl + "' alt='gif'>"
                + "</body></html>";
        // loadData takes the markup inline, so the page itself needs no network; only the image
        // URL inside it is fetched.
        gifWebView.getWebView().loadData(html, "text/html", "UTF-8");
        // Bound after the lookups above, because the handlers use the button fields those lookups
        // fill.
        bindClickListeners();

        HashMap<String, String> data = new HashMap<>();
        data.put("game_id", UpDataModel.getGame_id());
        GameFloatReporter.getInstance().reportExposureEvent("Orb", "link-play.Orb.tooltip.0.show", data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed after the base view teardown and is not reused after this
        // point.
        gifWebView.getWebView().destroy();
    }

    @Override
    public void onKeyBackEvent() {
        dismissAllowingStateLoss();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Hides the float ball with the "gesture" source tag while the tip is on screen.
        GameFloatManager.getInstance().setFloatVisible(false, false,"gesture");
    }
    public void setOnCommitClickListener(GestureTipListener listener) {
        this.commitListener = listener;
    }

    /**
     * Chooses the on or off drawable from dontShowAgain and puts it at the start edge of the check
     * text.
     */
    public final void updateCheckIcon() {
        int resId;
        if (dontShowAgain) {
            resId = ResourceUtil.getDrawableId(getDialog().getContext(), "biligame_fb_check_square_on");
        } else {
            resId = ResourceUtil.getDrawableId(getDialog().getContext(), "biligame_fb_check_square_off");
        }
        checkBox.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public final void bindClickListeners() {
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and then redraws the icon so the two stay in step.
                dontShowAgain = !dontShowAgain;
                updateCheckIcon();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses first and then notifies the listener. No preference is written
                // and no click is reported.
                dismissAllowingStateLoss();
                if(commitListener != null) {
                    commitListener.onCancel();
                }
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dontShowAgain) {
                    try {
                        long nowTime = System.currentTimeMillis();
                        // The value stored is epoch milliseconds, for example 1700000000000. The
                        // write reads its context from getDialog() and runs before dismissal
                        // below.
                        SPUtils.put(getDialog().getContext(), "game_gesture_float_disable", nowTime);
                    } catch (Exception e) {
                        // A failed write is only printed, so the listener and the dismissal still
                        // run.
                        e.printStackTrace();
                    }
                }

                if(commitListener != null) {
                    // On confirm the listener is told before the dialog is dismissed, the reverse
                    // of the cancel path.
                    commitListener.onCommit();
                }
                dismissAllowingStateLoss();

                // 埋点
                HashMap<String, String> data = new HashMap<>();
                data.put("game_id", UpDataModel.getGame_id());
                // The toggle is sent as "1" when checked and "0" otherwise.
                data.put("dont_show_again", dontShowAgain ? "1" : "0");
                GameFloatReporter.getInstance().reportClickEvent("Orb", "link-play.Orb.tooltip.confirm.click", data);
            }
        });
    }

    public interface GestureTipListener {
        void onCommit();
        void onCancel();
    }
}
