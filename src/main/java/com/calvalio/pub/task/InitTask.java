/*
 * Starts cobbler with a config provider built from the game id, version name and SDK version, then
 * blocks the calling thread on a one-count latch. The provider's callback releases the latch once
 * all high-priority patches end. The method returns then, or when the configured timeout passes,
 * whichever comes first.
 */
package com.calvalio.pub.task;

import com.calvalio.base.SdkConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.cobbler.Cobbler;
import com.calvalio.cobbler.ConfigProvider;
import com.calvalio.cobbler.callback.CobblerCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Before the rest of init (cobbler priority): waits until the high-priority patches are loaded
 * or failed, at most getCobblerTimeout() ms.
 */
public class InitTask implements Runnable {

    @Override
    public void run() {
        final CountDownLatch latch = new CountDownLatch(1);
        Cobbler.getInstance().init(new ConfigProvider(CommonUtils.getApplication(), "https://api.game.example/cobbler/config",
                UpDataModel.getGame_id(), UpDataModel.versionName(), UpDataModel.getSdk_ver()) {
            @Override
            public CobblerCallback getCallback() {
                return new CobblerCallback() {
                    @Override
                    public void onAllHighPriorityPatchEnd() {
                        latch.countDown();
                    }
                };
            }
        });
        try {
            latch.await(SdkConfig.getInstance().getCobblerTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller's thread still see the interrupt; run
            // then returns without waiting any longer.
            Thread.currentThread().interrupt();
        }
    }
}
