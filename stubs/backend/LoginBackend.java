// Stand-in for the SDK's account backend (SMS code, phone/guest/account login, token exchange, real name).
package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Account handlers of the backend stand-in. Each takes the request's path and form fields and
 * answers the JSON the SDK reads (code "0" is success); state lives in memory. Codes sent by SMS
 * are not delivered anywhere: lastSmsCode gives them to whoever plays the phone.
 */
public class LoginBackend {
    public static final String WRONG_CODE = "500016";
    public static final String WRONG_PASSWORD = "500002";
    public static final String BAD_PHONE = "500012";
    public static final String TOKEN_EXPIRED = "-101";
    public static final String BAD_ID_CARD = "500041";

    public static final LoginBackend instance = new LoginBackend();

    static class Account {
        String uid, tel, pwd, uname, accessKey, realName;
    }

    final Map<String, Account> byUid = new HashMap<>();
    final Map<String, Account> byName = new HashMap<>();
    final Map<String, Account> byToken = new HashMap<>();
    final Map<String, Account> byOAuthCode = new HashMap<>();
    final Map<String, Account> guests = new HashMap<>();
    /** captcha_key to {phone, code} of each SMS code sent. */
    final Map<String, String[]> smsCodes = new HashMap<>();
    final Map<String, String> lastCodeByTel = new HashMap<>();
    long nextUid = 10001;
    long counter = 1;

    /**
     * Answers the account paths; null for any other path.
     */
    public synchronized String handle(String path, Map<String, String> params) {
        try {
            switch (path) {
                case "/api/external/otp/send/v3":
                    return sendSms(params);
                case "/api/external/login/otp/v3":
                    return smsLogin(params);
                case "/api/external/tourist.login/v3":
                    return guestLogin(params);
                case "/api/external/login/v3":
                    return accountLogin(params);
                case "/api/external/token.exchange/v3":
                    return tokenExchange(params);
                case "/api/external/user.token.oauth.login/v3":
                    return tokenLogin(params);
                case "/api/external/user/acct/info/v3":
                    return accountInfo(params);
                case "/api/external/real.name/v3":
                    return realName(params);
                default:
                    return null;
            }
        } catch (Exception e) {
            return error("-1", "server error");
        }
    }

    /** The code last sent to this phone, or null. */
    public synchronized String lastSmsCode(String tel) {
        return lastCodeByTel.get(tel);
    }

    /** A one-time code for a new user of the other app, as its sign-in screen hands out. */
    public synchronized String issueOAuthCode() {
        String code = "oauth-" + (counter++);
        byOAuthCode.put(code, null);
        return code;
    }

    String sendSms(Map<String, String> p) throws Exception {
        String tel = p.get("otp_channel_no");
        if (tel == null || !tel.matches("1\\d{10}")) {
            return error(BAD_PHONE, "手机号格式错误");
        }
        String code = String.valueOf(100000 + (counter++ * 7919) % 900000);
        String key = "ck-" + (counter++);
        smsCodes.put(key, new String[]{tel, code});
        lastCodeByTel.put(tel, code);
        return ok().put("captcha_key", key).toString();
    }

    String smsLogin(Map<String, String> p) throws Exception {
        String tel = p.get("mobile");
        String[] sent = smsCodes.get(p.get("captcha_key"));
        if (sent == null || !sent[0].equals(tel) || !sent[1].equals(p.get("otp"))) {
            return error(WRONG_CODE, "验证码错误");
        }
        smsCodes.remove(p.get("captcha_key"));
        Account account = byName.get(tel);
        if (account == null) {
            account = newAccount(tel);
            account.tel = tel;
        }
        if (p.get("pwd") != null && !p.get("pwd").isEmpty()) {
            account.pwd = p.get("pwd");
        }
        return user(account);
    }

    String guestLogin(Map<String, String> p) throws Exception {
        String device = p.containsKey("bd_info") ? p.get("bd_info") : "guest-" + (counter++);
        Account account = guests.get(device);
        if (account == null) {
            account = newAccount("游客" + nextUid);
            guests.put(device, account);
        }
        return user(account);
    }

    String accountLogin(Map<String, String> p) throws Exception {
        Account account = byName.get(p.get("user_id"));
        if (account == null || account.pwd == null || !account.pwd.equals(p.get("pwd"))) {
            return error(WRONG_PASSWORD, "账号或密码错误");
        }
        return user(account);
    }

    /** A code (or old-style key) from the other app's sign-in, or an access_key of this backend. */
    String tokenExchange(Map<String, String> p) throws Exception {
        String key = p.get("access_key");
        Account account;
        if (key != null && byOAuthCode.containsKey(key)) {
            account = byOAuthCode.remove(key);
            if (account == null) {
                account = newAccount("bili_" + nextUid);
            }
        } else {
            account = "2".equals(p.get("key_type")) ? null : byToken.get(key);
            if (account == null) {
                return error(TOKEN_EXPIRED, "授权已失效，请重新登录");
            }
        }
        return user(account);
    }

    String tokenLogin(Map<String, String> p) throws Exception {
        Account account = byToken.get(p.get("access_key"));
        if (account == null) {
            return error(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        return user(account);
    }

    String accountInfo(Map<String, String> p) throws Exception {
        Account account = byToken.get(p.get("access_key"));
        if (account == null) {
            return error(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        return ok().put("uid", account.uid).put("uname", account.uname).put("friendly_reminder", "").toString();
    }

    String realName(Map<String, String> p) throws Exception {
        Account account = byUid.get(p.get("uid"));
        String name = p.get("realname");
        String card = p.get("identify_id");
        if (account == null) {
            return error(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        if (name == null || name.isEmpty() || card == null || !card.matches("\\d{17}[\\dXx]")) {
            return error(BAD_ID_CARD, "身份证号码格式错误");
        }
        account.realName = name;
        return ok().put("friendly_reminder", "").toString();
    }

    Account newAccount(String name) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.uname = name;
        byUid.put(account.uid, account);
        byName.put(name, account);
        return account;
    }

    /** A fresh access_key for the account, and the user JSON the SDK stores. */
    String user(Account account) throws Exception {
        byToken.values().remove(account);
        account.accessKey = "ak-" + account.uid + "-" + (counter++);
        byToken.put(account.accessKey, account);
        long now = System.currentTimeMillis();
        return ok().put("uid", account.uid)
                .put("access_key", account.accessKey)
                .put("uname", account.uname)
                .put("expires", String.valueOf(now / 1000 + 30 * 24 * 3600))
                .put("login_time", String.valueOf(now))
                .put("realname_verified", account.realName == null ? "0" : "1")
                .toString();
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("code", "0").put("message", "");
    }

    static String error(String code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message).put("server_message", message).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
