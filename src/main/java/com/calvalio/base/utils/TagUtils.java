package com.calvalio.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calvalio.base.model.EventModel;

import com.google.gson.Gson;

/**
 * Flags kept on the device: the initial agreement accepted, the agreement state, and the
 * anti-addiction message a stopped game is to show again.
 */
public class TagUtils {

    private static final String SP_NAME = "gsc_tags";
    private static final String KEY_INITIAL_AGREEMENT = "initial_agreement";
    private static final String KEY_AGREEMENT_STATE = "agreement_state_new";
    private static final String KEY_ANTI_MESSAGE = "anti_message";

    private static SharedPreferences prefs() {
        Application app = CommonUtils.getApplication();
        return app == null ? null : app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    private static void remove(String key) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    private static String get(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? null : sp.getString(key, null);
    }

    public static void putInitialAgreementTag() {
        put(KEY_INITIAL_AGREEMENT, "1");
    }

    public static void removeInitialAgreementTag() {
        remove(KEY_INITIAL_AGREEMENT);
    }

    public static boolean isInitialAgreementTagExist() {
        return get(KEY_INITIAL_AGREEMENT) != null;
    }

    /**
     * The agreement state number as text, null when none is kept.
     */
    public static String getAgreementStateNew() {
        return get(KEY_AGREEMENT_STATE);
    }

    /** Kept while an agreement page is open, so that appOnline can open it again. */
    public static void saveAgreementState(int type) {
        put(KEY_AGREEMENT_STATE, String.valueOf(type));
    }

    public static void clearAgreementState() {
        remove(KEY_AGREEMENT_STATE);
    }

    public static void saveAntiMessage(EventModel event) {
        put(KEY_ANTI_MESSAGE, new Gson().toJson(event));
    }

    public static void clearAntiMessage() {
        remove(KEY_ANTI_MESSAGE);
    }
}
