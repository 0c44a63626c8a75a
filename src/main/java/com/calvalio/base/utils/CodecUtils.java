/*
 * Finds an encoder name for a given MediaFormat. Each matcher reads the required keys from the
 * format and gets every encoder that accepts the MIME type from findEncodersByType. It checks them
 * in MediaCodecList order and returns the first name whose capabilities fit, or null if none does.
 * If the format lacks any key read here, getInteger throws before any codec is checked.
 */
package com.calvalio.base.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.util.ArrayList;
import java.util.List;

public class CodecUtils {

    public static String videoEncoderMatcher(MediaFormat mediaFormat) {
        String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
        // The frame rate is kept as a double so it boxes to Double for the Range<Double> check
        // below.
        double frameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        int bitRate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        MediaCodecInfo[] codecInfos = findEncodersByType(mimeType);
        for (MediaCodecInfo codecInfo : codecInfos) {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
            MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
            // All three checks must pass: the size, a frame rate supported at that exact size, and
            // the bitrate; for example, 30 fps must be in the range the codec allows for
            // 1920x1080.
            if (videoCapabilities.isSizeSupported(width, height)
                && videoCapabilities.getSupportedFrameRatesFor(width, height).contains(frameRate)
                && (videoCapabilities.getBitrateRange().contains(bitRate))) {
                System.out.println("video encoder " + codecInfo.getName() + " with format " + mediaFormat.toString());
                return codecInfo.getName();
            }
        }
        return null;
    }
    public static String audioEncoderMatcher(MediaFormat mediaFormat) {
        String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
        int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int bitRate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        MediaCodecInfo[] codecInfos = findEncodersByType(mimeType);
        for (MediaCodecInfo codecInfo : codecInfos) {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
            MediaCodecInfo.AudioCapabilities audioCapabilities = capabilities.getAudioCapabilities();
            // The channel count is only bounded from above, while the sample rate must be one the
            // codec supports.
            if (audioCapabilities.getBitrateRange().contains(bitRate)
                && channelCount <= audioCapabilities.getMaxInputChannelCount()
                && audioCapabilities.isSampleRateSupported(sampleRate)) {
                System.out.println("audio encoder " + codecInfo.getName() + " with format " + mediaFormat.toString());
                return codecInfo.getName();
            }
        }
        return null;
    }

    static public MediaCodecInfo[] findEncodersByType(String mimeType) {
        // ALL_CODECS is used instead of REGULAR_CODECS, so special-purpose encoders are also
        // candidates.
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS); // 包括所有编解码器
        List<MediaCodecInfo> infos = new ArrayList<>();
        for (MediaCodecInfo info: codecList.getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            // getCapabilitiesForType throws IllegalArgumentException for a type the codec does not
            // handle, so both that case and a null result skip the codec.
            try {
                MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mimeType);
                if (caps == null) {
                    continue;
                }
                infos.add(info);
            } catch (IllegalArgumentException e) {
                // type is not supported
                continue;
            }
        }
        // If no encoder accepts the type the array is empty, so the matchers never enter their
        // loops and return null.
        return infos.toArray(new MediaCodecInfo[infos.size()]);
    }
}
