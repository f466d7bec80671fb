/*
 * Drives SdkManager through callByJson as Unity does and checks both sides: what the SDK was
 * asked, read from the FNSDK log, and what came back to Unity as Lua events or messages. Most
 * tests call start, issue one call, then answer the listener kept for that SDK function with
 * chosen codes and params, one branch at a time. StandIn.supported, info and returns set which
 * functions the SDK claims, the values it reports and what its calls return.
 */
package com.ralsator.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ssjj.fnsdk.StandIn;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.entity.SsjjFNTag;
import com.ssjj.fnsdk.core.entity.SsjjFNUser;
import com.ssjj.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.ssjj.fnsdk.core.listener.SsjjFNExitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNPayListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUpdateListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUserListener;
import com.ssjj.fnsdk.lib.sdk.FNBack;
import com.ssjj.fnsdk.lib.sdk.FNParam;
import com.zero.manager.sdk.SdkManager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SdkManagerTest extends GameTest {
    /**
     * Thirteen positional product fields in the order pay and noticePayFinish read them; the pay
     * log shows the mapping, e.g. "6" becomes price and "10" becomes rate, sent as the number 10.
     */
    private static final String PRODUCT = "\"u1\",\"Gems\",\"60 gems\",\"6\",\"1\",\"10\",\"gem60\",\"Gem\",\"cb\",\"s1\",\"Hero\",\"r1\",\"12\"";

    /**
     * Name and ext are fixed so that only uid differs between the login and the user switch.
     */
    private static SsjjFNUser user(String uid) {
        SsjjFNUser user = new SsjjFNUser();
        user.name = "Ann";
        user.uid = uid;
        user.ext = "x";
        return user;
    }

    @Test
    public void loginAndItsEventsReachLua() throws Exception {
        start();
        // The login request reaches the SDK with no arguments; its answers arrive on the user
        // listener set during startup.
        call("SdkManager.login", "[]");
        assertTrue(fnsdk().contains("login []"));
        SsjjFNUserListener listener = kept("setUserListener");
        // A successful login sends the user's three fields with an empty errorMsg.
        listener.onLoginSucceed(user("42"));
        assertEquals("{\"name\":\"Ann\",\"uid\":\"42\",\"ext\":\"x\",\"errorMsg\":\"\"}", lua("NativeDefine.EVENT_SDK_MANAGER_LOGIN"));
        listener.onLoginFailed("denied");
        // On failure name and uid are emptied, ext becomes "null denied" with the reason at its
        // end, and errorMsg is filled.
        assertEquals("{\"name\":\"\",\"uid\":\"\",\"ext\":\"null denied\",\"errorMsg\":\"登陆失败\"}", lua("NativeDefine.EVENT_SDK_MANAGER_LOGIN"));
        listener.onLoginCancel();
        assertEquals("{\"name\":\"\",\"uid\":\"\",\"ext\":\"\",\"errorMsg\":\"登陆已取消\"}", lua("NativeDefine.EVENT_SDK_MANAGER_LOGIN"));
        listener.onSwitchUser(user("7"));
        assertEquals("{\"name\":\"Ann\",\"uid\":\"7\",\"ext\":\"x\",\"errorMsg\":\"\"}", lua("NativeDefine.EVENT_SDK_MANAGER_SWITCH_USER"));
        // A logout exception only shows a toast; no Lua event is checked for it.
        listener.onLogoutException("io");
        assertEquals("logout异常", ShadowToast.getTextOfLatestToast());
        listener.onLogout();
        assertEquals("{\"name\":\"\",\"uid\":\"\",\"ext\":\"\",\"errorMsg\":\"\"}", lua("NativeDefine.EVENT_SDK_MANAGER_LOGOUT"));
        // setOauth passes its one string straight to setOauthData.
        call("SdkManager.setOauth", "[\"token\"]");
        assertTrue(fnsdk().contains("setOauthData [token]"));
    }

    @Test
    public void loginIsHeldBackUntilTheVersionCheckAnswers() throws Exception {
        // Built directly, without the activity's startup, so login can be called before any
        // version check.
        SdkManager manager = new SdkManager();
        // Login is held while no version check has answered.
        manager.login(new JSONArray());
        assertFalse(fnsdk().contains("login"));
        // initSDK alone starts the check but does not release the held login.
        manager.initSDK(null);
        assertFalse(fnsdk().contains("login"));
        ((SsjjFNUpdateListener) kept("checkAndUpdateVersion")).onCheckVersionFailure();
        // The check's failure answer releases the held login to the SDK.
        assertTrue(fnsdk().contains("login []"));
    }

    @Test
    public void updateAnswersSetTheDownloadFlagAndRetry() {
        start();
        SsjjFNUpdateListener listener = kept("checkAndUpdateVersion");
        // Loading a forced update sets the download flag to 1, sent to Unity and answered by
        // getIsDowningApk.
        listener.onForceUpdateLoading();
        assertTrue(unity().contains("Game.callback_CheckUpdateDownload 1"));
        assertEquals("1", call("SdkManager.getIsDowningApk", "[]"));
        // Cancelling a normal update sets the flag back to 0 in both places.
        listener.onCancelNormalUpdate();
        assertTrue(unity().contains("Game.callback_CheckUpdateDownload 0"));
        assertEquals("0", call("SdkManager.getIsDowningApk", "[]"));

        // Each check error shows a dialog with its own message and code; its positive button runs
        // the check again.
        listener.onNotSDCard();
        assertEquals("未发现SD卡(520)", dialogMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        listener.onNetWorkError();
        assertEquals("检查更新网络错误(521)", dialogMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        listener.onException("io");
        assertEquals("更新异常(522)", dialogMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        // One check from startup plus three retries makes four calls.
        assertEquals(4, fnsdk().split("checkAndUpdateVersion").length - 1);
    }

    @Test
    public void cancelledForcedUpdateExitsThroughTheSdk() {
        start();
        ((SsjjFNUpdateListener) kept("checkAndUpdateVersion")).onCancelForceUpdate();
        // Cancelling a forced update releases sharing and asks the SDK to exit; the process lives
        // on until the exit listener completes.
        assertTrue(fnsdk().contains("FNShare.release"));
        assertFalse(killed());
        ((SsjjFNExitListener) kept("exit")).onCompleted();
        assertTrue(killed());
    }

    @Test
    public void switchUserFollowsTheChannel() throws Exception {
        start();
        // With this channel tag switchUser calls the account-setting function, and the bind info
        // in its answer reaches Lua.
        StandIn.info.put("RawFNPTag", "4399jm");
        call("SdkManager.switchUser", "[]");
        answer("4399SenselessAccountSetFunc", 0, "4399_param_get_bindinfo", "{\"phone\":\"1\"}");
        assertEquals("{\"phone\":\"1\"}", lua("LoginEvent.SDK_BIND_STATUS"));
        ((SsjjFNListener) kept("4399SenselessAccountSetFunc")).onCallback(1, "no", null);

        // With another tag and no switch support the switch turns into a logout event to Lua, and
        // supportSwitchUser answers false.
        StandIn.info.put("RawFNPTag", "other");
        call("SdkManager.switchUser", "[]");
        assertEquals("{\"name\":\"\",\"uid\":\"\",\"ext\":\"\",\"errorMsg\":\"\"}", lua("NativeDefine.EVENT_SDK_MANAGER_LOGOUT"));
        assertEquals("false", call("SdkManager.supportSwitchUser", "[]"));

        // Once both functions are supported, the SDK's own switchUser is called and no logout is
        // issued.
        StandIn.supported.add(SsjjFNTag.FUNC_logout);
        StandIn.supported.add(SsjjFNTag.FUNC_switchUser);
        call("SdkManager.switchUser", "[]");
        assertTrue(fnsdk().contains("switchUser []"));
        assertFalse(fnsdk().contains("logout []"));
        // With this third tag the switch also sends a logout to the SDK.
        StandIn.info.put("RawFNPTag", "manling");
        call("SdkManager.switchUser", "[]");
        assertTrue(fnsdk().contains("logout []"));
        // With both functions still supported, supportSwitchUser now answers true.
        assertEquals("true", call("SdkManager.supportSwitchUser", "[]"));
    }

    @Test
    public void isBindPhoneAnswersByCode() throws Exception {
        start();
        // The call answers a constant marker string; the bind status arrives later as a Lua event.
        assertEquals("returnByIsBindPhone", call("SdkManager.isBindPhone", "[]"));
        // Code 3 sends nothing, 4 sends "false", 0 sends "unknown", and 5 sends the bind info
        // param, here "138".
        answer("4399SenselessGetBindInfo", 3);
        assertNull(lua("LoginEvent.SDK_BIND_STATUS"));
        answer("4399SenselessGetBindInfo", 4);
        assertEquals("false", lua("LoginEvent.SDK_BIND_STATUS"));
        answer("4399SenselessGetBindInfo", 0);
        assertEquals("unknown", lua("LoginEvent.SDK_BIND_STATUS"));
        answer("4399SenselessGetBindInfo", 5, "4399_param_get_bindinfo", "138");
        assertEquals("138", lua("LoginEvent.SDK_BIND_STATUS"));
    }

    @Test
    public void payReportsEachAnswer() throws Exception {
        start();
        // The product array is spread over pay's fields in PRODUCT's order.
        call("SdkManager.pay", "[" + PRODUCT + "]");
        assertTrue(fnsdk().contains("pay [{\"uid\":\"u1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"price\":\"6\",\"productCount\":\"1\","
                + "\"rate\":10,\"productId\":\"gem60\",\"coinName\":\"Gem\",\"callbackInfo\":\"cb\",\"serverId\":\"s1\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"level\":\"12\"}]"));
        // An "unpaid" failure event already reaches Lua after the request, before any listener
        // answer.
        assertEquals("unpaid", lua("NativeDefine.EVENT_SDK_MANAGER_PAY_FAILED"));
        SsjjFNPayListener listener = kept("pay");
        // Success and cancel each send their own event with empty data.
        listener.onSucceed();
        assertEquals("", lua("NativeDefine.EVENT_SDK_MANAGER_PAY_SUCCESSED"));
        listener.onCancel();
        assertEquals("", lua("NativeDefine.EVENT_SDK_MANAGER_PAY_CANCEL"));

        // noticePayFinish takes the product fields followed by the money and order id; the product
        // goes to the SDK as an escaped JSON string inside param_pay_productinfo.
        call("SdkManager.noticePayFinish", "[" + PRODUCT + ",\"6.00\",\"order-9\"]");
        assertTrue(fnsdk().contains("\"param_pay_money\":\"6.00\",\"param_pay_orderid\":\"order-9\"}]"));
        assertTrue(fnsdk().contains("func_logPayFinish [{\"param_pay_productinfo\":\"{\\\"uid\\\":\\\"u1\\\""));
    }

    @Test
    public void payWithAMissingFieldAsksNothing() {
        start();
        // A one-field array fails on the missing fields inside the manager; callByJson logs the
        // JSONException through Unity's LoggerError and answers "".
        assertEquals("", call("SdkManager.pay", "[\"u1\"]"));
        assertFalse(fnsdk().contains("pay ["));
        assertTrue(unity().contains("Game.LoggerError callByJson SdkManager.pay: org.json.JSONException"));
    }

    @Test
    public void dataLogsReachTheSdk() {
        start();
        // Each data call maps its array onto one SDK log call; selectServer's ["Hero","12","s1"]
        // reaches logSelectServer reordered as [12, Hero, s1].
        call("SdkManager.loginFinish", "[\"su1\"]");
        call("SdkManager.selectServer", "[\"Hero\",\"12\",\"s1\"]");
        call("SdkManager.createRole", "[\"r1\",\"Hero\",\"s1\",\"One\"]");
        call("SdkManager.enterGame", "[\"r1\",\"Hero\",\"12\",\"s1\",\"One\"]");
        call("SdkManager.roleLevelUp", "[\"13\",\"s1\"]");
        call("SdkManager.hw_api_logRoleLoginLog", "[\"Hero\",\"r1\"]");
        call("SdkManager.hw_api_logEventLog", "[\"tutorial\"]");
        String gift = "[\"u1\",\"r1\",\"Hero\",\"12\",\"s1\",\"One\",\"GIFT\"]";
        // Without logGiftCodeActive support the upload only warns Unity.
        call("SdkManager.giftCodeUpload", gift);
        assertTrue(unity().contains("Game.LoggerWarning not isSurpport"));
        StandIn.supported.add("logGiftCodeActive");
        call("SdkManager.giftCodeUpload", gift);
        // A non-zero answer is warned to Unity with its code and message; answer always passes
        // "err" as the message.
        answer("logGiftCodeActive", 2);
        assertTrue(unity().contains("Game.LoggerWarning code 2 msg err"));
        String sdk = fnsdk();
        // Role-login and event logs wrap their values in hw_param keys, and the gift code goes as
        // one JSON object with seven named fields.
        for (String line : new String[] {"logLoginFinish [su1]", "logSelectServer [12, Hero, s1]", "logCreateRole [r1, Hero, s1, One]",
                "logEnterGame [r1, Hero, 12, s1, One]", "logRoleLevel [13, s1]",
                "hw_api_logRoleLoginLog [{\"hw_param_log_roleName\":\"Hero\",\"hw_param_log_roleId\":\"r1\"}]",
                "hw_api_logEventLog [{\"hw_param_logEventName\":\"tutorial\"}]",
                "logGiftCodeActive [{\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"One\",\"giftCode\":\"GIFT\"}]"}) {
            assertTrue(line, sdk.contains(line));
        }
    }

    @Test
    public void translationsSwapCodesOnlyForSingleContent() throws Exception {
        start();
        // The language code is wrapped under hw_param_language_type.
        call("SdkManager.hw_api_selectLanguage", "[\"en\"]");
        assertTrue(fnsdk().contains("hw_api_selectLanguage [{\"hw_param_language_type\":\"en\"}]"));
        // For translateContent -1 means success, and the translation is onBack's message while the
        // Lua event echoes the source text and id.
        call("SdkManager.hw_api_translateContent", "[\"你好\",\"en\",\"7\"]");
        ((FNBack) kept("hw_api_translateContent")).onBack(-1, "hello", new FNParam());
        assertEquals("{\"is_succ\":\"1\",\"change_lang\":\"你好\",\"new_lang\":\"hello\",\"change_id\":\"7\"}", lua("NativeDefine.EVENT_HW_PARAM_TRANSLATE_CONTENT"));
        ((FNBack) kept("hw_api_translateContent")).onBack(1, "no", new FNParam());
        // Code 1 here reports is_succ "0".
        assertTrue(lua("NativeDefine.EVENT_HW_PARAM_TRANSLATE_CONTENT").startsWith("{\"is_succ\":\"0\""));
        // translateBatch reverses the codes: 1 is success, and the text comes from the
        // hw_param_translate_result param instead of the message.
        call("SdkManager.hw_api_translateBatch", "[\"你好\",\"en\",\"8\"]");
        FNParam translated = new FNParam();
        translated.put("hw_param_translate_result", "hello");
        ((FNBack) kept("hw_api_translateBatch")).onBack(1, "ok", translated);
        assertEquals("{\"is_succ\":\"1\",\"change_lang\":\"你好\",\"new_lang\":\"hello\",\"change_id\":\"8\"}", lua("NativeDefine.EVENT_HW_API_TRANSLATEBATC"));
        ((FNBack) kept("hw_api_translateBatch")).onBack(-1, "no", new FNParam());
        assertTrue(lua("NativeDefine.EVENT_HW_API_TRANSLATEBATC").startsWith("{\"is_succ\":\"0\""));
    }

    @Test
    public void assistantShowsOnlyWhereSupported() {
        start();
        // Without float bar support showAssistant asks the SDK nothing.
        call("SdkManager.showAssistant", "[]");
        assertFalse(fnsdk().contains("showFloatBar"));
        StandIn.supported.add(SsjjFNTag.FUNC_showFloatBar);
        StandIn.supported.add(SsjjFNTag.FUNC_hideFloatBar);
        call("SdkManager.showAssistant", "[]");
        call("SdkManager.closeAssistant", "[]");
        // Show then hide reach the SDK in that order.
        assertTrue(fnsdk().contains("showFloatBar []\nhideFloatBar []"));
    }

    @Test
    public void infoCallsAnswerFromTheSdk() {
        // A relaunch with this launch extra makes isAqyStart answer true; the activity built by
        // launch is replaced.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("open_app_from", "iqiyi_game_center");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        activity.setDefaultCallbackGameObj("Game");
        start();
        StandIn.info.put("FNChannel", "ch9");
        StandIn.info.put("fnd", "fn1");
        // getFnInfo reports the "fnd" info value under the key fnId.
        assertEquals("{\"FNChannel\":\"ch9\",\"fnId\":\"fn1\"}", call("SdkManager.getFnInfo", "[]"));
        assertEquals("true", call("SdkManager.isAqyStart", "[]"));
        // isSupportFN checks the named function, and the captcha query checks showCaptcha.
        assertEquals("false", call("SdkManager.isSupportFN", "[\"share\"]"));
        assertEquals("false", call("SdkManager.isSurportFNCaptcha", "[]"));
        StandIn.supported.add("share");
        StandIn.supported.add("showCaptcha");
        assertEquals("true", call("SdkManager.isSupportFN", "[\"share\"]"));
        assertEquals("true", call("SdkManager.isSurportFNCaptcha", "[]"));
        // testJavaCrash answers "" without reaching LoggerError.
        assertEquals("", call("SdkManager.testJavaCrash", "[]"));
        assertFalse(unity().contains("LoggerError"));
    }

    @Test
    public void exitRestartsTheGameAfterASecond() {
        start();
        // Taken before the call, so the alarm time can be checked against it.
        long before = System.currentTimeMillis();
        call("SdkManager.exit", "[]");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // exit schedules the restart through restartActivityDelay with one second, so the alarm
        // fires at least 1000 ms later and opens MainActivity.
        assertTrue(alarm.getTriggerAtMs() >= before + 1000);
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(killed());
    }

    @Test
    public void backKeyConfirmsBeforeTheSdkExit() {
        start();
        // Without platform dialog support the back key shows the game's own confirm dialog.
        call("SdkManager.onKeycodeBack", "[]");
        assertEquals("确定退出游戏吗？", dialogMessage());
        click(DialogInterface.BUTTON_NEGATIVE);
        // No listener kept for exit shows the negative button never asked the SDK to exit.
        assertNull(kept("exit"));
        call("SdkManager.onKeycodeBack", "[]");
        click(DialogInterface.BUTTON_POSITIVE);
        ((SsjjFNExitListener) kept("exit")).onCompleted();
        assertTrue(killed());
    }

    @Test
    public void backKeyUsesThePlatformDialogWhereSupported() {
        start();
        // With the platform exit dialog supported the SDK's dialog is used; cancel asks nothing,
        // and exit releases sharing before calling exit.
        StandIn.supported.add(SsjjFNTag.FUNC_showPlatformExitDialog);
        call("SdkManager.onKeycodeBack", "[]");
        SsjjFNExitDialogListener listener = kept("showPlatformExitDialog");
        listener.onCancel();
        assertNull(kept("exit"));
        listener.onExit();
        assertTrue(fnsdk().contains("FNShare.release []\nexit []"));
    }

    @Test
    public void googleGameServicesReportOrWarn() throws Exception {
        start();
        call("SdkManager.ggsLogin", "[]");
        // Connect code 1 sends an empty Lua event, and code 0 shows a failure dialog instead.
        answer("hw_api_googleService_connect", 1);
        assertEquals("", lua("NativeDefine.EVENT_SDK_MANAGER_GGS_LOGIN"));
        answer("hw_api_googleService_connect", 0);
        assertEquals("连接Google Game Service失败", dialogMessage());
        call("SdkManager.ggsRank", "[]");
        call("SdkManager.ggsAchievement", "[]");
        // Leaderboards and achievements are shown with null params.
        assertTrue(fnsdk().contains("hw_api_googleService_showLeaderboards [null]\nhw_api_googleService_showAchievements [null]"));
        // Disconnect follows the same codes as connect, with its own event and dialog.
        call("SdkManager.ggsQuit", "[]");
        answer("hw_api_googleService_disconnect", 1);
        assertEquals("", lua("NativeDefine.EVENT_SDK_MANAGER_GSS_QUIT"));
        answer("hw_api_googleService_disconnect", 0);
        assertEquals("断开Google Game Service失败", dialogMessage());
    }

    @Test
    public void cutoutInfoReachesLua() throws Exception {
        start();
        call("SdkManager.hasCutout", "[]");
        // hasCutout code 0 becomes "1" and code 1 becomes "0".
        answer("hasCutout", 0);
        assertEquals("{\"hasCutout\":\"1\"}", lua("NativeDefine.EVENT_GET_HASCUTOUT_STATUS"));
        answer("hasCutout", 1);
        assertEquals("{\"hasCutout\":\"0\"}", lua("NativeDefine.EVENT_GET_HASCUTOUT_STATUS"));
        call("SdkManager.getStatusBarHeight", "[]");
        ((SsjjFNListener) kept("getStatusBarHeight")).onCallback(0, "", null);
        // Code 0 with null params sends nothing; with params it sends isHaveData "1" plus
        // direction and height as strings, so 80 becomes "80".
        assertNull(lua("NativeDefine.EVENT_GET_CUTOUT_INFO"));
        answer("getStatusBarHeight", 0, "direction", "left", "statusBarHeight", 80);
        assertEquals("{\"isHaveData\":\"1\",\"direction\":\"left\",\"statusBarHeight\":\"80\"}", lua("NativeDefine.EVENT_GET_CUTOUT_INFO"));
        call("SdkManager.adaptCutout", "[]");
        assertTrue(fnsdk().contains("adaptCutout [null]"));
    }

    @Test
    public void shareSendsTheSharedItemAndLists() throws Exception {
        start();
        // The sixth field becomes shareTo and the seventh shareType, and the slash in "/a.png" is
        // escaped in the JSON.
        call("SdkManager.wechatShare", "[\"u1\",\"r1\",\"Hero\",\"s1\",\"/a.png\",\"wx\",\"img\",\"\"]");
        assertTrue(fnsdk().contains("shareTo [{\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"imagePath\":\"\\/a.png\",\"shareType\":\"img\",\"shareTo\":\"wx\"}]"));
        answer("shareTo", 3);
        // The share answer's code reaches Lua as {"code":n}.
        assertEquals("{\"code\":3}", lua("NativeDefine.EVENT_WECHAT_SHARE_CALLBACK"));
        // With nothing in StandIn.returns the list answers "[]"; a given list comes back as a JSON
        // array.
        assertEquals("[]", call("SdkManager.getShareToSupportList", "[]"));
        StandIn.returns.put("getShareToSupportList", Arrays.asList("wx", "qq"));
        assertEquals("[\"wx\",\"qq\"]", call("SdkManager.getShareToSupportList", "[]"));
    }

    @Test
    public void captchaAndRiskFollowTheirStates() throws Exception {
        start();
        // Eight captcha fields; the log shows the first two as id and tryCount.
        call("SdkManager.showFNCaptcha", "[\"c1\",\"3\",\"60\",\"1\",\"u1\",\"Hero\",\"r1\",\"s1\"]");
        assertTrue(fnsdk().contains("showCaptcha [{\"id\":\"c1\",\"tryCount\":\"3\""));
        // State 0 with verifyCode 0 passes token and validate; verifyCode 2 blanks them; state 1
        // reports verifyCode 10000. String and int values give the same strings.
        answer("showCaptcha", 0, "state", "0", "verifyCode", 0, "token", "t", "validate", "v");
        assertEquals("{\"state\":\"0\",\"verifyCode\":\"0\",\"token\":\"t\",\"validate\":\"v\"}", lua("NativeDefine.EVENT_SHOWCAPTCHA_CALLBACK"));
        answer("showCaptcha", 0, "state", 0, "verifyCode", 2, "token", "t");
        assertEquals("{\"state\":\"0\",\"verifyCode\":\"2\",\"token\":\"\",\"validate\":\"\"}", lua("NativeDefine.EVENT_SHOWCAPTCHA_CALLBACK"));
        answer("showCaptcha", 0, "state", 1, "verifyCode", 0);
        assertEquals("{\"state\":\"1\",\"verifyCode\":\"10000\",\"token\":\"\",\"validate\":\"\"}", lua("NativeDefine.EVENT_SHOWCAPTCHA_CALLBACK"));
        call("SdkManager.closeFNCaptcha", "[]");
        assertTrue(fnsdk().contains("closeCaptcha [null]"));

        // Second verify code 0 sends the succeed event and code 1 the fail event, both with empty
        // data.
        call("SdkManager.captchaSecondVerify", "[\"c1\",\"k\",\"t\",\"v\"]");
        answer("captchaSecondVerify", 0);
        assertEquals("", lua("NativeDefine.EVENT_CAPTCHASECONDVERIFY_SUCCEED"));
        answer("captchaSecondVerify", 1);
        assertEquals("", lua("NativeDefine.EVENT_CAPTCHASECONDVERIFY_FAIL"));

        call("SdkManager.userFNJudge", "[\"j1\",\"u1\",\"Hero\",\"r1\",\"s1\"]");
        // Code 0 passes is_risky and a missing ttl becomes "0"; code 5 sends "-1" for both despite
        // the params.
        answer("userJudge", 0, "is_risky", "1");
        assertEquals("{\"code\":\"0\",\"is_risky\":\"1\",\"ttl\":\"0\"}", lua("NativeDefine.EVENT_USERFNJUDGE_CALLBACK"));
        answer("userJudge", 5, "is_risky", "1", "ttl", "60");
        assertEquals("{\"code\":\"5\",\"is_risky\":\"-1\",\"ttl\":\"-1\"}", lua("NativeDefine.EVENT_USERFNJUDGE_CALLBACK"));
    }

    @Test
    public void realNameStateReachesLua() throws Exception {
        start();
        // Registers with the SDK real-name dialog on; code 0 sends the age and code 1 sends the
        // state.
        call("SdkManager.RealNameStateListener", "[]");
        assertTrue(fnsdk().contains("setCallbackRealNameStateListener [{\"isUseSDKRealNameDialog\":\"true\"}]"));
        answer("setCallbackRealNameStateListener", 0, "age", "18");
        assertEquals("18", lua("LoginEvent.CALLBACK_SDK_REALNAME_SUCCEED"));
        answer("setCallbackRealNameStateListener", 1, "state", "minor", "loginMode", 2);
        assertEquals("minor", lua("LoginEvent.CALLBACK_SDK_REALNAME_STATE"));
    }

    @Test
    public void webAndAgreementPages() throws Exception {
        start();
        // openWeb's first field is the web type and an optional second the URL; with one field no
        // webUrl is sent.
        call("SdkManager.openWeb", "[\"url\",\"https://example.org\"]");
        call("SdkManager.openWeb", "[\"agreement\"]");
        assertTrue(fnsdk().contains("showWebView [{\"webType\":\"url\",\"webUrl\":\"https:\\/\\/example.org\"}]\nshowWebView [{\"webType\":\"agreement\"}]"));
        call("SdkManager.isDefaultSelectPro", "[]");
        // isDefaultSelect code 0 means true and code 1 false.
        answer("isDefaultSelect", 0);
        assertEquals("true", lua("NativeDefine.EVENT_ISDEFAULTSELECTPRO"));
        answer("isDefaultSelect", 1);
        assertEquals("false", lua("NativeDefine.EVENT_ISDEFAULTSELECTPRO"));
        call("SdkManager.saveSelectPro", "[\"1\"]");
        assertTrue(fnsdk().contains("saveSelect [{\"isSelect\":\"1\"}]"));
        call("SdkManager.showYouPaiZhiBoPage", "[]");
        ((SsjjFNListener) kept("showYouPaiZhiBoPage")).onCallback(0, "fine", params());
        // Code 0 sends no fly message; code 1 sends its message text.
        assertNull(lua("NativeDefine.EVENT_FLY_MSG"));
        ((SsjjFNListener) kept("showYouPaiZhiBoPage")).onCallback(1, "offline", params());
        assertEquals("offline", lua("NativeDefine.EVENT_FLY_MSG"));
    }

    @Test
    public void pickedImagesAreCroppedOnlyWhenAsked() throws Exception {
        start();
        // Second field "false" skips cropping: the picked path goes straight to Lua and no crop
        // listener is kept.
        call("SdkManager.pickImage", "[\"png\",\"false\"]");
        answer("pickImageFromLocal", 0, "outputPath", "/pics/a.png");
        assertEquals("/pics/a.png", lua("NativeDefine.EVENT_PICKIMAGEFROMLOCAL"));
        assertNull(kept("pickImageFromCrop"));
        call("SdkManager.pickImage", "[\"png\",\"true\"]");
        answer("pickImageFromLocal", 0, "outputPath", "/pics/b.png");
        // With "true" the picked file is cropped into a new numbered .png in the same folder, at
        // 1:1 and 150 by 150.
        assertTrue(fnsdk().matches("(?s).*pickImageFromCrop \\[\\{\"inputPath\":\"\\\\/pics\\\\/b.png\",\"outputPath\":\"\\\\/pics\\\\/\\d+\\.png\","
                + "\"aspectW\":\"1\",\"aspectH\":\"1\",\"outputW\":\"150\",\"outputH\":\"150\"}].*"));
        // The cropped path reaches Lua under its own event.
        answer("pickImageFromCrop", 0, "outputPath", "/pics/c.png");
        assertEquals("/pics/c.png", lua("NativeDefine.EVENT_IMAGE_CROP"));
    }

    @Test
    public void cameraShotsAreAlwaysCropped() throws Exception {
        start();
        call("SdkManager.pickImageFromCamera", "[]");
        // Camera output goes to a numbered .jpg under a DCIM folder and, once answered, is sent to
        // crop.
        assertTrue(fnsdk().matches("(?s).*pickImageFromCamera \\[\\{\"outputPath\":\".*DCIM\\\\/\\d+\\.jpg\"}].*"));
        answer("pickImageFromCamera", 0, "outputPath", "/dcim/1.jpg");
        assertTrue(fnsdk().contains("pickImageFromCrop [{\"inputPath\":\"\\/dcim\\/1.jpg\""));
    }

    @Test
    public void genericCallsAnswerThroughHandleNativeCall() {
        start();
        // The fields are SDK function, Unity callback name and JSON params; the params reach the
        // SDK as given.
        call("SdkManager.universalInterface", "[\"fnA\",\"OnA\",\"{\\\"n\\\":1}\"]");
        assertTrue(fnsdk().contains("fnA [{\"n\":1}]"));
        FNParam param = new FNParam();
        param.put("k", "v");
        ((FNBack) kept("fnA")).onBack(0, "ok", param);
        // Answers go to Unity's HandleNativeCall as [callback, params JSON, code, message]; null
        // params become "{}".
        assertTrue(unity().contains("Game.HandleNativeCall [\"OnA\",\"{\\\"k\\\":\\\"v\\\"}\",0,\"ok\"]"));
        ((FNBack) kept("fnA")).onBack(2, "bad", null);
        assertTrue(unity().contains("Game.HandleNativeCall [\"OnA\",\"{}\",2,\"bad\"]"));

        // The ssjj form keeps an SsjjFNListener instead of an FNBack but answers Unity the same
        // way.
        call("SdkManager.ssjjUniversalInterface", "[\"fnB\",\"OnB\",\"{}\"]");
        answer("fnB", 1, "k", "w");
        assertTrue(unity().contains("Game.HandleNativeCall [\"OnB\",\"{\\\"k\\\":\\\"w\\\"}\",1,\"err\"]"));
        ((SsjjFNListener) kept("fnB")).onCallback(2, "bad", null);
        assertTrue(unity().contains("Game.HandleNativeCall [\"OnB\",\"{}\",2,\"bad\"]"));
        // With an empty callback name the SDK is still called but no listener is kept.
        call("SdkManager.universalInterface", "[\"fnC\",\"\",\"{}\"]");
        call("SdkManager.ssjjUniversalInterface", "[\"fnD\",\"\",\"{}\"]");
        assertTrue(fnsdk().contains("fnC [{}]\nfnD [{}]"));
        assertNull(kept("fnC"));
        assertNull(kept("fnD"));
    }
}
