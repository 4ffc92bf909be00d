/*
 * Holds the SDK's server-driven settings in one shared, lazily created instance. parseConfig
 * copies values from a response object into the fields, and the getters pass them on to the login
 * and UI code. The colour getters substitute fixed hex colours when the server sent none. Switches
 * come from the nested gameConfig object, while the real-name, pay and WeChat login blocks are
 * read from the top level of the response. The game id, token, login count and login tip are never
 * touched by parsing and change only through their setters.
 */
package com.lordarex.sdk.config;

import android.text.TextUtils;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.utils.log.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConfig {

    private static GameConfig instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards; there is no
     * locking around the null check.
     */
    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    /**
     * Starts true, so normal login is enabled before any config is parsed; parseConfig also falls
     * back to true when the key is absent.
     */
    private boolean normalLoginSwitch = true;
    private String weixinReferUrl;
    private boolean alipayOpenState;
    private boolean loginOnStart;
    private boolean changeAccountSwitch;
    private boolean fastLoginSwitch;
    private boolean floatViewSwitch;

    public String getWeixinReferUrl() {
        return weixinReferUrl;
    }

    public boolean isAlipayOpenState() {
        return alipayOpenState;
    }

    public boolean isLoginOnStart() {
        return loginOnStart;
    }

    public boolean isChangeAccountSwitch() {
        return changeAccountSwitch;
    }

    public boolean isFastLoginSwitch() {
        return fastLoginSwitch;
    }

    public boolean isFloatViewSwitch() {
        return floatViewSwitch;
    }

    public boolean isGameUpdateSwitch() {
        return gameUpdateSwitch;
    }

    public boolean isGiftCenterSwitch() {
        return giftCenterSwitch;
    }

    public boolean isJiGuangLoginSwitch() {
        return jiGuangLoginSwitch;
    }

    public boolean isLoginTipDismissed() {
        return loginTipDismissed;
    }

    public boolean isLoginBoxSwitch() {
        return loginBoxSwitch;
    }

    public boolean isMessageNoticeSwitch() {
        return messageNoticeSwitch;
    }

    public boolean isNormalLoginSwitch() {
        return normalLoginSwitch;
    }

    public boolean isRealNameSwitch() {
        return realNameSwitch;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    /**
     * gameType falls back to 1 when the response omits it, so a parsed config without gameType
     * returns true here. Before any parse the field is 0, so this returns false.
     */
    public boolean isGameTypeOne() {
        return gameType == 1;
    }

    public boolean isSmsLoginSwitch() {
        return smsLoginSwitch;
    }

    public boolean isWeiXinLoginSwitch() {
        return weiXinLoginSwitch;
    }

    public boolean isWeixinOpenState() {
        return weixinOpenState;
    }

    public boolean isWeixinUseApp() {
        return weixinUseApp;
    }

    /**
     * Returns false whenever EPSDK's isTaptap flag is set, whatever the server sent; only
     * otherwise does the parsed taptapLoginSwitch decide.
     */
    public boolean isTaptapLoginSwitch() {
        if (EPSDK.getInstance().isTaptap){
            return false;
        }
        return taptapLoginSwitch;
    }

    /**
     * Overrides the parsed value at runtime; the next parseConfig call replaces it again with the
     * server value, or false if the key is missing.
     */
    public void setFloatViewSwitch(boolean b) {
        floatViewSwitch = b;
    }

    /**
     * Returns true only when every step completes. A JSONException, such as a missing gameConfig
     * object or an unparseable clientStyle string, is logged and gives false. Fields assigned
     * before the failing step keep their new values, so a failed parse can leave the config partly
     * updated.
     */
    public boolean parseConfig(JSONObject jsonObject) {
        try {
            weixinReferUrl = jsonObject.optString("weixinReferUrl", "test.sdkhost.example");
            fastObjectId = jsonObject.optString("fastObjectId");
            // optLong yields 0 for a missing or non-numeric value, so the stored text is then "0"
            // rather than null.
            timeStamp = String.valueOf(jsonObject.optLong("timeStamp"));
            gameType = jsonObject.optInt("gameType", 1);
            // getJSONObject throws when gameConfig is absent or not an object, which ends the
            // parse with false before any switch is read.
            JSONObject gameConfigObj = jsonObject.getJSONObject("gameConfig");
            // The same debugSwitch value drives both the global Log flag and this object's own
            // debugSwitch field.
            Log.debugSwitch = gameConfigObj.optBoolean("debugSwitch", false);
            floatViewSwitch = gameConfigObj.optBoolean("floatViewSwitch", false);
            fastLoginSwitch = gameConfigObj.optBoolean("fastLoginSwitch", false);
            loginBoxSwitch = gameConfigObj.optBoolean("loginBoxSwitch", false);
            normalLoginSwitch = gameConfigObj.optBoolean("normalLoginSwitch", true);
            debugSwitch = gameConfigObj.optBoolean("debugSwitch", false);
            giftCenterSwitch = gameConfigObj.optBoolean("giftCenterSwitch", false);
            messageNoticeSwitch = gameConfigObj.optBoolean("messageNoticeSwitch", false);
            smsLoginSwitch = gameConfigObj.optBoolean("smsLoginSwitch", false);
            taptapLoginSwitch = gameConfigObj.optBoolean("taptapLoginSwitch", false);
            taptapClientId = gameConfigObj.optString("taptapClientId");
            taptapClientToken = gameConfigObj.optString("taptapClientToken");
            taptapClientDomain = gameConfigObj.optString("taptapClientDomain");
            // Without an explicit fallback, optBoolean gives false when the key is missing.
            jiGuangLoginSwitch = gameConfigObj.optBoolean("jiGuangLoginSwitch");
            hasKey(jsonObject, "jiGuangLoginConfig");
            weiXinLoginSwitch = gameConfigObj.optBoolean("weiXinLoginSwitch");
            // The WeChat login block sits at the top level of the response, not inside gameConfig;
            // optJSONObject returns null when the value is not an object, hence the second check.
            if (hasKey(jsonObject, "weiXinLoginConfig")) {
                JSONObject weiXinLoginConfigObj = jsonObject.optJSONObject("weiXinLoginConfig");
                if (weiXinLoginConfigObj != null) {
                    weiXinAppId = weiXinLoginConfigObj.optString("weiXinAppId");
                }
            }
            // optString returns an empty string when the key is absent, so the "normalLogin"
            // initializer only holds until the first parse reaches this line.
            defaultLoginMode = gameConfigObj.optString("defaultLoginMode");
            floatViewLogo = gameConfigObj.optString("floatViewLogo");
            userAgreement = gameConfigObj.optString("userAgreement");
            privacyAgreement = gameConfigObj.optString("privacyAgreement");
            // The field keeps its previous value when the key is missing or holds JSON null,
            // because JSONObject.NULL prints as "null". With the true initializer, a missing key
            // leaves updates switched on. A string value of "null" is skipped the same way.
            Object gameUpdateSwitchObj = gameConfigObj.opt("gameUpdateSwitch");
            if (gameUpdateSwitchObj != null && !gameUpdateSwitchObj.toString().equals("null")) {
                gameUpdateSwitch = gameConfigObj.optBoolean("gameUpdateSwitch");
            }
            // Same rule as for gameUpdateSwitch, but this field starts false, so a missing or null
            // key leaves the previous value, which is false before any parse.
            Object changeAccountSwitchObj = gameConfigObj.opt("changeAccountSwitch");
            if (changeAccountSwitchObj != null && !changeAccountSwitchObj.toString().equals("null")) {
                changeAccountSwitch = gameConfigObj.optBoolean("changeAccountSwitch");
            }
            // Real-name settings come from the top-level realNameConfig; when that block is absent
            // or not an object, all seven real-name fields keep their earlier values.
            if (hasKey(jsonObject, "realNameConfig")) {
                JSONObject realNameConfigObj = jsonObject.optJSONObject("realNameConfig");
                if (realNameConfigObj != null) {
                    delayedTrigger = realNameConfigObj.optInt("delayedTrigger");
                    tipDesc = realNameConfigObj.optString("tipDesc");
                    realNameSwitch = realNameConfigObj.optBoolean("realNameSwitch");
                    tipMinorNotGameTime = realNameConfigObj.optString("tipMinorNotGameTime", "");
                    tipRealNameReward = realNameConfigObj.optString("tipRealNameReward", "");
                    realNameType = realNameConfigObj.optString("realNameType");
                    tipTitle = realNameConfigObj.optString("tipTitle");
                }
            }
            // clientStyle arrives as a string that contains JSON, not as a nested object. An empty
            // or missing value becomes an empty object, so the five style fields become empty
            // strings and the colour getters fall back to their defaults. Malformed text throws,
            // and the parse returns false.
            String clientStyleStr = gameConfigObj.optString("clientStyle");
            JSONObject clientStyleObj = TextUtils.isEmpty(clientStyleStr) ? new JSONObject() : new JSONObject(clientStyleStr);
            themeName = clientStyleObj.optString("themeName");
            textColor = clientStyleObj.optString("textColor");
            background = clientStyleObj.optString("background");
            btnBackground = clientStyleObj.optString("btnBackground");
            btnTextColor = clientStyleObj.optString("btnTextColor");
            // Pay settings come from the top-level gamePayConfig; the weixinAppId stored here is a
            // separate field from the login block's weiXinAppId.
            if (hasKey(jsonObject, "gamePayConfig")) {
                JSONObject gamePayConfigObj = jsonObject.optJSONObject("gamePayConfig");
                if (gamePayConfigObj != null) {
                    alipayOpenState = gamePayConfigObj.optBoolean("alipayOpenState");
                    weixinOpenState = gamePayConfigObj.optBoolean("weixinOpenState");
                    weixinAppId = gamePayConfigObj.optString("weixinAppId");
                    weixinUseApp = gamePayConfigObj.optBoolean("weixinUseApp");
                }
            }
            return true;
        } catch (JSONException e) {
            Log.e("fromServerJson: " + e);
        }
        return false;
    }

    /**
     * Walks the keys and returns true when one equals key exactly (case-sensitive) and its value
     * can be fetched. An exception from get returns the flag as it stands, which is still false
     * because JSON keys are unique.
     */
    public boolean hasKey(JSONObject obj, String key) {
        Iterator iterator = obj.keys();
        boolean isExist = false;
        while (iterator.hasNext()) {
            String str = iterator.next().toString();
            if (key.equals(str)) {
                try {
                    obj.get(str);
                    isExist = true;
                } catch (Exception e) {
                    return isExist;
                }
            }
        }
        return isExist;
    }

    private String timeStamp;
    private String fastObjectId;//快速登录id

    private String loginTip;
    /**
     * Read only through isGameTypeOne, which compares it with 1.
     */
    private int gameType;//游戏类型 默认为1
    private boolean debugSwitch;//debug开关

    private String taptapClientDomain;
    private String taptapClientId;
    private String taptapClientToken;
    private boolean smsLoginSwitch;


    private boolean weiXinLoginSwitch;
    private String weiXinAppId;
    private String defaultLoginMode = "normalLogin";

    private boolean loginBoxSwitch;//登录框开关

    private boolean giftCenterSwitch;//礼包中心


    private boolean messageNoticeSwitch;


    /**
     * gameId, sdkToken, loginCount and the login tip fields are session state set only through
     * setters; parseConfig never fills them.
     */
    private String gameId;
    private String sdkToken;
    private boolean loginTipShown;
    private boolean loginTipDismissed;

    private int loginCount;

    /**
     * TextUtils.isEmpty treats null as empty, so before parsing, or with no clientStyle, this
     * gives white "#ffffff".
     */
    public String getBackgroundColor() {
        return TextUtils.isEmpty(background) ? "#ffffff" : background;
    }


    private int delayedTrigger; //延迟触发时间
    private boolean realNameSwitch;//实名认证开关
    private String realNameType;//实名认证类型
    private String tipDesc;//实名认证描述
    private String tipTitle;//认证标题

    private String tipRealNameReward;
    private String tipMinorNotGameTime; //未成年人非游戏时间提示


    private String weixinAppId;
    private boolean weixinUseApp;
    private boolean weixinOpenState;//微信支付开关
    private boolean taptapLoginSwitch;

    /**
     * Starts true; parseConfig only overwrites it when the server sends a non-null value.
     */
    private boolean gameUpdateSwitch = true;
    private String textColor;
    private String background;
    private String btnBackground;
    private String btnTextColor;

    private boolean autoLogin;



    private boolean jiGuangLoginSwitch;

    private String themeName; // 客户端样式-主题
    private String floatViewLogo; // 浮标logo


    private String userAgreement;

    private String privacyAgreement;


    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    /**
     * Falls back to "#F6F6F6" when empty; NoticeAdapter passes the result to Color.parseColor for
     * its divider lines, so a server value must be a parseable colour string.
     */
    public String getBtnBackgroundColor() {
        return TextUtils.isEmpty(btnBackground) ? "#F6F6F6" : btnBackground;
    }

    public String getBtnTextColor() {
        return TextUtils.isEmpty(btnTextColor) ? "#A1A2A2" : btnTextColor;
    }

    public String getDefaultLoginMode() {
        return defaultLoginMode;
    }

    public int getDelayedTrigger() {
        return delayedTrigger;
    }

    public String getFastObjectId() {
        return fastObjectId;
    }

    public String getFloatViewLogo() {
        return floatViewLogo;
    }

    public String getGameId() {
        return gameId;
    }

    public int getLoginCount() {
        return loginCount;
    }


    public String getRealNameType() {
        return realNameType;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getTaptapClientId() {
        return taptapClientId;
    }

    public String getTaptapClientToken() {
        return taptapClientToken;
    }

    /**
     * Falls back to "#747576". Both dialogs pass the result to Color.parseColor, and UpdateDialog
     * also splits it on '#' and takes the second piece. A server value must therefore start with
     * '#' followed by hex digits; for example, "#747576" splits to "747576".
     */
    public String getTextColor() {
        return TextUtils.isEmpty(textColor) ? "#747576" : textColor;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getTimeStamp() {
        return timeStamp;
    }


    public String getTipDesc() {
        return tipDesc;
    }

    public String getTipMinorNotGameTime() {
        return tipMinorNotGameTime;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public String getTipRealNameReward() {
        return tipRealNameReward;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    /**
     * Login app id from weiXinLoginConfig, distinct from getWeixinAppId, which returns the pay
     * block's id.
     */
    public String getWeiXinAppId() {
        return weiXinAppId;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setLoginTipShown(boolean b) {
        loginTipShown = b;
    }

    public String getLoginTip() {
        return loginTip;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setLoginTip(String loginTip) {
        this.loginTip = loginTip;
    }

    public void setLoginTipDismissed(boolean b) {
        loginTipDismissed = b;
    }
}
