// Stand-in for the SDK's account backend (SMS code, phone/guest/account login, token exchange, real name,
// a guest's phone binding) and for the Apple sign-in page with its login.
package backend;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
    public static final String NEED_CAPTCHA = "-105";
    public static final String CLOSE_WAITING = "500101";
    /** The real-name and captcha pages this stand-in serves (named in StartBackend's CDN config). */
    public static final String REAL_NAME_PAGE = "/sdk/authentication";
    public static final String CAPTCHA_PAGE = "/sdk/captcha";
    public static final String MINOR_REMINDER = "您是未成年人，每日游戏时间受限，请合理安排游戏时间。";
    public static final String PHONE_TAKEN = "500035";

    public static final LoginBackend instance = new LoginBackend();

    static class Account {
        String uid, tel, pwd, uname, accessKey, realName;
        /** Set by a real name whose ID card's birth date is less than 18 years ago. */
        boolean minor;
    }

    final Map<String, Account> byUid = new HashMap<>();
    final Map<String, Account> byName = new HashMap<>();
    final Map<String, Account> byToken = new HashMap<>();
    final Map<String, Account> byOAuthCode = new HashMap<>();
    final Map<String, Account> guests = new HashMap<>();
    /** Apple user of each sign-in code the Apple page handed out, and the account of each Apple user. */
    final Map<String, String> appleCodes = new HashMap<>();
    final Map<String, Account> byApple = new HashMap<>();
    /** captcha_key to {phone, code} of each SMS code sent. */
    final Map<String, String[]> smsCodes = new HashMap<>();
    final Map<String, String> lastCodeByTel = new HashMap<>();
    /** When (ms) each phone was last sent a code. */
    final Map<String, Long> lastSentAt = new HashMap<>();
    /** The player signed in to the other app: made at its first sign-in, the same one afterwards. */
    Account otherAppPlayer;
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
                case REAL_NAME_PAGE:
                    return REAL_NAME_HTML;
                case CAPTCHA_PAGE:
                    return CAPTCHA_HTML;
                case "/api/external/tourist/bind/tel.pwd/v3":
                    return guestBind(params);
                case "/api/external/third/login/v3":
                    return appleLogin(params);
                case "/sdk/apple/login":
                    return applePage(params.get("apple_id"));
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
        // A phone asking again while its last code is fresh (60 s) must pass a captcha first.
        if (System.currentTimeMillis() - lastSentAt.getOrDefault(tel, 0L) < 60_000) {
            return error(NEED_CAPTCHA, "请先完成验证");
        }
        lastSentAt.put(tel, System.currentTimeMillis());
        String code = String.valueOf(100000 + (counter++ * 7919) % 900000);
        String key = "ck-" + (counter++);
        smsCodes.put(key, new String[]{tel, code});
        lastCodeByTel.put(tel, code);
        return ok().put("captcha_key", key).toString();
    }

    /** True for a guest account that has no phone bound yet. */
    public synchronized boolean isGuest(String uid) {
        Account account = byUid.get(uid);
        return account != null && account.tel == null && guests.containsValue(account);
    }

    /**
     * The Apple sign-in as its page answers it: a one-time code for that Apple user, in the JSON
     * the page hands to the SDK's bridge (finishWithJson).
     */
    public synchronized String appleSignIn(String appleId) throws Exception {
        String code = "apple-" + (counter++);
        appleCodes.put(code, appleId);
        return new JSONObject().put("status", "1").put("code", code).toString();
    }

    /** The sign-in page: a form for the Apple ID, and once sent the page that answers the bridge. */
    String applePage(String appleId) throws Exception {
        if (appleId == null || appleId.isEmpty()) {
            return "<html><body><form method=\"post\"><input name=\"apple_id\" placeholder=\"Apple ID\">"
                    + "<button type=\"submit\">Sign in with Apple</button></form></body></html>";
        }
        return "<html><body><script>var r = " + JSONObject.quote(appleSignIn(appleId)) + ";"
                + "for (var k in window) { try { if (window[k] && typeof window[k].finishWithJson == 'function') {"
                + " window[k].finishWithJson(r); break; } } catch (e) {} }</script></body></html>";
    }

    /** A code from the Apple page signs its Apple user in; the first sign-in makes the account. */
    String appleLogin(Map<String, String> p) throws Exception {
        String appleId = appleCodes.remove(p.get("code"));
        if (appleId == null) {
            return error(TOKEN_EXPIRED, "授权已失效，请重新登录");
        }
        Account account = byApple.get(appleId);
        if (account == null) {
            account = newAccount("Apple用户" + nextUid);
            byApple.put(appleId, account);
        }
        return user(account);
    }

    /** Binds the phone of an SMS code to the signed-in guest, which then is an account of that phone. */
    String guestBind(Map<String, String> p) throws Exception {
        Account account = byToken.get(p.get("access_key"));
        if (account == null) {
            return error(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        String tel = p.get("tel");
        String[] sent = smsCodes.get(p.get("captcha_key"));
        if (sent == null || !sent[0].equals(tel) || !sent[1].equals(p.get("otp"))) {
            return error(WRONG_CODE, "验证码错误");
        }
        if (!isGuest(account.uid)) {
            return error(PHONE_TAKEN, "该账号已绑定手机号");
        }
        if (byName.containsKey(tel)) {
            return error(PHONE_TAKEN, "该手机号已绑定其他账号");
        }
        smsCodes.remove(p.get("captcha_key"));
        account.tel = tel;
        byName.put(tel, account);
        return user(account);
    }

    String smsLogin(Map<String, String> p) throws Exception {
        String tel = p.get("mobile");
        String[] sent = smsCodes.get(p.get("captcha_key"));
        if (sent == null || !sent[0].equals(tel) || !sent[1].equals(p.get("otp"))) {
            return error(WRONG_CODE, "验证码错误");
        }
        smsCodes.remove(p.get("captcha_key"));
        Account account = phoneAccount(tel);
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
                account = otherAppPlayer = otherAppPlayer != null ? otherAppPlayer : otherAppAccount();
            }
        } else {
            account = "2".equals(p.get("key_type")) ? null : byToken.get(key);
            if (account == null) {
                return error(TOKEN_EXPIRED, "授权已失效，请重新登录");
            }
        }
        return user(account);
    }

    /** The other app's player: the account of the phone the setting otherAppPhone names, else a new one. */
    Account otherAppAccount() {
        String tel = System.getProperty("otherAppPhone", "").trim();
        return tel.isEmpty() ? newAccount("bili_" + nextUid) : phoneAccount(tel);
    }

    /** The account of a phone, made at its first sign-in. */
    Account phoneAccount(String tel) {
        Account account = byName.get(tel);
        if (account == null) {
            account = newAccount(tel);
            account.tel = tel;
        }
        return account;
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
        return ok().put("uid", account.uid).put("uname", account.uname).put("friendly_reminder", reminder(account)).toString();
    }

    String realName(Map<String, String> p) throws Exception {
        Account account = byUid.get(p.get("uid"));
        String name = p.get("realname");
        String card = p.get("identify_id");
        if (account == null) {
            return error(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        LocalDate birth = null;
        try {
            birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception ignored) {
        }
        if (name == null || name.isEmpty() || birth == null || !card.matches("\\d{17}[\\dXx]")) {
            return error(BAD_ID_CARD, "身份证号码格式错误");
        }
        account.realName = name;
        account.minor = birth.plusYears(18).isAfter(LocalDate.now());
        return ok().put("friendly_reminder", reminder(account)).toString();
    }

    static String reminder(Account account) {
        return account.minor ? MINOR_REMINDER : "";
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
        // An account in its deletion waiting period is refused, with the key its deletion can be withdrawn with.
        Long applied = WebBackend.instance.closeApplications.get(account.accessKey);
        if (applied != null) {
            long now = System.currentTimeMillis() / 1000;
            JSONObject info = new JSONObject().put("apply_time", String.valueOf(applied))
                    .put("close_time", String.valueOf(applied + WebBackend.WAITING_SECONDS)).put("server_time", String.valueOf(now))
                    .put("tips", "账号已于{APPLY_TIME}申请注销，{COUNTDOWN}后注销；撤销申请后可继续登录。");
            return new JSONObject(error(CLOSE_WAITING, "账号处于注销等待期")).put("uid", account.uid)
                    .put("access_key", account.accessKey).put("account_close_info", info).toString();
        }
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
                .put("friendly_reminder", reminder(account))
                .toString();
    }

    /** Real name: posts the name and ID card of the page's uid, then tells the screen it is done. */
    static final String REAL_NAME_HTML = """
            <!DOCTYPE html><html><head><meta charset="utf-8"><title>实名认证</title></head><body>
            <input id="rn" placeholder="姓名"><input id="card" placeholder="身份证号"><button onclick="send()">提交</button>
            <script>
            function send() {
              var q = new URLSearchParams(location.search);
              fetch('/api/external/real.name/v3', {method: 'POST', body: new URLSearchParams({uid: q.get('uid'), realname: rn.value, identify_id: card.value})})
                .then(function (r) { return r.json(); })
                .then(function (a) { a.code == '0' ? JSBridge.finishWithJson('{"type":"1","status":"1"}') : alert(a.message); });
            }
            </script></body></html>
            """;

    /** Image captcha: the player types the number shown; the page answers with it and its key. */
    static final String CAPTCHA_HTML = """
            <!DOCTYPE html><html><head><meta charset="utf-8"><title>验证</title></head><body>
            <p id="shown"></p><input id="typed" placeholder="请输入上方数字"><button onclick="send()">验证</button>
            <script>
            var code = String(Math.floor(1000 + Math.random() * 9000)), key = 'img-' + Date.now();
            shown.textContent = code;
            function send() {
              if (typed.value != code) { alert('验证码错误'); return; }
              CaptchaJSBridge.finishWithResult(JSON.stringify({status: 1, captcha_type: 2, captcha: typed.value, token: key}));
            }
            </script></body></html>
            """;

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
