/*
 * Bridges the router provider to FloatingManager. attach hops to the main thread, then either
 * creates the ball (first time: enableFloating set, config fetched) or just moves it to the new
 * activity. detach and currentActivity defer to the manager. fetchConfig parses the config reply
 * into FloatingBean and hands the live settings to LiveUtils and the bean to the manager.
 */
package com.calvalio.floatball.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.floatball.FloatingContext;
import com.calvalio.floatball.FloatingManager;
import com.calvalio.floatball.api.IFloatingService;
import com.calvalio.floatball.openlive.LiveUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import okhttp3.Request;

/**
 * The float ball plug-in's service: the first attach creates the ball and loads its config; later
 * ones move it to the new activity.
 */
public class FloatingServiceImpl extends Base2Model implements IFloatingService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void setApplication(Application application) {
        FloatingContext.set(application);
    }

    @Override
    public void attach(final Activity activity) {
        // A null activity is dropped before the thread check, so nothing is posted for it.
        if (activity == null) return;
        // The plug-in's result may arrive on a pool thread; views are touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts the same call; the second run finds the main looper and goes on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    attach(activity);
                }
            });
            return;
        }
        FloatingManager manager = FloatingManager.get();
        // A null ball marks the first attach. create runs before attachActivity, and the config is
        // fetched only on this path, so it loads once per ball creation.
        if (manager.getFloatBallView() == null) {
            FloatingManager.enableFloating = true;
            manager.create(activity);
            manager.attachActivity(activity);
            fetchConfig();
        } else {
            manager.attachActivity(activity);
        }
    }

    @Override
    public void detach(Activity activity) {
        // With no ball there is nothing to detach, so the call does nothing.
        if (activity != null && FloatingManager.get().getFloatBallView() != null) {
            FloatingManager.get().detachActivity(activity);
        }
    }

    @Override
    public Activity currentActivity() {
        FloatingManager manager = FloatingManager.get();
        return manager.currentActivityIsNot() ? manager.currentActivity() : null;
    }

    @Override
    public List<String> getUrls() {
        // The request hosts this model uses: only the common business host.
        return Arrays.asList(CommonInterface.HOST_COMMON_BUSINESS);
    }

    /** Loads the menu and live config; the found guide follows it. */
    void fetchConfig() {
        executeGet(new HashMap<String, Object>(), CommonInterface.FLOATING_INIT, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                // Any parse failure, malformed JSON or a Gson mismatch, is swallowed and the bean
                // is simply not set.
                try {
                    // A reply without a data object returns here and leaves the manager's bean
                    // unchanged.
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data == null) return;
                    // Re-serialising data lets Gson map it onto FloatingBean by field name.
                    FloatingBean bean = new Gson().fromJson(data.toString(), FloatingBean.class);
                    FloatingBean.LiveConfig live = bean.getLive_config();
                    if (live != null) {
                        LiveUtils.setLiveConfig(live.getArea_id(), live.getGuide_display_num(), live.getBili_app_download_url(), live.getIs_enable());
                    }
                    FloatingManager.get().setFloatingBean(bean);
                } catch (Exception ignored) {
                }
            }

            // Errors are ignored; since fetchConfig runs only on the first attach, a failed load
            // is not retried while the ball exists.
            @Override
            public void onError(Request request, HttpException e) {
            }

            @Override
            public void switchLines(List<String> urlLists, SwitchState switchState) {
            }
        });
    }
}
