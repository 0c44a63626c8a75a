/*
 * Strategy decides whether one config rule applies to the current game, app version, device brand,
 * model and OS level. A null or empty list accepts any value, and every filter that is present
 * must pass. OSStrategy compares the OS level with its version list according to the op string.
 */
package com.calvalio.cobbler.bean;

import com.calvalio.cobbler.utils.JSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Strategy
{
    public List<String> gameIdList;
    public List<String> appVerList;
    public List<String> modelList;
    public List<String> brandList;
    public String patchId;
    public OSStrategy osStrategy;


    /**
     * 空集合 or 集合包含
     */
    private boolean stringListMatch(List<String> list, String item)
    {
        return list == null || list.isEmpty() || list.contains(item);
    }


    public boolean matchPatchIds(String gameId, String appVer, int sdkInit, String brand,
            String model)
    {
        // Example: gameIdList [g1] with every other list empty fails for gameId g2 and passes for
        // g1.
        if (!stringListMatch(gameIdList, gameId))
        {
            return false;
        }
        if (!stringListMatch(modelList, model))
        {
            return false;
        }
        if (!stringListMatch(brandList, brand))
        {
            return false;
        }
        if (!stringListMatch(appVerList, appVer))
        {
            return false;
        }
        if (osStrategy != null)
        {
            if (!osStrategy.match(sdkInit))
            {
                return false;
            }
        }
        return true;
    }

    public static class OSStrategy
    {
        public List<Integer> version;

        public String op;


        /**
         * ">" passes when i exceeds any listed version, that is its smallest; "<" passes when i is
         * below the largest; "=" or any other op needs an exact entry. Example: [21, 26] with ">"
         * and SDK 23 gives true, while "=" gives false.
         */
        public boolean match(int i)
        {
            if (version == null || version.isEmpty())
            {
                return true;
            }
            switch (op)
            {
            case ">":
                for (Integer os : version)
                {
                    if (i > os)
                        return true;
                }
                break;
            case "<":
                for (Integer os : version)
                {
                    if (i < os)
                        return true;
                }
                break;
            case "=":
            default:
                return version.contains(i);
            }
            return false;
        }

        public void parse(JSONObject optJSONObject) throws JSONException
        {
            version = JSONUtil.optJSONArray(optJSONObject.optJSONArray("version"), Integer.class);
            // op is required; a missing key throws, which parseConfig catches for that strategy.
            op = optJSONObject.getString("op");
        }
    }

    public void parse(JSONObject strategyObject) throws JSONException
    {
        // patchId is required; the four lists are optional arrays.
        patchId=strategyObject.getString("patchId");
        gameIdList = JSONUtil.optJSONArray(strategyObject.optJSONArray("gameIdList"), String.class);
        appVerList = JSONUtil.optJSONArray(strategyObject.optJSONArray("appVerList"), String.class);
        modelList = JSONUtil.optJSONArray(strategyObject.optJSONArray("modelList"), String.class);
        brandList = JSONUtil.optJSONArray(strategyObject.optJSONArray("brandList"), String.class);
        // An OSStrategy is created and parsed only when "osStrategy" is present.
        JSONObject osObject = strategyObject.optJSONObject("osStrategy");
        // Reset so a reused Strategy does not keep an earlier osStrategy when the new object has
        // none.
        osStrategy = null;
        if (osObject != null)
        {
            osStrategy = new OSStrategy();
            osStrategy.parse(osObject);
        }
    }
}
