/*
 * Gson target for the data object of the config response. Fields are public and named after the
 * JSON keys so Gson maps them by name, and the getters and setters just expose them.
 * FloatingServiceImpl passes live_config to LiveUtils and the whole bean to FloatingManager.
 */
package com.calvalio.floatball.model;

import java.util.List;

/**
 * Float ball config (/api/config/init): the menu's modules and guide count, and the live settings.
 */
public class FloatingBean {
    /**
     * Null when the key is absent from the response.
     */
    public FloatConfig float_config;
    /**
     * Also null when absent; FloatingServiceImpl checks it before use.
     */
    public LiveConfig live_config;

    public FloatConfig getFloat_config() {
        return float_config;
    }

    public LiveConfig getLive_config() {
        return live_config;
    }

    public static class FloatConfig {
        public int guide_display_num;
        /**
         * Null when the response has no modules key.
         */
        public List<Module> modules;

        public int getGuide_display_num() {
            return guide_display_num;
        }

        public List<Module> getModules() {
            return modules;
        }
    }

    /** A menu item: RECORD_SCREEN, OPEN_LIVE, SCREENSHOT, CUSTOMER_SERVICE or WATCH_LIVE. */
    public static class Module {
        public String type;

        public String getType() {
            return type;
        }
    }

    public static class LiveConfig {
        public String area_id;
        public int guide_display_num;
        public String bili_app_download_url;
        /**
         * Kept as the int received and passed to LiveUtils unchanged.
         */
        public int is_enable;

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public int getGuide_display_num() {
            return guide_display_num;
        }

        public void setGuide_display_num(int guide_display_num) {
            this.guide_display_num = guide_display_num;
        }

        public String getBili_app_download_url() {
            return bili_app_download_url;
        }

        public void setBili_app_download_url(String bili_app_download_url) {
            this.bili_app_download_url = bili_app_download_url;
        }

        public int getIs_enable() {
            return is_enable;
        }

        public void setIs_enable(int is_enable) {
            this.is_enable = is_enable;
        }
    }
}
