package cn.telleto.android.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the passport (sign-in) paths of the app's servers, part of StubServer: the
 * accounts it registered, the codes it "texted" to phones, and sessions given out at sign-in
 * (into StubServer.sessions, which the session check reads). Each answer is computed from the
 * request in the form ServerBusiness and LoginRegisterParser read: status OK or fail; msg an
 * object keyed by the field at fault where the parser reads one, else a plain text.
 */
public final class PassportPaths {

    /** One account: a password account, or a QQ, Weibo or Renren one (provider and openid). */
    public static final class Account {
        public final String uid;
        public String username;
        public String password = "";
        public String mobile = "";
        public String email = "";

        Account(String uid, String username) {
            this.uid = uid;
            this.username = username;
        }
    }

    /** uid -> account. */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();

    /** provider:openid -> uid of the accounts made at a QQ, Weibo or Renren sign-in. */
    static final Map<String, String> thirdParty = new ConcurrentHashMap<String, String>();

    /** mobile -> the last code texted to it; a code is used up by the request it was sent for. */
    public static final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();

    private static final Random random = new Random();

    /** Adds the passport paths to the server's paths. */
    static void register(Map<String, StubServer.Handler> paths) {
        paths.put("/mobile/login.json", PassportPaths::login);
        paths.put("/mobile/register.json", PassportPaths::registerAccount);
        paths.put("/mobile/modify_pass.json", PassportPaths::modifyPass);
        paths.put("/mobile/modify_pass_by_mobile.json", PassportPaths::modifyPassByMobile);
        paths.put("/mobile/get_reset_pwd_sms.json", PassportPaths::resetPwdSms);
        paths.put("/mobile/mobile_getpwd.json", PassportPaths::mobileGetPwd);
        paths.put("/mobile/resetpass.json", PassportPaths::resetPass);
        paths.put("/mobile/email_getpwd.json", PassportPaths::emailGetPwd);
        paths.put("/mobile/bindcode.json", PassportPaths::bindCode);
        paths.put("/mobile/bind_mobile.json", PassportPaths::bindMobile);
        paths.put("/mobile/unbind_mobile.json", PassportPaths::unbindMobile);
        paths.put("/rthirduser", PassportPaths::thirdUser);
    }

    /** login.json: account (user name, bound phone or email) and password; a new session. */
    static byte[] login(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String name = value(p, "account");
        String password = value(p, "password");
        if (name.isEmpty()) {
            return fail("account", "Please enter your account.");
        }
        if (password.isEmpty()) {
            return fail("password", "Please enter your password.");
        }
        Account account = find(name);
        if (account == null) {
            return fail("not_exist", "This account does not exist.");
        }
        if (!account.password.equals(password)) {
            return fail("incrrect_password", "The password is wrong.");
        }
        return signedIn(account);
    }

    /**
     * register.json: user[username], user[password] and, for rtype mobile, user[mobile] with the
     * user[captcha] texted to it (the phone is then bound), or for rtype email, user[email].
     */
    static byte[] registerAccount(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String name = value(p, "user[username]");
        String password = value(p, "user[password]");
        boolean byPhone = "mobile".equals(p.get("rtype"));
        String mobile = value(p, "user[mobile]");
        String email = value(p, "user[email]");
        if (name.isEmpty()) {
            return fail("username", "Please enter a user name.");
        }
        if (find(name) != null) {
            return fail("username", "This user name is taken.");
        }
        if (password.isEmpty()) {
            return fail("password", "Please enter a password.");
        }
        if (byPhone) {
            if (mobile.isEmpty() || find(mobile) != null) {
                return fail("mobile", "This phone number cannot be registered.");
            }
            if (!useCode(mobile, value(p, "user[captcha]"))) {
                return fail("captcha", "The code is wrong.");
            }
        } else if (email.isEmpty() || find(email) != null) {
            return fail("email", "This email address cannot be registered.");
        }
        Account account = new Account(String.valueOf(100001 + accounts.size()), name);
        account.password = password;
        account.mobile = byPhone ? mobile : "";
        account.email = byPhone ? "" : email;
        accounts.put(account.uid, account);
        return ok();
    }

    /** modify_pass.json: the session's account, its oldpass, and pass equal to passcfm. */
    static byte[] modifyPass(HttpExchange exchange, Map<String, String> p) throws JSONException {
        Account account = session(p);
        if (account == null) {
            return failText("Please sign in again.");
        }
        if (!account.password.equals(value(p, "oldpass"))) {
            return failText("The current password is wrong.");
        }
        return setPassword(account, p);
    }

    /** modify_pass_by_mobile.json: the session's account, its bound mobile and the code texted to it. */
    static byte[] modifyPassByMobile(HttpExchange exchange, Map<String, String> p) throws JSONException {
        Account account = session(p);
        byte[] refused = refuseBoundMobile(account, p);
        return refused != null ? refused : setPassword(account, p);
    }

    /** get_reset_pwd_sms.json: texts a code to a mobile that an account has bound. */
    static byte[] resetPwdSms(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String mobile = value(p, "mobile");
        Account account = find(mobile);
        if (account == null || !mobile.equals(account.mobile)) {
            return fail("mobile", "No account has this phone number.");
        }
        return sendCode(mobile);
    }

    /** mobile_getpwd.json: checks the code texted to the mobile, which stays for resetpass.json. */
    static byte[] mobileGetPwd(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String mobile = value(p, "mobile");
        Account account = find(mobile);
        if (account == null || !mobile.equals(account.mobile)) {
            return fail("mobile", "No account has this phone number.");
        }
        String code = sentCodes.get(mobile);
        if (code == null || !code.equals(value(p, "captcha"))) {
            return fail("captcha", "The code is wrong.");
        }
        return ok();
    }

    /** resetpass.json: account (the bound mobile), verify_code texted to it, pass and passcfm. */
    static byte[] resetPass(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String mobile = value(p, "account");
        Account account = find(mobile);
        if (account == null || !mobile.equals(account.mobile)) {
            return fail("user", "This account does not exist.");
        }
        String pass = value(p, "pass");
        if (pass.isEmpty()) {
            return fail("pass", "Please enter the new password.");
        }
        if (!pass.equals(value(p, "passcfm"))) {
            return fail("passcfm", "The two passwords do not match.");
        }
        if (!useCode(mobile, value(p, "verify_code"))) {
            return fail("captcha", "The code is wrong.");
        }
        account.password = pass;
        return ok();
    }

    /** email_getpwd.json: an account must have the email; the reset mail itself is not sent. */
    static byte[] emailGetPwd(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String email = value(p, "email");
        Account account = find(email);
        if (account == null || !email.equals(account.email)) {
            return fail("email", "No account has this email address.");
        }
        return ok();
    }

    /** bindcode.json: texts a code to the mobile; an auth given must be a session. */
    static byte[] bindCode(HttpExchange exchange, Map<String, String> p) throws JSONException {
        if (p.containsKey("auth") && session(p) == null) {
            return failText("Please sign in again.");
        }
        String mobile = value(p, "mobile");
        if (mobile.isEmpty()) {
            return fail("mobile", "Please enter your phone number.");
        }
        return sendCode(mobile);
    }

    /** bind_mobile.json: binds the mobile to the session's account with the code texted to it. */
    static byte[] bindMobile(HttpExchange exchange, Map<String, String> p) throws JSONException {
        Account account = session(p);
        if (account == null) {
            return failText("Please sign in again.");
        }
        String mobile = value(p, "mobile");
        Account holder = find(mobile);
        if (holder != null && holder != account) {
            return failText("This phone number is bound to another account.");
        }
        if (!useCode(mobile, value(p, "captcha"))) {
            return failText("The code is wrong.");
        }
        account.mobile = mobile;
        return ok();
    }

    /** unbind_mobile.json: unbinds the session's account's mobile with the code texted to it. */
    static byte[] unbindMobile(HttpExchange exchange, Map<String, String> p) throws JSONException {
        Account account = session(p);
        byte[] refused = refuseBoundMobile(account, p);
        if (refused != null) {
            return refused;
        }
        account.mobile = "";
        return ok();
    }

    /** rthirduser: the account of provider and openid, made at its first sign-in with the nickname. */
    static byte[] thirdUser(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String provider = value(p, "provider");
        String openid = value(p, "openid");
        if (provider.isEmpty() || openid.isEmpty()) {
            return fail("error", "The sign-in service gave no account.");
        }
        String uid = thirdParty.get(provider + ":" + openid);
        Account account = uid == null ? null : accounts.get(uid);
        if (account == null) {
            account = new Account(String.valueOf(100001 + accounts.size()), value(p, "nickname"));
            accounts.put(account.uid, account);
            thirdParty.put(provider + ":" + openid, account.uid);
        }
        return signedIn(account);
    }

    /** The account whose user name, bound mobile or email is the given text. */
    static Account find(String name) {
        if (name.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (name.equals(account.username) || name.equals(account.mobile) || name.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    /** The account of the request's auth among the sessions given out. */
    private static Account session(Map<String, String> p) {
        String uid = StubServer.sessions.get(value(p, "auth"));
        return uid == null ? null : accounts.get(uid);
    }

    /** A new session for the account, with what LoginRegisterParser reads of it. */
    private static byte[] signedIn(Account account) throws JSONException {
        String auth = StubServer.md5(account.uid + "|" + System.nanoTime() + "|" + random.nextLong());
        StubServer.sessions.put(auth, account.uid);
        return StubServer.utf8(new JSONObject().put("status", "OK").put("uid", account.uid).put("auth", auth)
                .put("username", account.username).put("mobile", account.mobile).toString());
    }

    /**
     * The failure, null for none, of a change by the session's bound mobile: a session, its
     * account's bound mobile, and the code texted to it (which is used up).
     */
    private static byte[] refuseBoundMobile(Account account, Map<String, String> p) throws JSONException {
        if (account == null) {
            return failText("Please sign in again.");
        }
        String mobile = value(p, "mobile");
        if (mobile.isEmpty() || !mobile.equals(account.mobile)) {
            return failText("This phone number is not bound to your account.");
        }
        if (!useCode(mobile, value(p, "captcha"))) {
            return failText("The code is wrong.");
        }
        return null;
    }

    private static byte[] setPassword(Account account, Map<String, String> p) throws JSONException {
        String pass = value(p, "pass");
        if (pass.isEmpty() || !pass.equals(value(p, "passcfm"))) {
            return failText("The new passwords do not match.");
        }
        account.password = pass;
        return ok();
    }

    /** A new six-digit code for the mobile, kept in sentCodes in place of the text message. */
    private static byte[] sendCode(String mobile) throws JSONException {
        sentCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok();
    }

    /** Whether code is the one texted to mobile; a right code is used up. */
    private static boolean useCode(String mobile, String code) {
        return !code.isEmpty() && sentCodes.remove(mobile, code);
    }

    private static String value(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value.trim();
    }

    private static byte[] ok() throws JSONException {
        return StubServer.utf8(new JSONObject().put("status", "OK").toString());
    }

    /** fail with msg an object keyed by the field at fault. */
    private static byte[] fail(String field, String message) throws JSONException {
        return StubServer.utf8(new JSONObject().put("status", "fail").put("msg", new JSONObject().put(field, message)).toString());
    }

    /** fail with msg a plain text. */
    private static byte[] failText(String message) throws JSONException {
        return StubServer.utf8(new JSONObject().put("status", "fail").put("msg", message).toString());
    }

    private PassportPaths() {
    }
}
