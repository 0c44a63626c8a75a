/*
 * Checks ErrorMessageResolver's order of choice. Text configured for the code wins, then the
 * server message, then the second argument, then DEFAULT_MESSAGE when both are empty. An update
 * that is not a JSON object keeps the current table. A socket timeout wrapped by
 * HttpException.handleException resolves to the network-failure text.
 */
package com.calvalio.base;

import static org.junit.Assert.assertEquals;

import com.http.lib.exception.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;

@RunWith(RobolectricTestRunner.class)
public class RouterErrorMessageTest {

    @Test
    public void configuredTextWinsThenServerThenPlainMessage() {
        ErrorMessageResolver.updateErrorCodes("{\"500027\":\"未成年人限制支付\"}");
        assertEquals("未成年人限制支付", ErrorMessageResolver.resolveMessage("server says", "msg", "500027"));
        assertEquals("server says", ErrorMessageResolver.resolveMessage("server says", "msg", "1"));
        assertEquals("msg", ErrorMessageResolver.resolveMessage("", "msg", "1"));
        // Code -10001 has no configured text and both messages are empty, so the default is used.
        assertEquals(ErrorMessageResolver.DEFAULT_MESSAGE, ErrorMessageResolver.resolveMessage("", "", "-10001"));
        // text that is no JSON object keeps the table
        ErrorMessageResolver.updateErrorCodes("[1]");
        assertEquals("未成年人限制支付", ErrorMessageResolver.resolveMessage("", "", "500027"));
    }

    @Test
    public void networkFailureKeepsTheExceptionText() {
        HttpException e = HttpException.handleException(new SocketTimeoutException());
        assertEquals("请求失败，请检查网络后重试", ErrorMessageResolver.fromException(e));
    }
}
