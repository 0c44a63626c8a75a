package com.calvalio.pub.wxapi;

import com.calvalio.cashier_h5.BaseWXEntryActivity;

/**
 * The host game's WeChat relay: WeChat answers a payment by starting "<the game's package>.wxapi.
 * WXPayEntryActivity", which hands the answer on to the SDK. Under Robolectric the game's package
 * is the manifest's, com.calvalio.pub.
 */
public class WXPayEntryActivity extends BaseWXEntryActivity {
}
