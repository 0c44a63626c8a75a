/*
 * Forwards page tracking events to the log service that the router resolves at one fixed path.
 * Both calls pass the same five request fields in the same order and differ only in the service
 * method they reach. The service is looked up again on every call.
 */
package com.calvalio.pub.modules;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.base.router.launcher.Router;
import com.calvalio.base.service.ILogService;

import java.util.Map;

/**
 * Click and page-view tracking from pages.
 */
@GscModule(name = TrackModule.NAME)
public class TrackModule extends BaseBridgeHandler {

    public static final String NAME = "GscTrackModule";

    public static class TrackRequest {
        public String pageId;
        public String fromPageId;
        public String eventCode;
        public String remark;
        public Map<String, String> params;
    }

    public void trackClick(TrackRequest request) {
        ILogService service = logService();
        // When the router resolves no service, the event is dropped without any error.
        if (service != null) {
            service.trackDataClick(request.pageId, request.fromPageId, request.eventCode, request.remark, request.params);
        }
    }

    public void trackPageView(TrackRequest request) {
        ILogService service = logService();
        if (service != null) {
            service.trackDataPageView(request.pageId, request.fromPageId, request.eventCode, request.remark, request.params);
        }
    }

    ILogService logService() {
        return (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
    }
}
