package cordova.plugins.ads.tradplus;

import cordova.plugins.ads.ADPluginBase;

/**
 * The user-data settings handed to Sigmob before ads load: personalised ads unless the
 * preference "sigmob_personalized" is "false".
 */
public class SigmobUserDataCustomController {
    public static boolean sPersonalizedAdsEnabled = true;

    public static void init(ADPluginBase plugin) {
        sPersonalizedAdsEnabled = !"false".equalsIgnoreCase(plugin.getPluginPreference("sigmob_personalized"));
    }
}
