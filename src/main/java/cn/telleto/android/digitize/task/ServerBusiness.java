/*
 * Turns server replies into HttpResult outcomes for login, registration, password, phone binding,
 * license, word-list sync and server-time requests, and writes their side effects into LoginDao,
 * MemoDao, AppPreferences and cached files. Each public method takes an HttpResult whose args
 * array carries the request inputs, fills message with successStatus or failStatus and content
 * with a localized text, a parsed object or a numeric code, then returns that same object. The
 * login parsers chain into requestAsString and parseAuthResult, which stores role texts and yields
 * a LoginConfig; a level-2 config then triggers an order-binding request. queryLicenseState
 * reduces parseAuthResult to a 0/1/2 code that fetchProductInfo and activateLicense branch on, and
 * the time methods pair a server clock value with SystemClock.elapsedRealtime in AppPreferences.
 */
package cn.telleto.android.digitize.task;

import android.os.SystemClock;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.account.LoginConfig;
import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.download.CiKuListParser;
import cn.telleto.android.digitize.parser.DictHomeParser;
import cn.telleto.android.digitize.parser.LoginRegisterParser;
import cn.telleto.android.digitize.parser.RecommendParser;
import cn.telleto.android.digitize.parser.SyncDataParser;
import cn.telleto.android.digitize.parser.WordParser;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.ParserTool;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.TimestampHolder;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of static request handlers; the only state is the three public static strings
 * below and the singletons the methods write to.
 */
public final class ServerBusiness {
    /**
     * Marker compared case-insensitively against server status fields and stored in
     * HttpResult.message on success; several replies are instead judged by "succ".
     */
    public static String successStatus = "OK";
    public static String failStatus = "fail";
    public static String logTag = "DataBusiness";

    /**
     * Returns 0 when the sync reply could not be applied, 2 when SyncDataParser reports that the
     * server asks for verification, and 1 otherwise; the third argument is the endpoint that the
     * query from UrlFactory.syncUrl is posted to.
     */
    private static int checkSyncState(String str, String str2, String str3) {
        String post = HttpUtil.post(str3, UrlFactory.syncUrl(str, str2));
        SyncDataParser syncDataParser = new SyncDataParser();
        return !syncDataParser.syncFromJson(str, post) ? 0 : syncDataParser.hasVerify ? 2 : 1;
    }

    /**
     * Expects args[0] as the uid and args[1] as the auth token; the result is preset to failure
     * with success already true, so an early exit or exception returns a failed but finished
     * result.
     */
    public static HttpResult syncData(HttpResult httpResult) {
        try {
            httpResult.success = true;
            httpResult.message = failStatus;
            httpResult.content = DigitizeApplication.getInstance().getString(R.string.sync_fail);
            String uid = String.valueOf(httpResult.args[0]);
            String auth = String.valueOf(httpResult.args[1]);
            if (!(StringUtils.isEmpty(uid) || StringUtils.isEmpty(auth))) {
                // Local account merge, familiars and default categories are prepared before any
                // network call, so they run even when the sync itself then fails.
                MemoDao.mergeAccount(uid);
                MemoDao.getFamiliarsSync(uid);
                MemoDao.initDefaultCategories(uid);
                String str = "http://capi.lexicon.example/scb/sync.php?";
                int checkSyncState = checkSyncState(uid, auth, str);
                if (checkSyncState > 0) {
                    // Recodes the sync state into a "server wants verification" flag: 2 becomes 1
                    // and 1 becomes 0.
                    checkSyncState = checkSyncState > 1 ? 1 : 0;
                    long lastVerifyTime = AppPreferences.getInstance().getLastVerifyTime();
                    // verify again when the server asks for it, on the first sync, or after 60 days
                    if (checkSyncState == 0 && lastVerifyTime != 0 && lastVerifyTime + 5184000000L >= System.currentTimeMillis()) {
                        checkSyncState = 0;
                    } else {
                        // Runs the verification post; the variable now means "verification
                        // succeeded". Example: first sync returns 1 and no verify time is stored
                        // (0), so this branch runs and, on success, stores the current time.
                        checkSyncState = SyncDataParser.syncScbCategories(uid, HttpUtil.post(str, UrlFactory.syncVerifyUrl(uid, auth))) ? 1 : 0;
                        if (checkSyncState != 0) {
                            AppPreferences.getInstance().setLastVerifyTime(System.currentTimeMillis());
                        }
                    }
                    // After a successful verification the sync is run a second time and its result
                    // is ignored; the overall result counts as success whenever the first sync
                    // returned a positive state, even if verification failed.
                    if (checkSyncState > 0) {
                        checkSyncState(uid, auth, str);
                    }
                    httpResult.message = successStatus;
                    httpResult.content = DigitizeApplication.getInstance().getString(R.string.sync_success);
                }
            }
        } catch (Exception e) {
            AppLog.logThrowable(logTag, e);
        }
        return httpResult;
    }

    /**
     * Expects args[2] and args[3] as a preset order key and value, which a level-2 LoginConfig
     * replaces; the reply is read as text by field extraction rather than as JSON.
     */
    public static HttpResult parseLoginResult(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        String str;
        String str2;
        httpResult.message = failStatus;
        httpResult.content = DigitizeApplication.getInstance().getString(R.string.login_failed);
        try {
            String str3 = (String) httpResult.args[2];
            str = (String) httpResult.args[3];
            String byteArrayOutputStream2 = byteArrayOutputStream.toString();
            String status = LoginRegisterParser.extractField(byteArrayOutputStream2, "status");
            // A "fail" status only swaps in the server's message when there is one; any status
            // other than fail or OK leaves the default login_failed result.
            if (failStatus.equalsIgnoreCase(status)) {
                String extractAccountError = LoginRegisterParser.extractAccountError(byteArrayOutputStream2, "msg");
                if (!StringUtils.isEmpty(extractAccountError)) {
                    httpResult.content = extractAccountError;
                }
            } else if (successStatus.equalsIgnoreCase(status)) {
                String auth = LoginRegisterParser.extractField(byteArrayOutputStream2, "auth");
                str2 = LoginRegisterParser.extractField(byteArrayOutputStream2, "uid");
                if (!(StringUtils.isEmpty(auth) || StringUtils.isEmpty(str2))) {
                    String extractField = LoginRegisterParser.extractField(byteArrayOutputStream2, "mobile");
                    String extractField2 = LoginRegisterParser.extractField(byteArrayOutputStream2, "username");
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.userName = extractField2;
                    accountInfo.uid = str2;
                    accountInfo.auth = auth;
                    // New accounts from this path get login type "4", an empty session token and
                    // the current time in milliseconds as text in remainingDays.
                    accountInfo.loginType = "4";
                    accountInfo.sessionToken = "";
                    accountInfo.bindPhone = extractField;
                    accountInfo.remainingDays = "" + System.currentTimeMillis();
                    // The role request uses the new auth token; with z false parseAuthResult
                    // returns a LoginConfig without touching the stored user, and it writes into
                    // the same HttpResult, so message and content are overwritten here.
                    httpResult = parseAuthResult(requestAsString(auth), httpResult, false);
                    if (successStatus.equalsIgnoreCase(httpResult.message)) {
                        LoginConfig loginConfig = (LoginConfig) httpResult.content;
                        if (loginConfig.level == 2) {
                            str3 = loginConfig.key;
                            str = loginConfig.value;
                        }
                        // Without a complete key/value pair there is no order to bind, so the
                        // account is saved with isBuy taken from the config state ("1" or "0");
                        // login counts as success only if the save succeeds.
                        if (StringUtils.isEmpty(str3) || StringUtils.isEmpty(str)) {
                            httpResult.message = failStatus;
                            accountInfo.isBuy = Integer.parseInt(loginConfig.state);
                            if (LoginDao.saveUserInfo(accountInfo)) {
                                httpResult.message = successStatus;
                                httpResult.content = DigitizeApplication.getInstance().getString(R.string.login_success);
                                MemoDao.mergeAccount(accountInfo.uid);
                                MemoDao.getFamiliarsSync(accountInfo.uid);
                            }
                        } else {
                            httpResult.message = failStatus;
                            httpResult.content = DigitizeApplication.getInstance().getString(R.string.binduser_net_error);
                            // Binds the order to the account; the message stays failed with
                            // binduser_net_error unless the reply is non-empty and its status is
                            // "succ".
                            extractField2 = HttpUtil.getText(UrlFactory.bindOrderUserUrl(str3, str, accountInfo.auth), false);
                            if (!StringUtils.isEmpty(extractField2)) {
                                String jsonString = ParserTool.getJsonString(extractField2, "status");
                                String jsonString2 = ParserTool.getJsonString(extractField2, "msg");
                                if (jsonString.equalsIgnoreCase("succ")) {
                                    accountInfo.isBuy = 1;
                                    // replaceUserInfo rather than saveUserInfo is used here, and
                                    // isBuy is forced to 1 because the order was bound.
                                    if (LoginDao.replaceUserInfo(accountInfo)) {
                                        httpResult.message = successStatus;
                                        httpResult.content = DigitizeApplication.getInstance().getString(R.string.account_bind_order_success);
                                        MemoDao.mergeAccount(accountInfo.uid);
                                        MemoDao.getFamiliarsSync(accountInfo.uid);
                                    }
                                } else {
                                    // The server's msg field becomes the user-facing text; it may
                                    // be null when the reply has no msg.
                                    httpResult.content = jsonString2;
                                }
                            }
                        }
                    } else {
                        httpResult.message = failStatus;
                        httpResult.content = DigitizeApplication.getInstance().getString(R.string.login_failed);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a missing arg or a bad cast, collapses to the generic login
            // failure.
            AppLog.logThrowable(logTag, e);
            httpResult.message = failStatus;
            httpResult.content = DigitizeApplication.getInstance().getString(R.string.login_failed);
        }
        return httpResult;
    }

    /**
     * Takes the raw reply text; an empty reply or one that yields no recommendations fails with
     * null content.
     */
    public static HttpResult parseRecommendList(String str, HttpResult httpResult) {
        List parseRecommends;
        if (StringUtils.isEmpty(str)) {
            httpResult.message = failStatus;
            httpResult.content = null;
        } else {
            parseRecommends = RecommendParser.parseRecommends(str);
            if (StringUtils.isEmpty(parseRecommends)) {
                httpResult.message = failStatus;
                httpResult.content = null;
            } else {
                // The raw reply is cached as recommend.xml only after parsing produced items, so
                // an unusable reply never replaces the cached file.
                FileManagerTool.writeTextToFile(FileManagerTool.getXmlDir() + "recommend.xml", str);
                httpResult.message = successStatus;
                httpResult.content = parseRecommends;
            }
        }
        return httpResult;
    }

    /**
     * Parses the role/purchase reply for an auth token; z chooses whether the stored user's isBuy
     * is updated. Success needs status "succ" and msg "1" or "0"; every other path leaves
     * failStatus and null content.
     */
    public static HttpResult parseAuthResult(String str, HttpResult httpResult, boolean z) {
        httpResult.message = failStatus;
        httpResult.content = null;
        if (!(StringUtils.isEmpty(str) || !"succ".equalsIgnoreCase(ParserTool.getJsonString(str, "status")))) {
            LoginConfig loginConfig;
            AppPreferences instance = AppPreferences.getInstance();
            // Service phone and service time are stored as soon as status is "succ", before msg is
            // checked, so they are written even when the method then reports failure.
            instance.setServicePhone(ParserTool.getJsonString(str, "phone"));
            instance.setServiceTime(ParserTool.getJsonString(str, "service"));
            String[] strArr = new String[]{"sm", "role1", "role2", "role3"};
            // Each of the four keys holds a JSON array of strings that is joined with newlines,
            // for example ["a","b"] becomes "a\nb". Empty arrays are not stored, and a malformed
            // array is logged and skipped without stopping the other keys.
            for (int i = 0; i < strArr.length; i++) {
                String jsonString = ParserTool.getJsonString(str, strArr[i]);
                if (!StringUtils.isEmpty(jsonString)) {
                    try {
                        StringBuilder stringBuilder = new StringBuilder();
                        JSONArray jSONArray = new JSONArray(jsonString);
                        for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                            stringBuilder.append(jSONArray.getString(i2));
                            if (i2 != jSONArray.length() - 1) {
                                stringBuilder.append("\n");
                            }
                        }
                        if (stringBuilder.length() > 0) {
                            if ("sm".equals(strArr[i])) {
                                instance.setAuthoritySm(stringBuilder.toString());
                            } else if ("role1".equals(strArr[i])) {
                                instance.setAuthorityRole1(stringBuilder.toString());
                            } else if ("role2".equals(strArr[i])) {
                                instance.setAuthorityRole2(stringBuilder.toString());
                            } else if ("role3".equals(strArr[i])) {
                                instance.setAuthorityRole3(stringBuilder.toString());
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logThrowable(logTag, e);
                    }
                }
            }
            String jsonString2 = ParserTool.getJsonString(str, "msg");
            if ("1".equals(jsonString2) || "0".equals(jsonString2)) {
                String jsonString3 = ParserTool.getJsonString(str, "from");
                AppLog.logInfo("TAG", "orderStr = " + jsonString3);
                if (!StringUtils.isEmpty(jsonString3)) {
                    // A non-empty "from" value without "-" matches no branch, so the result stays
                    // failed.
                    if (jsonString3.contains("-")) {
                        String[] split = jsonString3.split("-");
                        if (!(StringUtils.isEmpty(split[0]) || StringUtils.isEmpty(split[1]))) {
                            loginConfig = new LoginConfig();
                            loginConfig.level = 2;
                            loginConfig.state = jsonString2;
                            // The parts are stored swapped: for "X-Y" the key is "Y" and the value
                            // is "X", and saveOrderInfo receives them in that same key, value
                            // order.
                            loginConfig.key = split[1];
                            loginConfig.value = split[0];
                            // A level-2 config is returned only when msg is "1" and the order info
                            // was saved; with msg "0" it is built and then dropped.
                            if ("1".equals(jsonString2) && LoginDao.saveOrderInfo(split[1], split[0])) {
                                httpResult.message = successStatus;
                                httpResult.content = loginConfig;
                            }
                        }
                    }
                } else {
                    loginConfig = new LoginConfig();
                    loginConfig.level = 1;
                    loginConfig.state = jsonString2;
                    // With z false the level-1 config is returned as is; with z true the stored
                    // user's purchase flag is updated first.
                    if (!z) {
                        httpResult.message = successStatus;
                        httpResult.content = loginConfig;
                    } else {
                        AccountInfo loadUserInfo = LoginDao.loadUserInfo();
                        if (loadUserInfo != null) {
                            // Integer.valueOf accepts only the "1" or "0" already checked above;
                            // success then depends on the save.
                            loadUserInfo.isBuy = Integer.valueOf(jsonString2);
                            if (LoginDao.saveUserInfo(loadUserInfo)) {
                                httpResult.message = successStatus;
                                httpResult.content = loginConfig;
                            }
                        } else {
                            // With no stored user the call still succeeds, and any saved order
                            // info is cleared.
                            httpResult.message = successStatus;
                            httpResult.content = loginConfig;
                            LoginDao.clearOrderInfo();
                        }
                    }
                }
            }
        }
        return httpResult;
    }

    /**
     * Fetches the purchase/role reply for an auth token as text; returns null when no bytes come
     * back, which parseAuthResult treats as failure.
     */
    private static String requestAsString(String str) {
        ByteArrayOutputStream bytes = HttpUtil.getBytes(UrlFactory.cidianBuyRoleUrl(str), true);
        return bytes != null ? bytes.toString() : null;
    }

    /**
     * Obtains a client id from the server and stores it in AppPreferences; returns true only when
     * a non-empty "cid" element was found.
     */
    public static boolean fetchCid() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            StatisticsManager.getInstance().recordEvent("get_cid");
            // If getBytes returns null, the toString call throws, and the catch block turns that
            // into false.
            byteArrayOutputStream = HttpUtil.getBytes(UrlFactory.getCidUrl(), false);
            String xmlElementText = ParserTool.getXmlElementText(byteArrayOutputStream.toString(), "cid");
            if (StringUtils.isEmpty(xmlElementText)) {
                return false;
            }
            AppPreferences.getInstance().setClientId(xmlElementText);
            return true;
        } catch (Exception e) {
            AppLog.logErrorText(logTag, "catch exception");
            AppLog.logThrowable(logTag, e);
            return false;
        } finally {
            // The stream is closed in finally so it is released on the success, empty-id and
            // exception paths alike.
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e2) {
                    AppLog.logErrorText(logTag, "finally exception");
                    AppLog.logThrowable(logTag, e2);
                }
            }
        }
    }

    /**
     * Uses z true, so the stored user's isBuy may be updated as a side effect. Returns 2 when
     * parsing failed, 1 when the state is "1", and 0 for state "0".
     */
    private static int queryLicenseState(String str) {
        HttpResult parseAuthResult = parseAuthResult(requestAsString(str), new HttpResult(), true);
        return !successStatus.equalsIgnoreCase(parseAuthResult.message) ? 2 : "1".equals(((LoginConfig) parseAuthResult.content).state) ? 1 : 0;
    }

    /**
     * content carries a code rather than text: 2 means the license query failed, 1 means already
     * licensed, a map means product info was fetched, and 3 means it could not be fetched. message
     * is OK only in the map case.
     */
    public static HttpResult fetchProductInfo(HttpResult httpResult) {
        String str = null;
        httpResult.success = true;
        httpResult.message = failStatus;
        httpResult.content = Integer.valueOf(3);
        AccountInfo loadUserInfo = LoginDao.loadUserInfo();
        if (loadUserInfo != null) {
            // With no stored user the auth stays null, the role request fails, and the result is
            // code 2.
            str = loadUserInfo.auth;
        }
        int queryLicenseState = queryLicenseState(str);
        if (queryLicenseState == 2) {
            httpResult.content = Integer.valueOf(2);
        } else if (queryLicenseState == 1) {
            httpResult.content = Integer.valueOf(1);
        } else {
            // The product query is built from the stored client id and a fixed device type;
            // fetchCid must have stored the id for it to carry a value.
            String buildUrl = UrlFactory.buildUrl(new StringBuilder("http://capi.lexicon.example/user/cidian_info.php?").append("cid=")
                    .append(AppPreferences.getInstance().getClientId()).append("&dtype=").append("wjs_sc32"));
            buildUrl = HttpUtil.getText(buildUrl, false);
            if (!StringUtils.isEmpty(buildUrl)) {
                try {
                    JSONObject jSONObject = new JSONObject(buildUrl);
                    // JSONObject.getString throws when price or content is missing; the catch then
                    // leaves code 3 with message fail.
                    if ("succ".equalsIgnoreCase(jSONObject.getString("status"))) {
                        httpResult.message = successStatus;
                        HashMap hashMap = new HashMap();
                        hashMap.put("price", jSONObject.getString("price"));
                        hashMap.put("content", jSONObject.getString("content"));
                        httpResult.content = hashMap;
                    }
                } catch (Exception e) {
                    AppLog.logThrowable(logTag, e);
                }
            }
        }
        return httpResult;
    }

    /**
     * Third-party login: expects args[0] as an Integer login type, args[1] as the email value, and
     * args[3] and args[4] as a preset order key and value. Unlike parseLoginResult, the reply is
     * parsed as JSON, so a missing field throws.
     */
    public static HttpResult parseOtherLoginResult(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        httpResult.message = failStatus;
        httpResult.content = DigitizeApplication.getInstance().getString(R.string.other_login_fail);
        String byteArrayOutputStream2 = byteArrayOutputStream.toString();
        AccountInfo accountInfo;
        try {
            String str = (String) httpResult.args[3];
            String str2 = (String) httpResult.args[4];
            JSONObject jsonObject = new JSONObject(byteArrayOutputStream2);
            String string = jsonObject.getString("status");
            if (successStatus.equalsIgnoreCase(string)) {
                String string2 = jsonObject.getString("uid");
                String string3 = jsonObject.getString("auth");
                if (!(StringUtils.isEmpty(string3) || StringUtils.isEmpty(string2))) {
                    String string4 = jsonObject.getString("username");
                    accountInfo = new AccountInfo();
                    accountInfo.userName = string4;
                    accountInfo.uid = string2;
                    accountInfo.auth = string3;
                    // The boxed login type and args[1] are turned into text by string
                    // concatenation, so a null args[1] is stored as "null".
                    accountInfo.loginType = "" + (Integer) httpResult.args[0];
                    accountInfo.email = "" + httpResult.args[1];
                    accountInfo.remainingDays = "" + System.currentTimeMillis();
                    // Same role check as the password login: z false, and the returned LoginConfig
                    // decides between saving directly and binding an order.
                    httpResult = parseAuthResult(requestAsString(string3), httpResult, false);
                    if (successStatus.equalsIgnoreCase(httpResult.message)) {
                        LoginConfig loginConfig = (LoginConfig) httpResult.content;
                        if (loginConfig.level == 2) {
                            str = loginConfig.key;
                            str2 = loginConfig.value;
                        }
                        if (StringUtils.isEmpty(str) || StringUtils.isEmpty(str2)) {
                            httpResult.message = failStatus;
                            accountInfo.isBuy = Integer.parseInt(loginConfig.state);
                            if (LoginDao.saveUserInfo(accountInfo)) {
                                httpResult.message = successStatus;
                                httpResult.content = DigitizeApplication.getInstance().getString(R.string.login_success);
                                MemoDao.mergeAccount(accountInfo.uid);
                                MemoDao.getFamiliarsSync(accountInfo.uid);
                            }
                        } else {
                            httpResult.message = failStatus;
                            httpResult.content = DigitizeApplication.getInstance().getString(R.string.binduser_net_error);
                            String bindResult = HttpUtil.getText(UrlFactory.bindOrderUserUrl(str, str2, accountInfo.auth), false);
                            if (!StringUtils.isEmpty(bindResult)) {
                                string3 = ParserTool.getJsonString(bindResult, "status");
                                string2 = ParserTool.getJsonString(bindResult, "msg");
                                // Order binding mirrors parseLoginResult: "succ" sets isBuy to 1
                                // and replaces the stored user, otherwise the server msg is shown.
                                if (string3.equalsIgnoreCase("succ")) {
                                    accountInfo.isBuy = 1;
                                    if (LoginDao.replaceUserInfo(accountInfo)) {
                                        httpResult.message = successStatus;
                                        httpResult.content = DigitizeApplication.getInstance().getString(R.string.account_bind_order_success);
                                        MemoDao.mergeAccount(accountInfo.uid);
                                        MemoDao.getFamiliarsSync(accountInfo.uid);
                                    }
                                } else {
                                    httpResult.content = string2;
                                }
                            }
                        }
                    } else {
                        httpResult.message = failStatus;
                        httpResult.content = DigitizeApplication.getInstance().getString(R.string.other_login_fail);
                    }
                }
            } else {
                String extractAccountError = LoginRegisterParser.extractAccountError(byteArrayOutputStream2, "msg");
                if (!StringUtils.isEmpty(extractAccountError)) {
                    httpResult.content = extractAccountError;
                }
            }
        } catch (Exception e) {
            // The catch replaces only content; message keeps the value it held when the exception
            // was thrown.
            Exception exception = e;
            AppLog.logThrowable(logTag, exception);
            httpResult.content = DigitizeApplication.getInstance().getString(R.string.other_login_fail);
        }
        return httpResult;
    }

    /**
     * CiKuListParser.parse fills the list and returns null on success; a non-null return or an
     * empty list counts as failure.
     */
    public static HttpResult parseCikuList(String str, HttpResult httpResult) {
        if (StringUtils.isEmpty(str)) {
            httpResult.message = failStatus;
            httpResult.content = null;
        } else {
            ArrayList arrayList = new ArrayList();
            CiKuListParser ciKuListParser = new CiKuListParser();
            String parse = ciKuListParser.parse(str, arrayList);
            String str2 = FileManagerTool.getXmlDir() + "cikulist.xml";
            if (parse == null && !StringUtils.isEmpty(arrayList)) {
                // The raw list is cached as cikulist.xml and its checksum from the parser is
                // stored together with it, only on success.
                FileManagerTool.writeTextToFile(str2, str);
                AppPreferences.getInstance().setCikuMd5(ciKuListParser.getCmd5());
                httpResult.message = successStatus;
                httpResult.content = arrayList;
            } else {
                httpResult.message = failStatus;
                httpResult.content = null;
            }
        }
        return httpResult;
    }

    /**
     * args[0] must be a String; Boolean.valueOf yields true only for "true" ignoring case, and
     * that flag decides whether the detail-page check time is recorded.
     */
    public static HttpResult verifySession(HttpResult httpResult) {
        httpResult.message = failStatus;
        boolean booleanValue = Boolean.valueOf((String) httpResult.args[0]).booleanValue();
        try {
            AccountInfo loadUserInfo = LoginDao.loadUserInfo();
            if (loadUserInfo != null) {
                // Builds a session query from the stored auth token and a timestamp kept in
                // TimestampHolder slot 2; with no stored user nothing is sent and message stays
                // fail.
                String searchUrl = UrlFactory.searchUrl("session", loadUserInfo.auth, "abacus", true, TimestampHolder.getInstance().recordTimestamp(2));
                String text = HttpUtil.getText(searchUrl, true);
                if (!StringUtils.isEmpty(text)) {
                    // Success means only that the server answered; session validity is reported
                    // through DigitizeApplication.setSessionValid, not through the result.
                    httpResult.success = true;
                    httpResult.message = successStatus;
                    int parseStatus = WordParser.parseStatus(text);
                    // Status 0 refreshes login_time and marks the session valid; status 2 marks it
                    // invalid; any other status changes nothing.
                    if (parseStatus == 0) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("login_time", "" + System.currentTimeMillis());
                        LoginDao.updateUserInfo(hashMap, loadUserInfo.uid);
                        DigitizeApplication.getInstance().setSessionValid(true);
                        if (booleanValue) {
                            AppLog.logErrorText(logTag, "查词验证session，更新时间为：" + new Date(System.currentTimeMillis()).toLocaleString());
                            AppPreferences.getInstance().setLastCheckSessionTimeInDetail(System.currentTimeMillis());
                        }
                        AppLog.logErrorText(logTag, "session验证成功，不提出用户");
                    } else if (parseStatus == 2) {
                        DigitizeApplication.getInstance().setSessionValid(false);
                        AppLog.logErrorText(logTag, "session验证失败，跳转到下个界面会删除用户信息");
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logThrowable(logTag, e);
        }
        return httpResult;
    }

    /**
     * Status OK sets only message; "fail" also puts the registration error text in content; any
     * other status leaves message as the caller set it.
     */
    public static HttpResult parseSimpleResult(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        String extractField = LoginRegisterParser.extractField(byteArrayOutputStream.toString(), "status");
        if (successStatus.equalsIgnoreCase(extractField)) {
            httpResult.message = successStatus;
        } else if (failStatus.equalsIgnoreCase(extractField)) {
            httpResult.message = failStatus;
            httpResult.content = LoginRegisterParser.extractRegisterError(byteArrayOutputStream.toString(), "msg");
        }
        httpResult.success = true;
        return httpResult;
    }

    /**
     * Retries the role request for args[0] up to three times and stops at the first success. Each
     * attempt resets message and content in parseAuthResult, so the result reflects only the last
     * attempt.
     */
    public static HttpResult requestWithRetry(HttpResult httpResult) {
        httpResult.success = true;
        httpResult.message = failStatus;
        String valueOf = httpResult.args[0] != null ? String.valueOf(httpResult.args[0]) : null;
        for (int i = 0; i < 3; i++) {
            httpResult = parseAuthResult(requestAsString(valueOf), httpResult, true);
            if (successStatus.equalsIgnoreCase(httpResult.message)) {
                break;
            }
        }
        return httpResult;
    }

    /**
     * Starts from getpwd_fail and replaces it with the success text or with the server's password
     * error message when one is present.
     */
    public static HttpResult parseGetPasswordResult(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        httpResult.message = failStatus;
        httpResult.content = DigitizeApplication.getInstance().getString(R.string.getpwd_fail);
        String extractField = LoginRegisterParser.extractField(byteArrayOutputStream.toString(), "status");
        if (successStatus.equalsIgnoreCase(extractField)) {
            httpResult.message = successStatus;
            httpResult.content = DigitizeApplication.getInstance().getString(R.string.getpwd_succ);
        } else {
            extractField = LoginRegisterParser.extractPasswordError(byteArrayOutputStream.toString(), "msg");
            if (!StringUtils.isEmpty(extractField)) {
                httpResult.content = extractField;
            }
        }
        return httpResult;
    }

    /**
     * Expects args[0] as the auth token (may be null) and args[1] as the activation code. The code
     * is sent only when the license state is 0; state 1 reports trade_license_active_fail2 and
     * state 2 reports trade_license_active_fail1.
     */
    public static HttpResult activateLicense(HttpResult httpResult) {
        int queryLicenseState;
        httpResult.success = true;
        httpResult.message = failStatus;
        String str = null;
        if (httpResult.args[0] != null) {
            str = (String) httpResult.args[0];
        }
        int queryLicenseState2 = queryLicenseState(str);
        if (queryLicenseState2 == 1) {
            httpResult.content = DigitizeApplication.getInstance().getString(R.string.trade_license_active_fail2);
        } else if (queryLicenseState2 == 2) {
            httpResult.content = DigitizeApplication.getInstance().getString(R.string.trade_license_active_fail1);
        } else {
            String code = (String) httpResult.args[1];
            // The activation request carries client id, device type, code and auth; a null auth is
            // appended as the text "null" by StringBuilder.
            String buildUrl = UrlFactory.buildUrl(new StringBuilder("http://capi.lexicon.example/user/active_code.php?").append("cid=")
                    .append(AppPreferences.getInstance().getClientId()).append("&dtype=").append("wjs_sc32").append("&code=").append(code)
                    .append("&auth=").append(str));
            buildUrl = HttpUtil.getText(buildUrl, false);
            if (StringUtils.isEmpty(buildUrl)) {
                httpResult.content = DigitizeApplication.getInstance().getString(R.string.trade_license_active_fail1);
            } else {
                String jsonString = ParserTool.getJsonString(buildUrl, "status");
                String jsonString2 = ParserTool.getJsonString(buildUrl, "msg");
                // A non-"succ" status shows the server's msg, falling back to fail1 when msg is
                // empty.
                if (!"succ".equalsIgnoreCase(jsonString)) {
                    if (StringUtils.isEmpty(jsonString2)) {
                        jsonString2 = DigitizeApplication.getInstance().getString(R.string.trade_license_active_fail1);
                    }
                    httpResult.content = jsonString2;
                } else {
                    // A "succ" reply is confirmed by querying the license state again; only state
                    // 1 sets message to OK, and states 0 and 2 keep failure with fail1.
                    queryLicenseState = queryLicenseState(str);
                    if (queryLicenseState == 1) {
                        httpResult.message = successStatus;
                        httpResult.content = DigitizeApplication.getInstance().getString(R.string.trade_license_active_succ);
                    }
                    if (queryLicenseState == 2 || queryLicenseState == 0) {
                        httpResult.content = DigitizeApplication.getInstance().getString(R.string.trade_license_active_fail1);
                    }
                }
            }
        }
        return httpResult;
    }

    /**
     * Reports the outcome through content only: successStatus on success, otherwise the server's
     * captcha/mobile error or register_code_error. message is never set here.
     */
    public static HttpResult parseRegisterCodeResult(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        String extractField = LoginRegisterParser.extractField(byteArrayOutputStream.toString(), "status");
        if (successStatus.equalsIgnoreCase(extractField)) {
            httpResult.content = successStatus;
        } else {
            extractField = LoginRegisterParser.extractCaptchaMobile(byteArrayOutputStream.toString(), "msg");
            if (StringUtils.isEmpty(extractField)) {
                extractField = DigitizeApplication.getInstance().getString(R.string.register_code_error);
            }
            httpResult.content = extractField;
        }
        httpResult.success = true;
        return httpResult;
    }

    /**
     * Expects args[0] as the first argument to UrlFactory.searchUrl. The request timestamp kept in
     * TimestampHolder slot 1 must come back as "sn" for the reply to be accepted.
     */
    public static HttpResult syncLicenseTerm(HttpResult httpResult) {
        httpResult.success = true;
        httpResult.message = failStatus;
        try {
            String valueOf = String.valueOf(httpResult.args[0]);
            AccountInfo loadUserInfo = LoginDao.loadUserInfo();
            long recordTimestamp = TimestampHolder.getInstance().recordTimestamp(1);
            String searchUrl = UrlFactory.searchUrl(valueOf, loadUserInfo != null ? loadUserInfo.auth : null, null, false, recordTimestamp);
            searchUrl = HttpUtil.getText(searchUrl, true);
            JSONObject parseJsonObject = ParserTool.parseJsonObject(searchUrl);
            searchUrl = ParserTool.getStringOrNull(parseJsonObject, "sn");
            // the reply echoes the request timestamp as its serial number
            if (StringUtils.isEmpty(searchUrl) || !searchUrl.equals(String.valueOf(recordTimestamp))) {
                httpResult.message = failStatus;
            } else {
                searchUrl = ParserTool.getStringOrNull(parseJsonObject, "starttime");
                valueOf = ParserTool.getStringOrNull(parseJsonObject, "endtime");
                long longOrDefault = ParserTool.getLongOrDefault(parseJsonObject, "servertime");
                // Both start and end time must be present; servertime is stored only together with
                // them.
                if (!(StringUtils.isEmpty(searchUrl) || StringUtils.isEmpty(valueOf))) {
                    // Start, end and server times arrive in seconds and are stored in
                    // milliseconds, for example "60" becomes 60000. appStartTime records
                    // elapsedRealtime so the stored server time can later be advanced by elapsed
                    // time.
                    AppPreferences.getInstance().setStartLine(Long.valueOf(searchUrl).longValue() * 1000);
                    AppPreferences.getInstance().setDeadLine(Long.valueOf(valueOf).longValue() * 1000);
                    AppPreferences.getInstance().setServerTime(Long.valueOf(longOrDefault).longValue() * 1000);
                    AppPreferences.getInstance().setAppStartTime(SystemClock.elapsedRealtime());
                }
                searchUrl = ParserTool.getStringOrNull(parseJsonObject, "exp_in_day_count");
                valueOf = ParserTool.getStringOrNull(parseJsonObject, "exp_out_day_count");
                if (!(StringUtils.isEmpty(searchUrl) || StringUtils.isEmpty(valueOf))) {
                    // Day counts are stored only when both are present. A non-numeric value throws
                    // into the catch and fails the result, though preferences written before it
                    // stay written.
                    AppPreferences.getInstance().setValidateSearchWordTime(Integer.valueOf(searchUrl).intValue());
                    AppPreferences.getInstance().setInvalidateSearchWordTime(Integer.valueOf(valueOf).intValue());
                }
                // Success depends only on the matching "sn"; missing time or day fields do not
                // fail the call.
                httpResult.message = successStatus;
            }
        } catch (Exception e) {
            httpResult.message = failStatus;
            AppLog.logThrowable(logTag, e);
        }
        return httpResult;
    }

    /**
     * On OK content becomes an empty string; otherwise it is the server's email error text or
     * net_requesting_error.
     */
    public static HttpResult parseRequestResult(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        httpResult.message = failStatus;
        httpResult.content = DigitizeApplication.getInstance().getString(R.string.net_requesting_error);
        String extractField = LoginRegisterParser.extractField(byteArrayOutputStream.toString(), "status");
        if (successStatus.equalsIgnoreCase(extractField)) {
            httpResult.message = successStatus;
            httpResult.content = "";
        } else {
            extractField = LoginRegisterParser.extractEmail(byteArrayOutputStream.toString(), "msg");
            if (!StringUtils.isEmpty(extractField)) {
                httpResult.content = extractField;
            }
        }
        httpResult.success = true;
        return httpResult;
    }

    /**
     * Expects args[0] as the new phone number and args[2] as the uid whose local record is
     * updated; the local record changes only on OK.
     */
    public static HttpResult parseBindPhoneResult(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        String extractField = LoginRegisterParser.extractField(byteArrayOutputStream.toString(), "status");
        if (successStatus.equalsIgnoreCase(extractField)) {
            httpResult.message = successStatus;
            HashMap hashMap = new HashMap();
            hashMap.put("bindphone", (String) httpResult.args[0]);
            LoginDao.updateUserInfo(hashMap, (String) httpResult.args[2]);
            httpResult.content = DigitizeApplication.getInstance().getString(R.string.phone_bind_success);
        } else {
            httpResult.message = failStatus;
            String extractField2 = LoginRegisterParser.extractField(byteArrayOutputStream.toString(), "msg");
            String string = DigitizeApplication.getInstance().getString(R.string.phone_bind_fail);
            if (!StringUtils.isEmpty(extractField2)) {
                string = extractField2;
            }
            httpResult.content = string;
        }
        httpResult.success = true;
        return httpResult;
    }

    /**
     * Unbinding stores an empty bindphone for the uid in args[2]; a failure shows the server's msg
     * or phone_unbind_fail.
     */
    public static HttpResult parseUnbindPhoneResult(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        String extractField = LoginRegisterParser.extractField(byteArrayOutputStream.toString(), "status");
        if (successStatus.equalsIgnoreCase(extractField)) {
            httpResult.message = successStatus;
            HashMap hashMap = new HashMap();
            hashMap.put("bindphone", "");
            LoginDao.updateUserInfo(hashMap, (String) httpResult.args[2]);
            httpResult.content = DigitizeApplication.getInstance().getString(R.string.phone_unbind_success);
        } else {
            httpResult.message = failStatus;
            String extractField2 = LoginRegisterParser.extractField(byteArrayOutputStream.toString(), "msg");
            String string = DigitizeApplication.getInstance().getString(R.string.phone_unbind_fail);
            if (!StringUtils.isEmpty(extractField2)) {
                string = extractField2;
            }
            httpResult.content = string;
        }
        httpResult.success = true;
        return httpResult;
    }

    /**
     * Expects args[1] as the new password and args[2] as the uid. The reply must be JSON, and any
     * parse error falls to modify_password_fail.
     */
    public static HttpResult parseModifyPasswordResult(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        try {
            String status = new JSONObject(byteArrayOutputStream.toString()).getString("status");
            if (successStatus.equalsIgnoreCase(status)) {
                httpResult.message = successStatus;
                HashMap hashMap = new HashMap();
                hashMap.put("password", (String) httpResult.args[1]);
                // The new password is written to the local user record only after the server
                // reports OK.
                LoginDao.updateUserInfo(hashMap, (String) httpResult.args[2]);
                httpResult.content = DigitizeApplication.getInstance().getString(R.string.modify_password_success);
            } else {
                httpResult.message = failStatus;
                String extractField = LoginRegisterParser.extractField(byteArrayOutputStream.toString(), "msg");
                String string = DigitizeApplication.getInstance().getString(R.string.modify_password_fail);
                if (!StringUtils.isEmpty(extractField)) {
                    string = extractField;
                }
                httpResult.content = string;
            }
        } catch (Exception e) {
            httpResult.message = failStatus;
            httpResult.content = DigitizeApplication.getInstance().getString(R.string.modify_password_fail);
            AppLog.logThrowable(logTag, e);
        }
        httpResult.success = true;
        return httpResult;
    }

    /**
     * Same as the modify flow, but args[0] is the new password and args[1] is the uid; both flows
     * show the modify_password texts.
     */
    public static HttpResult parseResetPasswordResult(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        try {
            String status = new JSONObject(byteArrayOutputStream.toString()).getString("status");
            if (successStatus.equalsIgnoreCase(status)) {
                httpResult.message = successStatus;
                HashMap hashMap = new HashMap();
                hashMap.put("password", (String) httpResult.args[0]);
                LoginDao.updateUserInfo(hashMap, (String) httpResult.args[1]);
                httpResult.content = DigitizeApplication.getInstance().getString(R.string.modify_password_success);
            } else {
                httpResult.message = failStatus;
                String extractField = LoginRegisterParser.extractField(byteArrayOutputStream.toString(), "msg");
                String string = DigitizeApplication.getInstance().getString(R.string.modify_password_fail);
                if (!StringUtils.isEmpty(extractField)) {
                    string = extractField;
                }
                httpResult.content = string;
            }
        } catch (Exception e) {
            httpResult.message = failStatus;
            httpResult.content = DigitizeApplication.getInstance().getString(R.string.modify_password_fail);
            AppLog.logThrowable(logTag, e);
        }
        httpResult.success = true;
        return httpResult;
    }

    /**
     * args[0] is the target file path; on success only message is set and content is left
     * unchanged.
     */
    public static HttpResult parseSoundResult(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        if (FileManagerTool.writeStreamToFile(String.valueOf(httpResult.args[0]), byteArrayOutputStream)) {
            httpResult.message = successStatus;
        } else {
            httpResult.message = failStatus;
            httpResult.content = DigitizeApplication.getInstance().getString(R.string.sound_requesting_fail);
        }
        return httpResult;
    }

    /**
     * content becomes true only when the XML "status" element equals "OK" ignoring case; message
     * is not touched, and a parse error leaves false.
     */
    public static HttpResult parseOkStatus(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        httpResult.content = Boolean.valueOf(false);
        try {
            if ("OK".equalsIgnoreCase(ParserTool.getXmlElementText(byteArrayOutputStream.toString(), "status"))) {
                httpResult.content = Boolean.valueOf(true);
            }
        } catch (Exception e) {
            AppLog.logThrowable(logTag, e);
        }
        return httpResult;
    }

    /**
     * Expects args[0] as a Long holding the local time in milliseconds when the request was sent.
     * The server time is read in seconds and corrected by half the round trip.
     */
    public static HttpResult parseServerTime(ByteArrayOutputStream byteArrayOutputStream, HttpResult httpResult) {
        if (StringUtils.isEmpty(byteArrayOutputStream.toString())) {
            httpResult.message = failStatus;
            httpResult.content = null;
        } else {
            DictHomeParser dictHomeParser = new DictHomeParser();
            dictHomeParser.parse2(byteArrayOutputStream.toString());
            if (dictHomeParser.getServerTime() > 0) {
                long longValue = ((Long) httpResult.args[0]).longValue();
                long currentTimeMillis = System.currentTimeMillis();
                // half of the round trip, in seconds
                long j = (currentTimeMillis - longValue) / 2000;
                long currentTimeMillis2 = System.currentTimeMillis() / 1000;
                // Example: sent at 1,000,000 ms and answered at 1,004,000 ms gives j = 2; a server
                // time of 500 s becomes 502 s, and the local time of 1004 s gives a timeGap of
                // -502 s.
                currentTimeMillis = dictHomeParser.getServerTime() + j;
                AppPreferences.getInstance().setServerTime(1000 * currentTimeMillis);
                // The app start time is paired with the stored server time so that the current
                // server time can be derived from elapsed time since this point.
                AppPreferences.getInstance().setAppStartTime(SystemClock.elapsedRealtime());
                currentTimeMillis -= currentTimeMillis2;
                AppPreferences.getInstance().setTimeGap(currentTimeMillis);
                AppLog.logInfo(logTag, "requesTime=" + j + ",serverTime=" + dictHomeParser.getServerTime() + ",localTime=" + currentTimeMillis2 + ",timeGap=" + currentTimeMillis);
            }
            // The parser is returned even when it found no server time; message is then left as
            // the caller set it.
            httpResult.content = dictHomeParser;
        }
        return httpResult;
    }
}
