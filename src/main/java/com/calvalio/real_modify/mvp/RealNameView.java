package com.calvalio.real_modify.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.real_modify.model.RealNameResModel;

/**
 * View of the real-name screens: submit result and friendly reminder query result.
 */
public interface RealNameView extends BaseView {

    void onRealNameAuthSuccess(RealNameResModel model);

    void onRealNameAuthFailed(RealNameResModel model);

    void onReminderSuccess(RealNameResModel model);

    void onReminderFailed(RealNameResModel model);
}
