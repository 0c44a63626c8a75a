/*
 * Router provider for logging: logData records a custom event at a level, while both track methods
 * report clicks and page views with source and target page ids.
 */
package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;

import java.util.Map;

/**
 * Log and tracking provider at /gsc_log_interface_library/LogInterface.
 */
public interface ILogService extends IProvider {
    void logData(String eventId, String type, String level, Map<String, String> params);

    void trackDataClick(String pageId, String fromPageId, String eventCode, String remark, Map<String, String> params);

    void trackDataPageView(String pageId, String fromPageId, String eventCode, String remark, Map<String, String> params);
}
