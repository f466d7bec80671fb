/*
 * Bridges string-array calls from the Unity script layer to a native SDK and reports results back
 * as script events. Each public method taking a JSONArray reads positional string arguments, calls
 * the SDK (often inside a UI-thread runnable) and returns a string at once, usually empty. Results
 * that arrive later go back through UnityUtils.SendLuaEvent or
 * UnityUtils.call("HandleNativeCall"). Startup runs start, then initSDK, which registers the user
 * listener, initialises sharing and starts the version check. The check's listener calls
 * _checkAppVersionOk, which sets isCheckedVersion; login and switchUser wait on that flag, and a
 * login asked for earlier is replayed then. Four boolean fields hold this shared state, and exit
 * uses isInited to choose between an SDK-mediated shutdown and an immediate one.
 */
package com.zero.manager.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ssjj.fnsdk.core.FNInfo;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.SsjjFNSpecial;
import com.ssjj.fnsdk.core.entity.SsjjFNProduct;
import com.ssjj.fnsdk.core.entity.SsjjFNTag;
import com.ssjj.fnsdk.core.entity.SsjjFNUser;
import com.ssjj.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.ssjj.fnsdk.core.listener.SsjjFNExitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNPayListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUpdateListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUserListener;
import com.ssjj.fnsdk.core.share.FNShare;
import com.ssjj.fnsdk.lib.sdk.FNBack;
import com.ssjj.fnsdk.lib.sdk.FNParam;
import com.ssjj.fnsdk.lib.sdk.FNSDK;
import com.sy7.ActivityUtils;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;
import com.zero.tools.ZLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden start(Bundle) is the entry point that begins initialisation; the other public
 * methods are reached by name from the script bridge, and each returns its answer as text.
 */
public class SdkManager extends BaseManager {

    /**
     * Set only inside initSDK's UI-thread runnable and never cleared; exit() reads it to decide
     * whether sharing must be released and the SDK's exit callback awaited before the process
     * quits.
     */
    private boolean isInited = false;

    /**
     * Becomes true only in _checkAppVersionOk and is never reset, so once a check has finished,
     * later logins and user switches go straight to the SDK.
     */
    private boolean isCheckedVersion = false;
    /**
     * Mirrors the download state reported by the update listener; getIsDowningApk exposes it to
     * the script as "1" or "0".
     */
    private boolean isDowningApk = false;

    /**
     * Records that login was requested while the version check was still pending.
     * _checkAppVersionOk reads it and does not clear it, so any later run of _checkAppVersionOk
     * would call login() again.
     */
    private boolean isNeedCallLoginAfterCheckVersion = false;

    /**
     * Sorts every outcome of checkAndUpdateVersion into three kinds: finishing the check (no new
     * version, check failure, cancelled normal update), retrying it (no SD card, network error,
     * exception), or exiting (cancelled forced update). Only the finishing outcomes unlock login.
     */
    private SsjjFNUpdateListener checkAppVersionListener = new SsjjFNUpdateListener() {
        @Override
        public void onNotNewVersion() {
            _checkAppVersionOk();
        }

        @Override
        public void onNotSDCard() {
            // The dialog's single button reruns checkAppVersion with this same listener, so the
            // check repeats until an outcome other than an error arrives; the code in each message
            // tells the three error paths apart.
            ActivityUtils.showConfirm("提示", "未发现SD卡(520)", "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkAppVersion();
                }
            });
        }

        @Override
        public void onNetWorkError() {
            ActivityUtils.showConfirm("提示", "检查更新网络错误(521)", "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkAppVersion();
                }
            });
        }

        @Override
        public void onException(String s) {
            ActivityUtils.showConfirm("提示", "更新异常(522)", "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkAppVersion();
                }
            });
        }

        @Override
        public void onCheckVersionFailure() {
            // A failed check is handled the same way as "no new version", so the game can still
            // log in when the update server gives no answer.
            _checkAppVersionOk();
        }

        @Override
        public void onNormalUpdateLoading() {
            // Only the download flag changes here; the check is not marked finished, so a login
            // requested during the download stays deferred.
            _changeIsDowningApk(true);
        }

        @Override
        public void onForceUpdateLoading() {
            _changeIsDowningApk(true);
        }

        @Override
        public void onCancelNormalUpdate() {
            // The flag is cleared before the check is marked finished, so the script receives "0"
            // through callback_CheckUpdateDownload before any deferred login is replayed.
            _changeIsDowningApk(false);
            _checkAppVersionOk();
        }

        @Override
        public void onCancelForceUpdate() {
            // A refused forced update leaves no way forward, so the app quits; because initSDK has
            // already set isInited, exit() goes through the SDK shutdown path.
            exit();
        }
    };

    public SdkManager() {
    }

    @Override
    public void start(Bundle bundle) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSDKEnabled()) {
                    try {
                        initSDK(null);
                    } catch (Exception ex) {
                        ActivityUtils.toast(ex.getMessage());
                    }
                }
            }
        });
    }

    public void testJavaCrash(JSONArray data) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * The argument is ignored, and start passes null. The method returns "" before any work is
     * done. Inside the runnable isInited is set first, so an exit during the version check shuts
     * the SDK down. The user listener is registered before checkAppVersion, and login only reaches
     * the SDK after the check finishes, so the listener is in place before any login result can
     * arrive.
     */
    public String initSDK(JSONArray data) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isInited = true;
                setUserListener();
                FNShare.getInstance().init(UnityPlayer.currentActivity);

                checkAppVersion();
            }
        });
        return "";
    }

    /**
     * String form for the bridge, which only passes text; it yields "true" whenever the
     * no-argument overload does, and that overload returns true.
     */
    public String isSDKEnabled(JSONArray data) throws JSONException {
        if (isSDKEnabled() == true) {
            return "true";
        }

        return "false";
    }

    /**
     * The argument is ignored; the deferral rule lives in the no-argument login().
     */
    public String login(JSONArray data) throws JSONException {
        login();

        return "";
    }

    /**
     * Expects data[0] = role name and data[1] = role id; a shorter array makes getString throw
     * JSONException back to the bridge before anything is sent. The SDK call has no callback, so
     * the script gets no confirmation.
     */
    public String hw_api_logRoleLoginLog(JSONArray data) throws JSONException {
        String roleName = data.getString(0);
        String roleId = data.getString(1);

        FNParam fnParam = new FNParam();
        fnParam.put("hw_param_log_roleName",roleName);
        fnParam.put("hw_param_log_roleId",roleId);

        FNSDK.invoke("hw_api_logRoleLoginLog",fnParam);
        return "";
    }

    /**
     * data[0] is the event name; like the role log above, nothing is reported back to the script.
     */
    public String hw_api_logEventLog(JSONArray data) throws JSONException {
        String eventName = data.getString(0);

        FNParam fnParam = new FNParam();
        fnParam.put("hw_param_logEventName",eventName);

        FNSDK.invoke("hw_api_logEventLog",fnParam);
        return "";
    }

    /**
     * data[0] is sent as the language type; the result code is remapped in the callback but no
     * event is forwarded to the script.
     */
    public String hw_api_selectLanguage(JSONArray data) throws JSONException {
        String lang = data.getString(0);

        FNParam fnParam = new FNParam();
        fnParam.put("hw_param_language_type",lang);

        FNSDK.invoke("hw_api_selectLanguage",fnParam,new FNBack() {

            @Override
            public void onBack(int code, String msg, FNParam param) {
                code = specialApiCodeToFNCode(code);
            }
        });
        return "";
    }

    /**
     * data[0] is the text to translate, sent under the content key; data[1] is the target. data[2]
     * is never sent to the SDK and is only echoed in the reply so the script can match the answer
     * to its request.
     */
    public String hw_api_translateContent(JSONArray data) throws JSONException {
        String change_lang = data.getString(0);
        String target = data.getString(1);
        String change_id = data.getString(2);

        FNParam fnParam = new FNParam();
        fnParam.put("hw_param_translate_content",change_lang);
        fnParam.put("hw_param_translate_target",target);

        FNSDK.invoke("hw_api_translateContent",fnParam,new FNBack() {

            @Override
            public void onBack(int code, String msg, FNParam param) {
                // Special-API codes pass through specialApiCodeToFNCode, so a raw -1 becomes 1 and
                // takes the success branch, while a raw 1 becomes -1 and takes the failure branch.
                code = specialApiCodeToFNCode(code);
                JSONObject jsonObject = new JSONObject();

                // Both branches send the same event with the same four keys; only is_succ differs,
                // and new_lang carries msg, which is the translated text on success and the SDK's
                // message on failure.
                if(code == 1){
                    try {
                        jsonObject.put("is_succ", "1");
                        jsonObject.put("change_lang", change_lang);
                        jsonObject.put("new_lang", msg);
                        jsonObject.put("change_id", change_id);
                    }catch (Exception ex) {
                    }
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_HW_PARAM_TRANSLATE_CONTENT",jsonObject.toString());
                }else{
                    try {
                        jsonObject.put("is_succ", "0");
                        jsonObject.put("change_lang", change_lang);
                        jsonObject.put("new_lang", msg);
                        jsonObject.put("change_id", change_id);
                    }catch (Exception ex) {
                    }
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_HW_PARAM_TRANSLATE_CONTENT",jsonObject.toString());
                }
            }
        });
        return "";
    }

    /**
     * Takes the same three arguments as hw_api_translateContent and replies on a different event.
     * The code is compared here without the special-code swap. On success the translated text
     * comes from the result parameter rather than from msg.
     */
    public String hw_api_translateBatch(JSONArray data) throws JSONException {
        String change_lang = data.getString(0);
        String target = data.getString(1);
        String change_id = data.getString(2);


        FNParam fnParam = new FNParam();
        fnParam.put("hw_param_translate_content",change_lang);
        fnParam.put("hw_param_translate_target",target);

        FNSDK.invoke("hw_api_translateBatch",fnParam,new FNBack() {

            @Override
            public void onBack(int code, String msg, FNParam param) {
                JSONObject jsonObject = new JSONObject();
                // A raw code of 1 means success for this call; every other code reports is_succ
                // "0" with the SDK message.
                if(code == 1){
                    String result = param.get("hw_param_translate_result");
                    try {
                        jsonObject.put("is_succ", "1");
                        jsonObject.put("change_lang", change_lang);
                        jsonObject.put("new_lang", result);
                        jsonObject.put("change_id", change_id);
                    }catch (Exception ex) {
                    }
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_HW_API_TRANSLATEBATC",jsonObject.toString());

                }else{
                    try {
                        jsonObject.put("is_succ", "0");
                        jsonObject.put("change_lang", change_lang);
                        jsonObject.put("new_lang", msg);
                        jsonObject.put("change_id", change_id);
                    }catch (Exception ex) {
                    }
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_HW_API_TRANSLATEBATC",jsonObject.toString());
                }
            }
        });
        return "";
    }

    public String switchUser(JSONArray data) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until the version check has finished, so a switch requested during
                // startup is dropped rather than deferred.
                if(isCheckedVersion == false) return;

                // The raw tag, not the mapped one from getFNPTag, decides which switching path
                // applies.
                String tag = FNInfo.getRawFNPTag();

                // For this one raw tag, switching is replaced by a special account call whose bind
                // information goes back as LoginEvent.SDK_BIND_STATUS. A null params object sends
                // nothing, and the early return skips the generic switch and logout paths.
                if("4399jm".equals(tag)) {
                    SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessAccountSetFunc", null, new SsjjFNListener() {
                        @Override
                        public void onCallback(int code, String msg, SsjjFNParams params) {
                            if (params == null) return;
                            String obj = (String) params.getObj("4399_param_get_bindinfo");
                            UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", obj);
                        }
                    });

                    return;
                }

                // For the generic path the SDK's switchUser is preferred, unless the tag is the
                // excluded one; otherwise the SDK's logout is tried. When neither is supported,
                // _onLogout sends the logout event directly, because no SDK call exists to trigger
                // the listener.
                boolean isSurportSwitchUser = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser);
                boolean isManling = "manling".equals(tag);

                if (isSurportSwitchUser && !isManling) {
                    SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
                } else {
                    if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_logout)) {
                        SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
                    } else {
                        _onLogout();
                    }
                }
            }
        });

        return "";
    }

    /**
     * Answers "true" when either SDK path used by switchUser is available; it does not look at the
     * raw tag, so the special-tag route in switchUser is not reflected here.
     */
    public String supportSwitchUser(JSONArray data) throws JSONException {
        boolean isSurportSwitchUser = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser);
        boolean isSurportLogout = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_logout);

        if (isSurportSwitchUser || isSurportLogout) {
            return "true";
        }

        return "false";
    }

    /**
     * An empty array sends an empty string as the OAuth data; the value is copied into a final
     * local so the UI-thread runnable can capture it.
     */
    public String setOauth(JSONArray data) throws JSONException {
        String js = "";

        if(data.length() != 0) {
            js = data.getString(0);
        }

        final String json = js;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().setOauthData(UnityPlayer.currentActivity, json);
            }
        });

        return "";
    }

    /**
     * The returned marker string is not the answer. The bind state arrives later as
     * LoginEvent.SDK_BIND_STATUS: code 5 sends the bind info from params, code 4 sends "false",
     * code 0 sends "unknown", and any other code sends nothing.
     */
    public String isBindPhone(JSONArray data) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessGetBindInfo", null, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams params) {
                        if (code == 5) {
                            UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", (String) params.getObj("4399_param_get_bindinfo"));
                        } else if (code == 4) {
                            UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", "false");
                        } else if (code == 0) {
                            UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", "unknown");
                        }
                    }
                });
            }
        });

        return "returnByIsBindPhone";
    }

    /**
     * Expects 13 positional strings in this order: uid, name, description, price, count, rate,
     * product id, coin name, callback info, server id, role name, role id and level. All are read
     * before the UI-thread hop, so a missing index throws JSONException to the caller
     * synchronously.
     */
    public String pay(JSONArray data) throws JSONException {
        String uid = data.getString(0);
        String productName = data.getString(1);
        String productDesc = data.getString(2);
        String price = data.getString(3);
        String productCount = data.getString(4);
        String rate = data.getString(5);
        String productId = data.getString(6);
        String coinName = data.getString(7);
        String callbackInfo = data.getString(8);
        String serverId = data.getString(9);
        String roleName = data.getString(10);
        String roleId = data.getString(11);
        String level = data.getString(12);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNProduct product = new SsjjFNProduct();
                product.uid = uid;
                product.productName = productName;
                product.productDesc = productDesc;
                product.price = price;
                product.productCount = productCount;
                // The rate is parsed inside the runnable, so a non-numeric value such as "10x"
                // throws NumberFormatException on the UI thread instead of reaching the bridge
                // caller, and pay is never started.
                product.rate = Integer.parseInt(rate);
                product.productId = productId;
                product.coinName = coinName;
                product.callbackInfo = callbackInfo;
                product.serverId = serverId;
                product.roleName = roleName;
                product.roleId = roleId;
                product.level = level;

                // The outcome is only reported through events: success and cancel carry no
                // payload, and failure carries the SDK's message.
                SsjjFNSDK.getInstance().pay(UnityPlayer.currentActivity, product, new SsjjFNPayListener() {
                    @Override
                    public void onSucceed() {
                        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_PAY_SUCCESSED");
                    }

                    @Override
                    public void onFailed(String msg) {
                        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_PAY_FAILED", msg);
                    }

                    @Override
                    public void onCancel() {
                        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_PAY_CANCEL");
                    }
                });
            }
        });

        return "";
    }

    /**
     * When the float bar is not supported this is a silent no-op, and the script gets no signal
     * either way.
     */
    public String showAssistant(JSONArray data) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showFloatBar)) {
                    SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
                }
            }
        });

        return "";
    }

    /**
     * Mirrors showAssistant: hides the float bar only when the SDK reports support for hiding it.
     */
    public String closeAssistant(JSONArray data) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_hideFloatBar)) {
                    SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
                } 
            }
        });

        return "";
    }

    /**
     * Builds a synchronous JSON snapshot of SDK and device information. Any exception from any
     * getter makes the whole result "" instead of partial JSON, so the script must handle an empty
     * string. The last two keys are read through getValue under their internal names.
     */
    public String getFnInfo(JSONArray data) throws JSONException {
        try {
            JSONObject json = new JSONObject();

            json.put("DeviceId", FNInfo.getDeviceId(UnityPlayer.currentActivity));
            json.put("DeviceName", FNInfo.getDeviceName());
            json.put("DeviceType", FNInfo.getDeviceType());
            json.put("FNChannel", FNInfo.getFNChannel());
            json.put("FNGid", FNInfo.getFNGid());
            json.put("FNPid", FNInfo.getFNPid());
            json.put("FNPTag", FNInfo.getFNPTag());
            json.put("NetworkName", FNInfo.getNetworkName(UnityPlayer.currentActivity));
            json.put("RawFNPid", FNInfo.getRawFNPid());
            json.put("RawFNPTag", FNInfo.getRawFNPTag());
            json.put("SYChannel", FNInfo.getSYChannel());
            json.put("FNPidUnion", FNInfo.getValue("fnpidunion"));
            json.put("fnId", FNInfo.getValue("fnd"));

            return json.toString();
        } catch(Exception ex) {
            return "";
        }
    }

    /**
     * This does not call exit(): it schedules an activity restart through restartActivityDelay,
     * exactly like restart(JSONArray), and returns "".
     */
    public String exit(JSONArray data) throws JSONException {
        restartActivityDelay();
        return "";
    }

    public void restart(JSONArray data) throws JSONException {
        restartActivityDelay();
    }
    
    /**
     * The platform's own exit dialog is used when supported; otherwise a local two-button dialog
     * is built. On either path only the confirm action calls exit(), and cancelling leaves the
     * game running.
     */
    public String onKeycodeBack(JSONArray data) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
                    SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {

                        @Override
                        public void onExit() {
                            exit();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                    builder.setMessage("确定退出游戏吗？");
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exit();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                }
            }
        });

        return "";
    }

    /**
     * Expects seven strings: uid, role id, role name, role level, server id, server name and gift
     * code. When the function is unsupported, only a warning is logged. A non-zero result code is
     * logged, and nothing is sent back to the script in any case.
     */
    public String giftCodeUpload(JSONArray data) throws JSONException {
        String uid = data.getString(0);
        String roleId = data.getString(1);
        String roleName = data.getString(2);
        String roleLevel = data.getString(3);
        String serverId = data.getString(4);
        String serverName = data.getString(5);
        String giftCode = data.getString(6);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!SsjjFNSDK.getInstance().isSurportFunc("logGiftCodeActive")) {
                    ZLogger.Warning("not isSurpport");
                    return;
                }

                SsjjFNParams params = new SsjjFNParams();
                params.put("uid", uid);
                params.put("roleId", roleId);
                params.put("roleName", roleName);
                params.put("roleLevel", roleLevel);
                params.put("serverId", serverId);
                params.put("serverName", serverName);
                params.put("giftCode", giftCode);

                SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "logGiftCodeActive", params, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams params) {
                        if (code != 0) {
                            ZLogger.Warning("code {0} msg {1}", code + "", msg);
                        }
                    }
                });
            }
        });

        return "";
    }
    
    /**
     * Reports "1" while the update listener says an APK download is in progress, and "0" before
     * any download or after a normal update is cancelled.
     */
    public String getIsDowningApk(JSONArray data) throws JSONException {
        return isDowningApk ? "1" : "0";
    }

    /**
     * Example: the script calls login during startup, before the check ends, so only
     * isNeedCallLoginAfterCheckVersion is set. When onNotNewVersion fires, _checkAppVersionOk sets
     * isCheckedVersion and calls login() again, and this time the runnable reaches the SDK.
     */
    public void login() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logins requested before the version check has finished are held back and replayed
                // by _checkAppVersionOk.
                if(isCheckedVersion) {
                    SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
                } else {
                    isNeedCallLoginAfterCheckVersion = true;
                }
            }
        });
    }

    /**
     * When initialised, sharing is released first and the process exits only in the SDK's
     * onCompleted callback. Before initSDK has run, the app exits immediately without touching the
     * SDK.
     */
    public void exit() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isInited) {
                    FNShare.getInstance().release(UnityPlayer.currentActivity);
                    SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
                        @Override
                        public void onCompleted() {
                            ActivityUtils.simpleExit();
                        }
                    });
                } else {
                    ActivityUtils.simpleExit();
                }
            }
        });
    }

    /**
     * Shared by exit(JSONArray) and restart(JSONArray); the delay argument is interpreted by
     * ActivityUtils.
     */
    public void restartActivityDelay() {
        ActivityUtils.restartActivityDelay(1);
    }

    /**
     * The only way the check starts, reached from initSDK and from each retry dialog; each call
     * reuses the one listener instance.
     */
    private void checkAppVersion() {
        SsjjFNSDK.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity, checkAppVersionListener);
    }

    /**
     * The field is updated before Unity is notified with "1" or "0", and an exception from
     * UnityUtils.call is swallowed, so a failed notification still leaves getIsDowningApk correct.
     */
    private void _changeIsDowningApk(boolean isDowning) {
        isDowningApk = isDowning;

        String downloadFlag = isDowning ? "1" : "0";

        try {
            UnityUtils.call("callback_CheckUpdateDownload", downloadFlag);
        } catch (Exception ex) {

        }
    }

    /**
     * The flag is set before login() is called, so the posted runnable sees true and calls the SDK
     * instead of deferring again.
     */
    private void _checkAppVersionOk() {
        isCheckedVersion = true;

        if (isNeedCallLoginAfterCheckVersion) {
            login();
        }
    }

    // ------------------------------------------------------------------------------------------------

    private void setUserListener() {
        // Login success, failure and cancel all go to EVENT_SDK_MANAGER_LOGIN with the same four
        // keys: name, uid, ext, errorMsg. Success has an empty errorMsg, while failure and cancel
        // have empty name and uid with a fixed message, so the script tells them apart by those
        // fields. Switching and logout each use their own event.
        SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
            @Override
            public void onLoginSucceed(SsjjFNUser user) {
                // This fallback text is what gets sent if building the JSON throws, so the login
                // event fires even then, though with a payload that is not JSON.
                String str = "loginFailed + jsonException";

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", user.name);
                    jsonObject.put("uid", user.uid);
                    jsonObject.put("ext", user.ext);
                    jsonObject.put("errorMsg", "");
                    str = jsonObject.toString();
                } catch (Exception ex) {

                }

                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGIN", str);
            }

            @Override
            public void onSwitchUser(SsjjFNUser user) {
                String str = "loginFailed + jsonException";

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", user.name);
                    jsonObject.put("uid", user.uid);
                    jsonObject.put("ext", user.ext);
                    jsonObject.put("errorMsg", "");
                    str = jsonObject.toString();
                } catch (Exception ex) {

                }

                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_SWITCH_USER", str);
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                // A null message becomes the text "null" so the ext concatenation below gives a
                // predictable string.
                if (errorMsg == null) {
                    errorMsg = "null";
                }

                // The device id is looked up inside a try; any exception or a null result leaves
                // the text "null".
                String imei = "null";

                try {
                    TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = telephonyManager.getDeviceId();

                    if (imei == null) {
                        imei = "null";
                    }
                } catch (Exception ex) {

                }

                // ext is the device id and the error message joined by one space; with no device
                // id and the message "timeout" it becomes "null timeout".
                String ext = imei + " " + errorMsg;

                String str = "loginFailed + jsonException";

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", "");
                    jsonObject.put("uid", "");
                    jsonObject.put("ext", ext);
                    jsonObject.put("errorMsg", "登陆失败");
                    str = jsonObject.toString();
                } catch (Exception ex) {

                }

                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGIN", str);
            }

            @Override
            public void onLoginCancel() {
                String str = "loginFailed + jsonException";

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", "");
                    jsonObject.put("uid", "");
                    jsonObject.put("ext", "");
                    jsonObject.put("errorMsg", "登陆已取消");
                    str = jsonObject.toString();
                } catch (Exception ex) {

                }

                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGIN", str);
            }

            @Override
            public void onLogout() {
                _onLogout();
            }

            @Override
            public void onLogoutException(String s) {
                // A logout exception only shows a toast; no event is sent, so the script's login
                // state is left unchanged.
                ActivityUtils.toast("logout异常");
            }
        });
    }

    /**
     * Sends EVENT_SDK_MANAGER_LOGOUT with all four fields empty. It is called from the listener's
     * onLogout and from the last fallback in switchUser.
     */
    private void _onLogout() {
        String str = "loginFailed + jsonException";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "");
            jsonObject.put("uid", "");
            jsonObject.put("ext", "");
            jsonObject.put("errorMsg", "");
            str = jsonObject.toString();
        } catch (Exception ex) {

        }

        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGOUT", str);
    }

    /**
     * Invoked directly, without a UI-thread hop. Code 1 sends a payload-free success event; any
     * other code shows a warning dialog whose button only dismisses it, and no event reaches the
     * script.
     */
    public String ggsLogin(JSONArray data) throws JSONException {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_googleService_connect", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                if (code == 1) {
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_GGS_LOGIN");
                } else {
                    ActivityUtils.showConfirm("警告", "连接Google Game Service失败", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        });

        return "";
    }

    /**
     * Fire-and-forget: no params and no listener, so the script learns nothing about the result.
     */
    public String ggsRank(JSONArray data) throws JSONException {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_googleService_showLeaderboards", null, null);
        return "";
    }

    /**
     * Same fire-and-forget pattern as ggsRank, for the achievements screen.
     */
    public String ggsAchievement(JSONArray data) throws JSONException {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_googleService_showAchievements", null, null);
        return "";
    }

    /**
     * Follows the ggsLogin pattern: code 1 sends a payload-free event, and any other code only
     * shows a warning dialog.
     */
    public String ggsQuit(JSONArray data) throws JSONException {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_googleService_disconnect", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                if (code == 1) {
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_GSS_QUIT");
                } else {
                    ActivityUtils.showConfirm("警告", "断开Google Game Service失败", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        });

        return "";
    }

    /**
     * Reads a static flag kept by ActivityUtils; this method never changes it.
     */
    public String isAqyStart(JSONArray data) throws JSONException {
        if (ActivityUtils.isAqyStart) {
            return "true";
        }

        return "false";
    }

    // 是否刘海屏
    public String hasCutout(JSONArray data) throws JSONException {
        // The result is sent as an event: code 0 gives hasCutout "1", and any other code gives
        // "0".
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "hasCutout", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                JSONObject jsonObject = new JSONObject();

                try {
                    if(code==0){
                        jsonObject.put("hasCutout", "1");
                    }else{
                        jsonObject.put("hasCutout", "0");
                    }
                } catch (Exception ex) {

                }

                UnityUtils.SendLuaEvent("NativeDefine.EVENT_GET_HASCUTOUT_STATUS" ,  jsonObject.toString());
            }
        });

        return "";
    }

    // 状态栏高度获取
    public String getStatusBarHeight(JSONArray data) throws JSONException {
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "getStatusBarHeight", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {

                // With null params no event is sent at all, so the script must not wait on
                // EVENT_GET_CUTOUT_INFO. Otherwise direction and height are forwarded as the SDK's
                // strings with isHaveData "1".
                if(params!=null){
                    String direction = params.get("direction");
                    String statusBarHeight = params.get("statusBarHeight");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("isHaveData", "1");
                        jsonObject.put("direction", direction);
                        jsonObject.put("statusBarHeight", statusBarHeight);
                    } catch (Exception ex) {

                    }
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_GET_CUTOUT_INFO" ,  jsonObject.toString());
                }
            }
        });

        return "";
    }

    // 刘海屏适配
    public String adaptCutout(JSONArray data) throws JSONException {
        // Fire-and-forget with no params and no listener.
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "adaptCutout", null, null);
        return "";
    }

    /**
     * 当CP处理完订单时,调用该方法。
     */
    public String noticePayFinish(JSONArray data) throws JSONException {

        // Takes the same 13 fields as pay, in the same order, plus data[13] (pay money) and
        // data[14] (order id). Unlike pay, everything runs on the calling thread, so a non-numeric
        // rate throws NumberFormatException back to the bridge.
        final String uid = data.getString(0);
        final String productName = data.getString(1);
        final String productDesc = data.getString(2);
        final String price = data.getString(3);
        final String productCount = data.getString(4);
        final String rate = data.getString(5);
        final String productId = data.getString(6);
        final String coinName = data.getString(7);
        final String callbackInfo = data.getString(8);
        final String serverId = data.getString(9);
        final String roleName = data.getString(10);
        final String roleId = data.getString(11);
        final String level = data.getString(12);
        final String payMoney = data.getString(13);
        final String orderId = data.getString(14);

        SsjjFNProduct product = new SsjjFNProduct();

        product.uid = uid;
        product.productName = productName;
        product.productDesc = productDesc;
        product.price = price;
        product.productCount = productCount;
        product.rate = Integer.parseInt(rate);
        product.productId = productId;
        product.coinName = coinName;
        product.callbackInfo = callbackInfo;
        product.serverId = serverId;
        product.roleName = roleName;
        product.roleId = roleId;
        product.level = level;

        SsjjFNParams params = new SsjjFNParams();
        // The product travels as an object through putObj, while the money and order id are plain
        // string params.
        params.putObj("param_pay_productinfo", product);  //CP支付请求的商品信息
        params.put("param_pay_money", payMoney);//分账金额
        params.put("param_pay_orderid", orderId);//订单号

        // No listener is given, so completion of this report is not observed.
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "func_logPayFinish", params, null);

        return "";
    }

    /**
     * Expects eight strings: uid, role id, role name, server id, image path, share target, share
     * type and description. An empty description leaves the desc key out of the params entirely.
     */
    public String wechatShare(JSONArray data) throws JSONException {
        final String uid = data.getString(0);
        final String roleId = data.getString(1);
        final String roleName = data.getString(2);
        final String serverId = data.getString(3);
        final String imagePath = data.getString(4);
        final String shareTo = data.getString(5);
        final String shareType = data.getString(6);
        final String desc = data.getString(7);

        SsjjFNParams params = new SsjjFNParams();
        params.put("uid", uid);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("serverId", serverId);
        params.put("imagePath", imagePath);
        params.put("shareType", shareType);
        params.put("shareTo", shareTo);
        if (!"".equals(desc)) {
            params.put("desc", desc);
        }
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "shareTo", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                // Only the numeric code reaches the script, as {"code":n}; the SDK message is
                // logged and not forwarded.
                ZLogger.Info("wechatShare call back enter code ={0}  msg = {1}", code  + "",  msg);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                } catch (Exception ex) {

                }
                UnityUtils.SendLuaEvent("NativeDefine.EVENT_WECHAT_SHARE_CALLBACK", jsonObject.toString());

            }
        });
        return "";
    }

    public String getShareToSupportList(JSONArray data) throws JSONException {

        // The SDK result is cast without a check. A null result gives "[]". Otherwise each entry
        // is copied in order, so a two-entry list gives a two-element JSON string array.
        List<String> list = (List<String>) FNSDK.invoke("getShareToSupportList");
        if(list==null) return "[]";
        JSONArray jsonArray=new JSONArray();
        for(int i=0;i<list.size();i++){
            jsonArray.put(list.get(i));
        }
        return jsonArray.toString();
    }

    /**
     * The first four strings configure the challenge (id, try count, timeout, close-button flag),
     * and the last four identify the player; all eight are passed to the SDK as strings.
     */
    public String showFNCaptcha(JSONArray data) throws JSONException {
        final String id = data.getString(0);
        final String tryCount = data.getString(1);
        final String timeOut = data.getString(2);
        final String isShowCloseBtn = data.getString(3);

        final String uid = data.getString(4);
        final String roleName = data.getString(5);
        final String roleId = data.getString(6);
        final String serverId = data.getString(7);

        SsjjFNParams params = new SsjjFNParams();
        params.put("id", id);
        params.put("tryCount", tryCount);
        params.put("timeOut", timeOut);
        params.put("isShowCloseBtn", isShowCloseBtn);

        params.put("uid", uid);
        params.put("roleName", roleName);
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "showCaptcha", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                ZLogger.Info("showCaptcha call back enter code ={0}  msg = {1}", code  + "", msg);
                // A null params object means no event is sent, even though the code has already
                // been logged.
                if (params != null) {
                    // 10000 is the fallback when the key is absent. verifyCode keeps the same
                    // fallback, and token and validate stay "" unless both state and verifyCode
                    // are 0. For example, state 3 yields
                    // {"state":"3","verifyCode":"10000","token":"","validate":""}.
                    int state = params.get("state", 10000);  //验证码的验证结果
                    ZLogger.Info("showCaptcha call back state ={0}", state  + "");

                    int verifyCode = 10000; //二级验证码服务器返回的结果
                    String token = "";  //二级验证码服务器返回的token
                    String validate = "";   //二级验证码服务器返回的validate
                    if (state == 0) {
                        //只有在state为0的前提下，verifyCode、token、validate才有意义
                        verifyCode = params.get("verifyCode", 10000);
                        if (verifyCode == 0) {
                            token = params.get("token");
                            validate = params.get("validate");
                        }
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Every value is turned into a string, so the script compares text and not
                        // numbers.
                        jsonObject.put("state", String.valueOf(state));
                        jsonObject.put("verifyCode", String.valueOf(verifyCode));
                        jsonObject.put("token", token);
                        jsonObject.put("validate", validate);
                    } catch (Exception ex) {

                    }
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_SHOWCAPTCHA_CALLBACK", jsonObject.toString());
                }
            }
        });

        return "";
    }

    /**
     * Fire-and-forget with no params and no listener.
     */
    public String closeFNCaptcha(JSONArray data) throws JSONException {
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "closeCaptcha", null, null);

        return "";
    }

    /**
     * Expects id, app key, token and validate; token and validate are the values a successful
     * showCaptcha callback reported. The outcome comes back as one of two payload-free events.
     */
    public String captchaSecondVerify(JSONArray data) throws JSONException {
        final String id = data.getString(0);
        final String appkey = data.getString(1);
        final String token = data.getString(2);
        final String validate = data.getString(3);

        SsjjFNParams params = new SsjjFNParams();
        params.put("id", id);
        params.put("appkey", appkey);
        params.put("token", token);
        params.put("validate", validate);

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "captchaSecondVerify", params, new SsjjFNListener() {

            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                //i验证码服务器返回结果 0 验证通过
                if (i == 0) {
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_CAPTCHASECONDVERIFY_SUCCEED");
                } else {
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_CAPTCHASECONDVERIFY_FAIL");
                }
            }
        });

        return "";
    }

    /**
     * Expects id, uid, role name, role id and server id. The reply always carries code, is_risky
     * and ttl as strings.
     */
    public String userFNJudge(JSONArray data) throws JSONException {
        final String id = data.getString(0);
        final String uid = data.getString(1);
        final String roleName = data.getString(2);
        final String roleId = data.getString(3);
        final String serverId = data.getString(4);

        SsjjFNParams params = new SsjjFNParams();
        params.put("id", id);
        params.put("uid", uid);
        params.put("roleName", roleName);
        params.put("roleId", roleId);
        params.put("serverId", serverId);

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "userJudge", params, new SsjjFNListener() {

            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                //i返回结果 0成功
                int is_risky = -1;
                int ttl = -1;
                // On a non-zero code is_risky and ttl stay -1; on success a missing key reads as
                // 0. For example, code 2 yields {"code":"2","is_risky":"-1","ttl":"-1"}.
                if (i == 0) {
                    is_risky = ssjjFNParams.get("is_risky", 0);
                    ttl = ssjjFNParams.get("ttl", 0);
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", String.valueOf(i));
                    jsonObject.put("is_risky", String.valueOf(is_risky));
                    jsonObject.put("ttl", String.valueOf(ttl));
                } catch (Exception ex) {

                }

                UnityUtils.SendLuaEvent("NativeDefine.EVENT_USERFNJUDGE_CALLBACK", jsonObject.toString());
            }
        });

        return "";
    }

    /**
     * Checks the same function name that showFNCaptcha invokes.
     */
    public String isSurportFNCaptcha(JSONArray data) throws JSONException {
        boolean isSurport = SsjjFNSDK.getInstance().isSurportFunc("showCaptcha");
        if(isSurport == true) {
            return "true";
        }
        return "false";
    }

    /**
     * Registers a standing callback through the special interface and asks the SDK to show its own
     * real-name dialog. Code 0 sends the age string on the success event; other codes send the
     * state string only when params is non-null.
     */
    public String RealNameStateListener(JSONArray data) throws JSONException {
        SsjjFNParams params = new SsjjFNParams();
        params.put("isUseSDKRealNameDialog", "true");

        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "setCallbackRealNameStateListener", params, new SsjjFNListener() {
            // 实名回调
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                if (i == 0) {
                    String age = ssjjFNParams.get("age");
                    UnityUtils.SendLuaEvent("LoginEvent.CALLBACK_SDK_REALNAME_SUCCEED", age);
                } else {
                    if (ssjjFNParams != null) {
                        int loginMode = ssjjFNParams.get("loginMode", -1);

                        int payMode = ssjjFNParams.get("payMode", -1);
                        String state = ssjjFNParams.get("state");
                        UnityUtils.SendLuaEvent("LoginEvent.CALLBACK_SDK_REALNAME_STATE", state);
                    }
                }
            }
        });

        return    "";
    }

    /**
     * showWebView
     * 打开H5页面展示
     * data[0] 为页面的类型, 类型为 browser 或 url 时 data[1] 为页面地址
     */
    public String openWeb(JSONArray data) throws JSONException {
        // data[1] is read only for the browser and url types; any other type sends webType alone,
        // so a one-element array is enough for them. The derived function name is only logged:
        // type "notice" gives "showWebView_webType_notice".
        String webType = data.getString(0);
        boolean isSurportWebView = SsjjFNSDK.getInstance().isSurportFunc("showWebView");
        String func = "showWebView_webType_" + webType;
        boolean isSurportType = SsjjFNSDK.getInstance().isSurportFunc(func);
        ZLogger.Info("isSurportFunc showWebView ={0}, isSurportFunc {1} ={2}", isSurportWebView + "", func, isSurportType + "");
            SsjjFNParams params = new SsjjFNParams();
            params.put("webType", webType);
            if ("browser".equals(webType) || "url".equals(webType)) {
                params.put("webUrl", data.getString(1));
            }
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "showWebView", params, null);

        return "";
    }

    /**
     * isDefaultSelectPro
     * 判断打开 隐私权限协议页面 是否是默认选择
     */
    public String isDefaultSelectPro(JSONArray data) throws JSONException {
        // The answer arrives as EVENT_ISDEFAULTSELECTPRO: code 0 sends "true", and any other code
        // sends "false".
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "isDefaultSelect", null, new SsjjFNListener()
        {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                if (0 == i) {
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_ISDEFAULTSELECTPRO", "true");
                }
                else {
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_ISDEFAULTSELECTPRO", "false");
                }
            }
        });

        return    "";
    }

    /**
     * saveSelectPro
     * 设置隐私权限协议是否默认勾选
     */
    public String saveSelectPro(JSONArray data) throws JSONException {
        // The flag is passed to the SDK as the given string, without checking or converting it.
        String isSelect = data.getString(0);

        ZLogger.Info("save select:{0}", isSelect);

        SsjjFNParams params = new SsjjFNParams();
        params.put("isSelect", isSelect);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "saveSelect", params, null);
        return    "";
    }

    /**
     * pickImage
     * 打开图库，并选择一张图片，当needCrop="true"时进行裁剪
     */
    public String pickImage(JSONArray data) throws JSONException {
        // data[0] is the file type and data[1] the crop flag. Only the exact string "true"
        // triggers cropping, so "True" or "1" sends the picked path straight back on
        // EVENT_PICKIMAGEFROMLOCAL.
        final String fileType = data.getString(0);
        final String needCrop = data.getString(1);
        ZLogger.Info("pickImage:{0}; needCrop:{1}", fileType, needCrop);
        SsjjFNParams params = new SsjjFNParams();
        params.put("fileType", fileType);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "pickImageFromLocal", params, new SsjjFNListener() {
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                if (0 == i) {
                    String outputPath = ssjjFNParams.get("outputPath");
                    ZLogger.Info("pickImage:{0}; needCrop:{1}", outputPath, needCrop);
                    if (needCrop.equals("true")) {
                        try {
                            // A crop that fails to start is only logged; the script gets no event
                            // for this pick.
                            pickImageFromCrop(outputPath);
                        } catch (Exception e) {
                            ZLogger.Error("pickImageFromCrop Error");
                        }
                    } else {
                        UnityUtils.SendLuaEvent("NativeDefine.EVENT_PICKIMAGEFROMLOCAL", outputPath);
                    }
                } else {
                    ZLogger.Info("pickImage error code:{0}; msg:{1}", i + "", s);
                }
            }
        });
        return "";
    }

    public String pickImageFromCamera(JSONArray data) throws JSONException {
        // The photo path is placed under the public DCIM directory and named by the current
        // millisecond count, as ".../DCIM/<millis>.jpg".
        String storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        String outputPath = storageDirectory + "/" + System.currentTimeMillis() + ".jpg";

        SsjjFNParams params = new SsjjFNParams();
        params.put("outputPath", outputPath);

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "pickImageFromCamera", params, new SsjjFNListener() {
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                if (0 == i) {
                    String outputPath = ssjjFNParams.get("outputPath");

                    try {
                        // A captured photo always goes on to cropping, so the script receives it
                        // only through the crop event, never as an uncropped path.
                        pickImageFromCrop(outputPath);
                    } catch (Exception e) {
                        ZLogger.Error("pickImageFromCamera Error");
                    }

                } else {
                    ZLogger.Info("pickImageFromCamera error code:{0}; msg:{1}", i + "", s);
                }
            }
        });

        return "";
    }

    /**
     * The directory is everything up to and including the last '/'; for "/a/b/img.jpg" it is
     * "/a/b/", and the crop is written to "/a/b/<millis>.png". The crop asks for a 1:1 aspect and
     * a 150x150 output, and success sends the SDK's output path on EVENT_IMAGE_CROP.
     */
    private void pickImageFromCrop(String path) throws JSONException {
        ZLogger.Info("pickImageFromCrop:{0}", path);
        String   dir   = path.substring(0,path.lastIndexOf("/")+1);
        SsjjFNParams params = new SsjjFNParams();
        params.put("inputPath", path);
        params.put("outputPath",dir + System.currentTimeMillis() + ".png");
        params.put("aspectW", "1");
        params.put("aspectH", "1");
        params.put("outputW", "150");
        params.put("outputH", "150");
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "pickImageFromCrop", params, new SsjjFNListener() {
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                if (0 == i) {
                    String outputPath = ssjjFNParams.get("outputPath");
                    ZLogger.Info("pickImageFromCrop:{0}", outputPath);
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_IMAGE_CROP", outputPath);
                } else {
                    ZLogger.Info("pickImageFromCrop error code:{0}; msg:{1}", i + "", s);
                }
            }
        });
    }

    /**
     * SDK通用接口(非ssjj)
     */
    public String universalInterface(JSONArray data) throws JSONException {
        // Generic pass-through: data[0] is the function name, data[1] the reply event and data[2]
        // a JSON parameter string. A null or empty reply event means no callback is registered at
        // all.
        String funcName = data.getString(0);
        final String callbackEvent = data.getString(1);
        String jsonParam = data.getString(2);

        FNParam params = new FNParam();
        params.fromJson(jsonParam);

        if (callbackEvent == null || callbackEvent.equals("")) {
            FNSDK.invoke(funcName, params, null);
        } else {
            FNSDK.invoke(funcName, params, new FNBack() {
                @Override
                public void onBack(int errorCode, String msg, FNParam fnParam) {
                    String json = "{}";

                    if (fnParam != null) {
                        try {
                            json = fnParam.toJson();
                        } catch (Exception ex) {

                        }
                    }

                    // The reply is a four-element array [event, json, code, msg] sent to
                    // HandleNativeCall. json is "{}" when the param is null or toJson throws, so a
                    // bare success looks like ["onDone","{}",0,"ok"].
                    JSONArray arr = new JSONArray();
                    arr.put(callbackEvent);
                    arr.put(json);
                    arr.put(errorCode);
                    arr.put(msg);

                    UnityUtils.call("HandleNativeCall", arr.toString());
                }
            });
        }

        return "";
    }

    /**
     * SDK通用接口(ssjj)
     */
    public String ssjjUniversalInterface(JSONArray data) throws JSONException {
        // Follows the same protocol and reply array as universalInterface, but goes through the
        // other SDK interface with the current activity. Here toJson is not wrapped in a try.
        String funcName = data.getString(0);
        final String callbackEvent = data.getString(1);
        String jsonParam = data.getString(2);

        SsjjFNParams params = new SsjjFNParams();
        params.fromJson(jsonParam);

        if (callbackEvent == null || callbackEvent.equals("")) {
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, funcName, params, null);
        } else {
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, funcName, params, new SsjjFNListener() {
                @Override
                public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                    String json = ssjjFNParams == null ? "{}" : ssjjFNParams.toJson();

                    JSONArray arr = new JSONArray();
                    arr.put(callbackEvent);
                    arr.put(json);
                    arr.put(i);
                    arr.put(s);

                    UnityUtils.call("HandleNativeCall", arr.toString());
                }
            });
        }

        return "";
    }

    /**
     * 查询是否支持某个功能
     */
    public String isSupportFN(JSONArray data) throws JSONException {
        // Accepts any function name, so the script can check support for any call it routes
        // through ssjjUniversalInterface.
        String funcName = data.getString(0);
        boolean isSupport = SsjjFNSDK.getInstance().isSurportFunc(funcName);

        String result = "false";
        if(isSupport){
            result = "true";
        }

        return result;
    }

    public String showYouPaiZhiBoPage(JSONArray data) throws JSONException {
        SsjjFNParams params = new SsjjFNParams();
        // Only failures are reported, as a message event carrying the SDK text; success sends
        // nothing.
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "showYouPaiZhiBoPage", params, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                if(i!=0){
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_FLY_MSG", s);
                }
            }
        });
        return   "";
    }

    // ------------------------------------------------------------------------------------------------
    // 服务器数据打点
    // ------------------------------------------------------------------------------------------------
    public String loginFinish(JSONArray data) throws JSONException {
        // Sends the login-finish report with the given id on the UI thread; nothing is reported
        // back to the script.
        final String suid = data.getString(0);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logLoginFinish(suid);
            }
        });

        return   "";
    }

    /**
     * The script passes role name, level and server id, but logSelectServer takes the level first,
     * so the order is rearranged in the call below.
     */
    public String selectServer(JSONArray data) throws JSONException {
        final String roleName = data.getString(0);
        final String roleLevel = data.getString(1);
        final String serverId = data.getString(2);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logSelectServer(roleLevel, roleName, serverId);
            }
        });

        return   "";
    }

    /**
     * Expects role id, role name, server id and server name, passed to the SDK in that same order.
     */
    public String createRole(JSONArray data) throws JSONException {
        final String roleId = data.getString(0);
        final String roleName = data.getString(1);
        final String serverId = data.getString(2);
        final String serverName = data.getString(3);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
            }
        });

        return   "";
    }

    /**
     * Expects role id, role name, role level, server id and server name, in the order logEnterGame
     * takes them.
     */
    public String enterGame(JSONArray data) throws JSONException {
        final String roleId = data.getString(0);
        final String roleName = data.getString(1);
        final String roleLevel = data.getString(2);
        final String serverId = data.getString(3);
        final String serverName = data.getString(4);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
            }
        });

        return   "";
    }

    /**
     * Expects level then server id, matching logRoleLevel's parameter order.
     */
    public String roleLevelUp(JSONArray data) throws JSONException {
        final String roleLevel = data.getString(0);
        final String serverId = data.getString(1);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
            }
        });

        return   "";
    }

    // 交换特殊接口的 -1 与 1 返回码
    private int specialApiCodeToFNCode(int code) {
        if (code == -1) {
            return 1;
        }
        if (code == 1) {
            return -1;
        }
        return code;
    }

    /**
     * The constant true means start always initialises the SDK and the string overload always
     * answers "true".
     */
    public boolean isSDKEnabled() {
        return true;
    }
}
