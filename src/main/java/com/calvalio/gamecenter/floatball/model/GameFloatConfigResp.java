/*
 * Serializable shape of the float ball config response: a result code plus a bean with display
 * flags, bottom and side bar entries, and tuning values.
 */
package com.calvalio.gamecenter.floatball.model;

import java.io.Serializable;
import java.util.List;

public class GameFloatConfigResp implements Serializable {
    public int code;
    public GameFloatConfigBean data;

    public static class GameFloatConfigBean implements Serializable {
        public boolean show_float;
        public boolean red_point;
        public GameFloatBarBean bottom_bar;
        /**
         * The side bar is a list of the same entry type that the single bottom bar uses.
         */
        public List<GameFloatBarBean> side_bar_list;
        public String tip = "";
        public String source_from;
        public String trail;
        public String person_url;
        // WebView最大缓存
        public int web_cache_size = 4;
        public int game_float_hidden_day;//悬浮球隐藏天数
        public String default_page;//游戏内悬浮球默认page类型
        /**
         * The defaults of 4, 3000 and an empty tip apply to any bean whose fields are never
         * assigned.
         */
        public long game_float_remind_time = 3000;
    }

    public static class GameFloatBarBean implements Serializable {
        public String icon;
        public String url;
        public String name;
        public boolean red_point;
        public String type;
    }
}
