/*
 * Adds a fixed set of common query parameters to GET requests passing through the OkHttp chain,
 * and leaves requests with other methods untouched. It reads device, game, channel and SDK values
 * from UpDataModel, and the last login uid from the user-info service found through the router.
 * While CommonTools reports that the agreement still needs showing, it blanks the user and device
 * identity fields. Any exception while building the new URL falls back to forwarding the original
 * request unchanged.
 */
package com.calvalio.pub.deploy;

import android.os.Build;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.model.HttpMethod;

import java.io.IOException;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通用请求参数拦截器
 * 适用于GET请求，Post请求，参数应通过解析Body获取，暂不处理Post请求
 */
public class RequestParamInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oriRequest = chain.request();
        HttpUrl oriUrl = oriRequest.url();
        try {
            // The service is looked up on every call, but it is only used in the branch where the
            // agreement has already been handled.
            UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
            if (TextUtils.equals(HttpMethod.GET.getMethod(), oriRequest.method())) {
                HttpUrl.Builder builder = oriUrl.newBuilder();
                // A fresh random UUID is made for each request, and it also serves as deviceId
                // when no buvid is available.
                String requestId = UUID.randomUUID().toString();
                builder.addQueryParameter("requestId", requestId);
                String buvid = UpDataModel.curBuvid();
                builder.addQueryParameter("deviceId", !TextUtils.isEmpty(buvid)? buvid : requestId);
                builder.addQueryParameter("gameId", UpDataModel.getGame_id());
                builder.addQueryParameter("channelId", UpDataModel.getChannel_id());
                builder.addQueryParameter("sdkVersion", UpDataModel.getSdk_ver());
                // While the agreement is pending, the identity parameters are still added with
                // empty values rather than left out, so the parameter names are always present.
                if (CommonTools.isAgreementNeedToShow()) {
                    builder.addQueryParameter("userId", "");
                    builder.addQueryParameter("deviceBrand", "");
                    builder.addQueryParameter("deviceModel", "");
                } else {
                    builder.addQueryParameter("userId", userInfoService.queryLastLoginInfo() != null ? userInfoService.queryLastLoginInfo().uid : "");
                    builder.addQueryParameter("deviceBrand", UpDataModel.brand());
                    builder.addQueryParameter("deviceModel", UpDataModel.model());
                }
                builder.addQueryParameter("productId", "1");
                builder.addQueryParameter("os", "android");
                builder.addQueryParameter("osVersion", String.valueOf(Build.VERSION.SDK_INT));
                Request.Builder request = oriRequest.newBuilder();
                oriRequest = request.url(builder.build()).build();
            }
        } catch (Exception e) {}
        // If anything above throws, oriRequest still holds the untouched request, so the call goes
        // ahead without the extra parameters.
        return chain.proceed(oriRequest);
    }
}
