package com.torlenor.sdk;

/**
 * Holds SDK settings and result field names as public static fields that are not final. Any
 * assignment changes the value for every caller in the same class loader, and readers see it
 * because non-final fields are not inlined as compile-time constants.
 */
public class ApiConstants {

    // rsa public key
    public static String rsaPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnmzUCQg7b4SvTdEcmTyu27xK82Ldzec5FGWScT71DwHV6k63igKdlInGr/Q2xxbOrpEI4wmEE/AjlaUlNYUO/Ws5W3aReAUPLMMIrc6By7prvqDfGPbZjzTJZeAp13XvN/P6tdptU1tSbOLpgLJISvBBKxNns2ucXC13J2lvxj82T5Aw2mW1X0eK1p+IJv2A+pcQ3HF1aNpuISvHmCz7TQZ6lsCu4cZnHpmI4/rZDkEUXwDGRVViz2x5Wubl5O1zt8vy0XurHYvgK31SrlL8x3A6cE3SQDNO5jOPHMdHxd5RsiTApGPzoG5pc/6i2hYgqFCWkmgM7/SiKfcZYHG8owIDAQAB";
    // app secret
    public static String appSecret = "YOUR_APP_SECRET";
    // app id
    public static String appId = "YOUR_APP_ID";
    // channel key
    public static String channelKey = "YOUR_CHANNEL_KEY";
    // client id
    public static String clientId = "YOUR_CLIENT_ID";
    // message sign key
    public static String signKey = "YOUR_SIGN_KEY";
    // web login page
    public static String loginUrl = "YOUR_LOGIN_URL";
    // appsflyer dev key
    public static String appsFlyerKey = "YOUR_APPSFLYER_KEY";
    // chartboost app id
    public static String chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
    // chartboost app signature
    public static String chartboostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
    // tapjoy app id
    public static String tapjoyAppId = "YOUR_TAPJOY_APP_ID";
    // tapjoy secret key
    public static String tapjoySecretKey = "YOUR_TAPJOY_SECRET_KEY";


    // debug mode
    public static boolean debugEnabled = false;


    // result value field
    // order value key
    public static String orderKey = "order";
    // state value key
    public static String stateKey = "state";
    // state success value
    public static String successValue = "success";
    // state failed value
    public static String failedValue = "failed";
    // data type key
    public static String typeKey = "type";
    // user identity key
    public static String uidKey = "uid";
    // user token key
    public static String tokenKey = "token";

}
