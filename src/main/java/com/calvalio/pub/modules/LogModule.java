/*
 * Passes page log events to the log service with their id, type, level and parameters.
 */
package com.calvalio.pub.modules;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.base.router.launcher.Router;
import com.calvalio.base.service.ILogService;

import java.util.Map;

/**
 * Log events from pages.
 */
@GscModule(name = LogModule.NAME)
public class LogModule extends BaseBridgeHandler {

    public static final String NAME = "GscLogModule";

    public static class LogRequest {
        public String eventId;
        public String type;
        public String level;
        public Map<String, String> params;
    }

    public void logData(LogRequest request) {
        // The log service is resolved through the Router on each call.
        ILogService service = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
        // When the Router yields no log service, the event is dropped without an error.
        if (service != null) {
            service.logData(request.eventId, request.type, request.level, request.params);
        }
    }
}
