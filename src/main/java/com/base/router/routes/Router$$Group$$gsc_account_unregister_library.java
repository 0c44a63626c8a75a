/*
 * Registers six fragment routes and one activity route for the account deletion chain, each under
 * a mixed-case key with a lowercase meta path, so callers may write either case. Each route
 * carries a map of field names to numbers, built with an anonymous HashMap initializer. Five of
 * the fragments share the same three names, while the description fragment and the activity carry
 * one name each.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.annotation.model.RouteMeta;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group for the account deletion chain: its dialog fragments and the waiting-period screen.
 */
public class Router$$Group$$gsc_account_unregister_library implements IRouteGroup {

    /**
     * Loads the specified group into the meta table.
     *
     * @param atlas metas
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // A fragment route yields a new instance on every navigation, with the postcard's extras
        // set as its arguments, so no instance is shared between two screens.
        atlas.put("/gsc_account_unregister_library/AccountUnregisterAgreementFragment", RouteMeta.build(Router$$Group$$gsc_account_unregister_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.account_unregister.AccountUnregisterAgreementFragment", "/gsc_account_unregister_library/accountunregisteragreementfragment", "gsc_account_unregister_library", new HashMap<String, Integer>() {{put("game_role", 8); put("model", 10); put("account_unregister_init_model", 10); }}, -1, Integer.MIN_VALUE));
        // Lists only game_role, unlike the other fragments in this group.
        atlas.put("/gsc_account_unregister_library/AccountUnregisterDescFragment", RouteMeta.build(Router$$Group$$gsc_account_unregister_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.account_unregister.AccountUnregisterDescFragment", "/gsc_account_unregister_library/accountunregisterdescfragment", "gsc_account_unregister_library", new HashMap<String, Integer>() {{put("game_role", 8); }}, -1, Integer.MIN_VALUE));
        // Same three-name map as the agreement fragment; each double-brace map is its own
        // anonymous subclass of HashMap, filled when loadInto runs.
        atlas.put("/gsc_account_unregister_library/AccountUnregisterEndingFragment", RouteMeta.build(Router$$Group$$gsc_account_unregister_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.account_unregister.AccountUnregisterEndingFragment", "/gsc_account_unregister_library/accountunregisterendingfragment", "gsc_account_unregister_library", new HashMap<String, Integer>() {{put("game_role", 8); put("model", 10); put("account_unregister_init_model", 10); }}, -1, Integer.MIN_VALUE));
        atlas.put("/gsc_account_unregister_library/AccountUnregisterGameRecordFragment", RouteMeta.build(Router$$Group$$gsc_account_unregister_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.account_unregister.AccountUnregisterGameRecordFragment", "/gsc_account_unregister_library/accountunregistergamerecordfragment", "gsc_account_unregister_library", new HashMap<String, Integer>() {{put("game_role", 8); put("model", 10); put("account_unregister_init_model", 10); }}, -1, Integer.MIN_VALUE));
        // The router resolves "/gsc_account_unregister_library/accountunregisterverifyfragment"
        // here through lowerRoutes and the mixed-case key through routes, and both give this same
        // meta.
        atlas.put("/gsc_account_unregister_library/AccountUnregisterVerifyFragment", RouteMeta.build(Router$$Group$$gsc_account_unregister_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.account_unregister.AccountUnregisterVerifyFragment", "/gsc_account_unregister_library/accountunregisterverifyfragment", "gsc_account_unregister_library", new HashMap<String, Integer>() {{put("game_role", 8); put("model", 10); put("account_unregister_init_model", 10); }}, -1, Integer.MIN_VALUE));
        atlas.put("/gsc_account_unregister_library/AccountUnregisterVerifySubmitFragment", RouteMeta.build(Router$$Group$$gsc_account_unregister_library.class.getClassLoader(), RouteType.FRAGMENT, "com.calvalio.account_unregister.AccountUnregisterVerifySubmitFragment", "/gsc_account_unregister_library/accountunregisterverifysubmitfragment", "gsc_account_unregister_library", new HashMap<String, Integer>() {{put("game_role", 8); put("model", 10); put("account_unregister_init_model", 10); }}, -1, Integer.MIN_VALUE));
        // The one activity route here: navigation starts it and returns null, with the outcome
        // given only through the callback.
        atlas.put("/gsc_account_unregister_library/AccountUnregisterWaitingPeriodActivity", RouteMeta.build(Router$$Group$$gsc_account_unregister_library.class.getClassLoader(), RouteType.ACTIVITY, "com.calvalio.account_unregister.AccountUnregisterWaitingPeriodActivity", "/gsc_account_unregister_library/accountunregisterwaitingperiodactivity", "gsc_account_unregister_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
    }
}
