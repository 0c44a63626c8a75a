/*
 * Turns any Throwable raised during a request into an HttpException carrying a user-facing message
 * and a numeric category. handleException is the entry point: it rewraps an existing HttpException
 * with its content unchanged, and otherwise maps the throwable's type to one of the CODE_ERROR
 * constants. getMessage is overridden to return that stored message rather than the cause's text.
 */
package com.http.lib.exception;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.IOException;
import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 错误信息
 */
public class HttpException extends Exception {

    /**
     * These values match the literal codes that handleException passes, so callers can compare
     * getErrorCode against them.
     */
    public final static int CODE_ERROR_UNKNOWN = 0;
    public final static int CODE_ERROR_CONNECTION = 1;
    public final static int CODE_ERROR_NULL_POINTER = 2;
    public final static int CODE_ERROR_SSL = 3;
    public final static int CODE_ERROR_CAST = 4;
    public final static int CODE_ERROR_PARSE = 5;
    public final static int CODE_ERROR_UNKNOWN_HOST = 6;
    public final static int CODE_ERROR_PARAMS_VERIFY_FAILED = 7;

    public static ChangeQuickRedirect changeQuickRedirect;
    public String errorMessage;
    public int errorCode;

    /**
     * Without a code argument errorCode keeps its default 0, the same as CODE_ERROR_UNKNOWN.
     */
    public HttpException(Throwable t, String errorMessage) {
        super(t);
        this.errorMessage = errorMessage;
    }

    public HttpException(Throwable t, String errorMessage, int errCode) {
        super(t);
        this.errorMessage = errorMessage;
        this.errorCode = errCode;
    }

    public static HttpException handleException(Throwable t) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t}, null, changeQuickRedirect, true, 8861, new Class[]{Throwable.class}, HttpException.class);
        if (result.isSupported) {
            return (HttpException) result.result;
        }
        // The wrapper keeps the message and the code of the incoming HttpException.
        if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            return new HttpException(httpException, httpException.getMessage(), httpException.errorCode);
        }
        // Branch order matters: SocketTimeoutException, ConnectException, UnknownHostException,
        // SSLHandshakeException and NotSerializableException are all IOException subclasses, so
        // they must be tested before the IOException branch or they would all fall to code 0. For
        // example, an UnknownHostException gets code 6 with the network message, while a
        // JSONException gets code 5.
        return t instanceof SocketTimeoutException ? new HttpException(t, "请求失败，请检查网络后重试", 1)
                : t instanceof ConnectException ? new HttpException(t, "请求失败，请检查网络后重试", 1)
                : t instanceof ConnectTimeoutException ? new HttpException(t, "请求失败，请检查网络后重试", 1)
                : t instanceof UnknownHostException ? new HttpException(t, "请求失败，请检查网络后重试", 6)
                : t instanceof NullPointerException ? new HttpException(t, "前方拥堵，请稍后重试", 2)
                : t instanceof SSLHandshakeException ? new HttpException(t, "前方拥堵，请稍后重试", 3)
                : t instanceof ClassCastException ? new HttpException(t, "前方拥堵，请稍后重试", 4)
                : t instanceof JSONException || t instanceof NotSerializableException || t instanceof ParseException ? new HttpException(t, "前方拥堵，请稍后重试", 5)
                : t instanceof IllegalStateException || t instanceof IOException ? new HttpException(t, "前方拥堵，请稍后重试", 0)
                : new HttpException(t, "前方拥堵，请稍后重试", 0);
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getMessage() {
        return this.errorMessage;
    }
}
