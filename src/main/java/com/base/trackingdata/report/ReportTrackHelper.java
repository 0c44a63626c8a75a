/*
 * Chooses how many stored events to send in one batch, scaling the configured batch count by the
 * local factor as the number of unuploaded rows grows.
 */
package com.base.trackingdata.report;

import android.content.Context;

import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.storage.database.DbDataHelper;

public class ReportTrackHelper {

    public static int calculateSendCount(Context context, TrackConfig config) {
        int limitNum = DbDataHelper.getInstance().queryUnUploadCount(context);
        int num = 0;
        // Returns 0 when either config value is missing. A value that is not numeric throws
        // NumberFormatException from parseInt, and that exception reaches the caller.
        if (config.getBatch_count() == null || config.getLocal_factor() == null)
            return num;
        // Example with batch_count 20 and local_factor 2: up to 100 pending rows gives 20, 101 to
        // 300 gives 40, 301 to 500 gives 80, and more than 500 gives 120. A result of zero falls
        // back to 40.
        if (limitNum <= 100) {
            num = Integer.parseInt(config.getBatch_count());
        } else if (limitNum <= 300) {
            num = Integer.parseInt(config.getBatch_count()) * Integer.parseInt(config.getLocal_factor());
        } else if (limitNum <= 500) {
            num = Integer.parseInt(config.getBatch_count()) * Integer.parseInt(config.getLocal_factor()) * 2;
        } else {
            num = Integer.parseInt(config.getBatch_count()) * Integer.parseInt(config.getLocal_factor()) * 3;
        }
        return num == 0 ? Integer.parseInt("40") : num;
    }
}
