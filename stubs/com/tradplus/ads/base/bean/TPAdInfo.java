// Stand-in for TradPlus's TPAdInfo: which network and source filled an ad, and its eCPM.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String tpAdUnitId;
    public String adNetworkId = "21";
    public String adSourceName = "Sigmob";
    public String adSourceId = "21";
    public String adSourcePlacementId;
    public String ecpm = "12.5";
    public String ecpmcny = "12.5";
    public String ecpmPrecision = "exact";
    public String isoCode = "CN";

    public TPAdInfo(String tpAdUnitId) {
        this.tpAdUnitId = tpAdUnitId;
        this.adSourcePlacementId = "src-" + tpAdUnitId;
    }
}
