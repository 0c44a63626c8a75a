/*
 * Initializes the floating-ball control and requests its plugin, racing the plugin's reply against
 * a 3000 ms timeout posted on the main looper. Whichever comes first sends "key_floating" and
 * finishes the flow. The shared callbackState flag drops the later one.
 */
package com.calvalio.route_service.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.floatball.api.FloatBallControl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 加载悬浮球插件
 *
 */
public class InitFloatingBallRouteService extends BaseRouteProcessService {

    public final AtomicBoolean callbackState = new AtomicBoolean(false);
    public Handler handler;
    public Runnable timeoutRunnable;

    @Override
    public String name() {
        return "/init/floating_ball";
    }

    @Override
    public void process() {

        // The flag is reset at the start of each run so that every call to process can finish
        // once.
        callbackState.set(false);

        FloatBallControl.getInstance().init();
        FloatBallControl.getInstance().requestPlugin(new FloatBallControl.Callback<Boolean>() {
            @Override
            public void result(Boolean result) {
                // The handler and runnable are assigned only after requestPlugin returns. If the
                // plugin replies synchronously, they are still null, and the timeout that is
                // posted later fires as a no-op because the flag is already set.
                if (handler != null && timeoutRunnable != null){
                    handler.removeCallbacks(timeoutRunnable);
                }
                callbackAndFinish();
            }
        });

        handler = new Handler(Looper.getMainLooper());
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                callbackAndFinish();
            }
        };
        handler.postDelayed(timeoutRunnable,3000);

    }

    private void callbackAndFinish() {
        // getAndSet lets only the first caller through: it sets the flag to true and continues,
        // and any later caller sees true and returns.
        if (callbackState.getAndSet(true)){return;}
        CallbackManager.getInstance().getCallback().callback("key_floating", new Bundle());
        notifyFinish();
    }

}
