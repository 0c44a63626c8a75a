/*
 * Checks GSCBaseConfig's server URL order and PreInterceptor's request limit. Applying a config
 * with two listed hosts puts them ahead of the other two hosts. Marking one host invalid and
 * switching away from a failed line then moves those two to the end in that order. A path on the
 * limit list is refused with an IOException whose message starts with "request limited", and the
 * limit list is reset in finally so later tests are unaffected.
 */
package com.calvalio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvalio.base.interceptors.PreInterceptor;
import com.calvalio.base.model.ConfigResModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class RouterBaseConfigTest {

    @Test
    public void configuredHostsGoFirstAndFailedOnesLast() {
        GSCBaseConfig config = new GSCBaseConfig();
        ConfigResModel model = new ConfigResModel();
        model.config_https = "1";
        // The model lists two hosts, and these come first in getServerUrls.
        model.http_lists = "https://login-b.example,https://line9.example";
        config.applyConfig(model);
        assertEquals(Arrays.asList("https://login-b.example", "https://line9.example", "https://portal.example",
                "https://login-a.example"), config.getServerUrls());

        // as OAuthLoginModel does with a host that answered no JSON, then with failed lines
        config.markUrlInvalid(config.getServerUrls(), "https://login-b.example");
        // login-b was marked invalid first and line9 is the failed line, so both move behind the
        // other hosts, in that order.
        config.switchLines(config.getServerUrls(), new LinkedList<>(Arrays.asList("https://line9.example")));
        assertEquals(Arrays.asList("https://portal.example", "https://login-a.example", "https://login-b.example",
                "https://line9.example"), config.getServerUrls());
    }

    @Test
    public void limitedPathIsRefusedBeforeSending() {
        SdkConfig.getInstance().setAndroidLimitRequests(new String[]{"/api/client/notice.list"});
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new PreInterceptor()).build();
        try {
            // application interceptors run before any connection, so the host is never looked up
            client.newCall(new Request.Builder().url("https://portal.example/api/client/notice.list").build()).execute();
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("request limited"));
        } finally {
            // Resetting to null keeps the limit from leaking into other tests that share the
            // SdkConfig singleton.
            SdkConfig.getInstance().setAndroidLimitRequests(null);
        }
    }
}
