/*
 * Holds the scan screen settings (tip text, corner color and scan-line color), created through the
 * nested Builder, whose constructor sets defaults and whose setters chain. The private constructor
 * leaves Builder.build as the only way to make one, and it is Serializable so it can travel inside
 * an Intent or Bundle.
 */
package com.base.qrcodeinterface;

import android.graphics.Color;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.Serializable;

public class QrConfig implements Serializable {
    public String tipsText;
    //扫描框四个角的颜色
    public int cornerColor;
    /**
     * Color of the moving scan line, as a packed ARGB int.
     */
    public int scanLineColor;

    private QrConfig() {
    }



    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String tipsText;
        public int cornerColor;
        public int scanLineColor;

        public Builder() {
            // Default tip text; pass null or another string through setTipsText to replace it.
            tipsText = "将二维码放入框内，即可自动扫描";
            cornerColor = Color.WHITE;
            // parseColor takes the "#AARRGGBB" form here; an invalid string would throw at builder
            // construction.
            scanLineColor = Color.parseColor("#FF00AEEC");
        }

        public Builder setTipsText(String tipsText) {
            this.tipsText = tipsText;
            return this;
        }

        public Builder setCornerColor(int cornerColor) {
            this.cornerColor = cornerColor;
            return this;
        }

        public Builder setScanLineColor(int scanLineColor) {
            this.scanLineColor = scanLineColor;
            return this;
        }

        public QrConfig build() {
            // When PatchProxy reports the call as supported, its result is returned instead of a
            // newly built config.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2495,
                    new Class[0], QrConfig.class);
            if (result.isSupported) {
                return (QrConfig) result.result;
            }
            // Copies the builder's current fields, so later setter calls do not change a config
            // already built.
            QrConfig qrConfig = new QrConfig();
            qrConfig.tipsText = tipsText;
            qrConfig.cornerColor = cornerColor;
            qrConfig.scanLineColor = scanLineColor;
            return qrConfig;
        }
    }
}
