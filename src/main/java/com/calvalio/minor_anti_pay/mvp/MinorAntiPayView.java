package com.calvalio.minor_anti_pay.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.minor_anti_pay.model.AntiPayResModel;

public interface MinorAntiPayView extends BaseView {

    /**
     * The order may be paid (code "0").
     */
    void onAntiPaySuccess(AntiPayResModel antiPayResModel);

    /**
     * Any other answer; null when the check could not be made.
     */
    void onAntiPayCheck(AntiPayResModel antiPayResModel);
}
