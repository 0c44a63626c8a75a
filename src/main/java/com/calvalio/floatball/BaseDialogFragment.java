package com.calvalio.floatball;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.base.router.launcher.Router;

/**
 * A full-window, see-through dialog screen: the subclass gives its view and binds it; the back key
 * goes to onKeyBackEvent.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public View rootView;
    public boolean needAttchBall = false;
    public boolean needDissmissOnStop = false;

    public abstract View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initFragmentView();

    public abstract void onKeyBackEvent();

    /**
     * Whether the float ball should show over this screen.
     */
    public void setNeedAttchBall(boolean needAttchBall) {
        this.needAttchBall = needAttchBall;
    }

    public boolean isNeedAttchBall() {
        return needAttchBall;
    }

    /**
     * Whether the screen closes when its activity stops.
     */
    public void setNeedDissmissOnStop(boolean needDissmissOnStop) {
        this.needDissmissOnStop = needDissmissOnStop;
    }

    /**
     * Fills the routed fields from the arguments before the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                onKeyBackEvent();
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getRootView(inflater, container, savedInstanceState);
        // Bound here, so that subclasses that skip or extend onViewCreated find their views.
        initFragmentView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (needDissmissOnStop) {
            dismissAllowingStateLoss();
        }
    }
}
