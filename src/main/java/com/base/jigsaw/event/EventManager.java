/*
 * Binds click handling to views built from a parsed page, and runs the named action when one of
 * them is clicked. ViewManager tags each native view with its component id and passes in an
 * id-to-component map through setMethodHashMap. bindEvent installs a listener that, on click,
 * finds the component by the view's tag, looks its method name up in the EventPool, and posts that
 * action to the main thread. One shared instance is used. Every getInstance call resets its
 * context, so actions get the activity that was passed in most recently.
 */
package com.base.jigsaw.event;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.jigsaw.parser.ComponentBean;
import com.base.jigsaw.parser.MethodBean;
import com.base.jigsaw.parser.TrackData;
import com.base.jigsaw.view.base.BaseView;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听控件事件
 */
public class EventManager {

    /**
     * Passed to each PatchProxy.proxy call in this class. Whenever that call reports isSupported,
     * the method returns the proxy's result (or just returns) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public Context context;
    /**
     * Bound to the main looper, so actions posted from event run on the UI thread after the
     * current click dispatch has returned.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * 点击触发
     */
    public static final int CLICK_TYPE_CLICK = 1;
    /**
     * 长按触发
     */
    public static final int CLICK_TYPE_LONG = 2;
    /**
     * Holds only the listener from the most recent click binding; each bindEvent with
     * CLICK_TYPE_CLICK replaces it.
     */
    public View.OnClickListener onClickListener;

    public static EventManager eventManager;
    /**
     * Maps component id to parsed component. event finds views here by their tag, which
     * ViewManager.parserView sets to the component id, so this map must be set before the first
     * click.
     */
    public HashMap<String, ComponentBean> methodHashMap;

    public EventManager(Context context) {
        this.context = context;
    }

    /**
     * One instance is shared by all callers. Its context is the most recent activity passed in.
     */
    public static EventManager getInstance(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 2403, new Class[]{Activity.class}, EventManager.class);
        if (result.isSupported) {
            return (EventManager) result.result;
        }
        // Locking on the class keeps two threads from each creating an instance. An existing
        // instance only has its context switched to this activity.
        synchronized (EventManager.class) {
            if (eventManager == null) {
                eventManager = new EventManager(activity);
            } else {
                eventManager.context = activity;
            }
        }
        return eventManager;
    }

    public void bindEvent(BaseView childView, int clickType, final IEvent iEvent) {
        if (PatchProxy.proxy(new Object[]{childView, new Integer(clickType), iEvent}, this, changeQuickRedirect, false, 2404, new Class[]{BaseView.class, int.class, IEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only CLICK_TYPE_CLICK installs a listener. CLICK_TYPE_LONG and any other value bind
        // nothing.
        switch (clickType) {
            case CLICK_TYPE_CLICK:
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2407, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        event(view, iEvent);
                    }
                };
                childView.getNativeView().setOnClickListener(onClickListener);
                break;
            default:
                break;
        }
    }


    private void event(View view, IEvent iEvent) {
        if (PatchProxy.proxy(new Object[]{view, iEvent}, this, changeQuickRedirect, false, 2405, new Class[]{View.class, IEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The view's tag is the component id, so both lookups return the same ComponentBean. Its
        // method supplies the action name and parameters, and its track data goes to both the
        // action and the report event.
        final MethodBean methodBean = methodHashMap.get(view.getTag()).getMethod();
        final TrackData trackData = methodHashMap.get(view.getTag()).getTrackData();
        if (methodBean != null) {
            String name = methodBean.getName();
            Map<String, BaseEvent> eventMap = EventPool.getInstance().getEventMap();
            // If no actions are registered, nothing is posted. An unregistered name still posts a
            // runnable, but that runnable then does nothing.
            if (eventMap != null && !eventMap.isEmpty()) {
                final BaseEvent baseEvent = eventMap.get(name);

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2408, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }

                        if (baseEvent != null) {
                            // The named action runs first, then the report event with null
                            // parameters, then the caller's callback with the action that ran.
                            // context is read when this runs, so it is the latest activity given
                            // to getInstance at that moment.
                            baseEvent.call(context, methodBean.getParameters(), trackData);
                            BaseEvent baseEvent1 = EventPool.getInstance().getEventMap().get(EventPool.REPORT_EVENT);
                            if (baseEvent1 != null)
                                baseEvent1.call(context, null, trackData);
                            iEvent.callBack(baseEvent);
                        }

                    }
                });
            }
        }

    }

    public HashMap<String, ComponentBean> getMethodHashMap() {
        return methodHashMap;
    }

    public void setMethodHashMap(HashMap<String, ComponentBean> methodHashMap) {
        this.methodHashMap = methodHashMap;
    }
}
