/*
 * Holds shared constants: short key strings, two address strings, the rating and splash counts,
 * sms intent parts, four text-size labels and two language codes. It also holds two mutable static
 * flags for the ad networks in use.
 */
package com.ixrera.hafezfall;

/**
 * Statistics Class for save all important data is this Project
 */
public class Statistics {

    public static final String KEY_S = "s";
    public static final String KEY_S_VALUE = "c";
    public static final String KEY_SHA1 = "pc1";
    public static final String KEY_PACKAGE_NAME = "tn";
    public static final String KEY_VERSION_CODE = "avc";
    public static final String KEY_VERSION_NAME = "avn";
    public static final String BASE_URL = "https://www.google.com";
    /**
     * Plain int thresholds: RATE_COUNT is 3 and SPLASH_STEP is 1.
     */
    public static final int RATE_COUNT = 3;
    public static final int SPLASH_STEP = 1;
    public static final String url_validation = "https://api-host.example/api/is_valid";
    public static final String SMSTO = "smsto:";
    public static final String SMS_body = "sms_body";
    public static final String SIZE1 = "size1";
    public static final String SIZE2 = "size2";
    public static final String SIZE3 = "size3";
    public static final String SIZE4 = "size4";
    public static final String PERSIAN = "fa";
    public static final String ENGLISH = "en";

    /**
     * Plain static fields, so they start false and keep only what code sets during the process's
     * life.
     */
    public static boolean IS_GOOGLE_ADMOB;
    public static boolean IS_GOOGLE_APPBRAIN;


}
