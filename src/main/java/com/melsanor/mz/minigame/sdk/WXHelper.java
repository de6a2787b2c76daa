package com.melsanor.mz.minigame.sdk;

/**
 * WeChat state read by the ad requests. The WeChat sign-in service is not part of this code.
 */
public class WXHelper {
    /**
     * The WeChat user's open id. Empty until a login sets it.
     */
    public static String s_openId = "";
}
