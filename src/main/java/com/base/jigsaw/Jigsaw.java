/*
 * A singleton model for native pages built from server descriptions. Its private constructor
 * registers four handlers in the shared EventPool: finish the activity, finish its affinity,
 * navigate to a router path, and report a custom event. These handlers exist once getInstance has
 * run. loadPage serves a page description from ViewCache, or fetches it from PAGE_PATH and caches
 * a good reply, then hands the page or null to a callback.
 */
package com.base.jigsaw;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.jigsaw.cache.ViewCache;
import com.base.jigsaw.config.ViewConfig;
import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.event.EventPool;
import com.base.jigsaw.parser.PageBean;
import com.base.jigsaw.parser.TrackData;
import com.base.router.launcher.Router;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.mvp.Base2Model;
import com.calvalio.base.utils.CommonUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import okhttp3.Request;

/**
 * Native pages built from page descriptions. Holds the view config (closed until the SDK config's
 * dynamic strategy opens it), the context views are made in, and the built-in events: close the
 * page, jump to a route or URL, report.
 */
public class Jigsaw extends Base2Model {
    public static final String PAGE_PATH = "/gamesdk/jigsaw/page";
    /**
     * Created lazily in the synchronized getInstance, so the event handlers are registered once
     * per process.
     */
    private static Jigsaw instance;
    private final ViewConfig viewConfig = new ViewConfig();
    /**
     * Null until setContext is called; until then getContext returns the application.
     */
    private Context context;

    public interface PageCallback {
        void onPage(PageBean page);
    }

    private Jigsaw() {
        EventPool.getInstance().addEvent(EventPool.CLOSE_EVENT, new BaseEvent() {
            @Override
            public void call(Context context, Map<String, Object> parameters, TrackData trackData) {
                // The close handlers do nothing for a context that is not an Activity, such as the
                // application.
                if (context instanceof Activity) ((Activity) context).finish();
            }
        });
        EventPool.getInstance().addEvent(EventPool.CLOSE_ALL_EVENT, new BaseEvent() {
            @Override
            public void call(Context context, Map<String, Object> parameters, TrackData trackData) {
                // finishAffinity also finishes the activities below this one in the same task that
                // share its affinity.
                if (context instanceof Activity) ((Activity) context).finishAffinity();
            }
        });
        EventPool.getInstance().addEvent(EventPool.JUMP_EVENT, new BaseEvent() {
            @Override
            public void call(Context context, Map<String, Object> parameters, TrackData trackData) {
                // A non-empty path parameter is required; a null map, a missing key or an empty
                // string skips navigation, and any object is accepted through toString.
                Object path = parameters == null ? null : parameters.get("path");
                if (path != null && !TextUtils.isEmpty(path.toString())) {
                    Router.getInstance().build(path.toString()).navigation();
                }
            }
        });
        EventPool.getInstance().addEvent(EventPool.REPORT_EVENT, new BaseEvent() {
            @Override
            public void call(Context context, Map<String, Object> parameters, TrackData trackData) {
                // Reporting requires track data with a non-empty event id; without one, the event
                // is ignored.
                if (trackData == null || TextUtils.isEmpty(trackData.getEventId())) return;
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "jigsaw", trackData.getEventId(), null,
                        "1", trackData.getExtra());
            }
        });
    }

    public static synchronized Jigsaw getInstance() {
        if (instance == null) {
            instance = new Jigsaw();
        }
        return instance;
    }

    public ViewConfig getViewConfig() {
        return viewConfig;
    }

    /** The context components are made in: the page's activity, else the application. */
    public Context getContext() {
        return context != null ? context : CommonUtils.getApplication();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public List<String> getUrls() {
        return Arrays.asList(CommonInterface.HOST_COMMON_BUSINESS);
    }

    /**
     * Gives the cached description of the page, or fetches and caches it; null when it cannot be
     * had.
     */
    public void loadPage(final String pageName, final PageCallback callback) {
        // On a cache hit the callback runs at once on the caller's thread, and no request is made.
        PageBean cached = ViewCache.getInstance().getViews(pageName);
        if (cached != null) {
            callback.onPage(cached);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_name", pageName);
        executeGet(params, PAGE_PATH, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                PageBean page = null;
                try {
                    JSONObject json = new JSONObject(response);
                    // Success means code 0 together with a data object, and a missing code reads
                    // as -1. Any other reply leaves page null, so nothing is cached and the
                    // callback gets null.
                    if (json.optInt("code", -1) == 0 && json.optJSONObject("data") != null) {
                        // The data object is turned back into text and parsed by Gson into a
                        // PageBean, which is then cached under pageName.
                        page = new Gson().fromJson(json.optJSONObject("data").toString(), PageBean.class);
                        ViewCache.getInstance().putViews(pageName, page);
                    }
                } catch (Exception ignored) {
                }
                // Also reached after a parse failure, because exceptions are swallowed above, so
                // callers must handle a null page.
                callback.onPage(page);
            }

            @Override
            public void onError(Request request, HttpException e) {
                // A network error gives null, the same as a bad reply.
                callback.onPage(null);
            }

            @Override
            public void switchLines(List<String> urlLists, SwitchState switchState) {
            }
        });
    }
}
