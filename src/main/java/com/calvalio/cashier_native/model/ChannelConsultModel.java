/*
 * Holds the channel consult list from a response and offers two static ways to index it: by
 * channel key alone, or by group and then channel key. Both build a new map that may be empty and
 * skip null entries. Callers can therefore look items up without first checking the model or its
 * list for null.
 */
package com.calvalio.cashier_native.model;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseDataModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通道协商数据结构
 */
public class ChannelConsultModel extends BaseDataModel<ChannelConsultModel> implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    public List<ConsultItem> channel_consult_list;
    
    public static class ConsultItem {

        public static ChangeQuickRedirect changeQuickRedirect;
        // 通道的 key
        public String channelKey;
        public String label;
        public String description;
        // 归属组
        public String group;
        public String hint;
    }

    /**
     * A later item with the same channelKey overwrites an earlier one. A null channelKey is a
     * legal HashMap key, so such an item is still stored under null.
     */
    public static Map<String, ConsultItem> wrap(ChannelConsultModel model) {
        // When PatchProxy.proxy reports isSupported, its result is returned and no map is built
        // here.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { model }, null, changeQuickRedirect, true, 5566, new Class[] { ChannelConsultModel.class }, Map.class);
        if (proxyResult.isSupported) {
            return (Map<String, ChannelConsultModel.ConsultItem>) proxyResult.result;
        }
        Map<String, ConsultItem> dataMap = new HashMap<>();
        if (model == null || model.channel_consult_list == null || model.channel_consult_list.isEmpty()) {
            return dataMap;
        }
        for (ConsultItem item : model.channel_consult_list) {
            if (item != null) {
                dataMap.put(item.channelKey, item);
            }
        }
        return dataMap;
    }

    /**
     * Items whose group is null or empty are dropped. Each group's inner LinkedHashMap keeps list
     * order, while the outer HashMap has no order. Example: items A(g1), B(g2), C(g1) give
     * {g1:{A,C}, g2:{B}}.
     */
    public static Map<String, Map<String, ConsultItem>> wrapV2(ChannelConsultModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { model }, null, changeQuickRedirect, true, 5567, new Class[] { ChannelConsultModel.class }, Map.class);
        if (proxyResult.isSupported) {
            return (Map<String, Map<String, ConsultItem>>) proxyResult.result;
        }
        Map<String, Map<String, ConsultItem>> dataMap = new HashMap<>();
        if (model == null || model.channel_consult_list == null || model.channel_consult_list.isEmpty()) {
            return dataMap;
        }
        for (ConsultItem item : model.channel_consult_list) {
            if (item != null) {
                String groupKey = item.group;
                if (!TextUtils.isEmpty(groupKey)) {
                    Map<String, ConsultItem> itemMap = dataMap.get(groupKey);
                    // Creates a group's bucket the first time that group appears, so later items
                    // of the same group land in the same map.
                    if (itemMap == null) {
                        itemMap = new LinkedHashMap<>();
                        dataMap.put(groupKey, itemMap);
                    }
                    itemMap.put(item.channelKey, item);
                }
            }
        }
        return dataMap;
    }
}
