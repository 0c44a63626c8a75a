// Stand-in for TradPlus's TPBaseAd: the loaded ad object.
package com.tradplus.ads.base.bean;

public class TPBaseAd {
}
