/*
 * Process-wide mutable static state shared between screens: fragment tags, language ids,
 * navigation and call flags, session values and the backend base addresses. Nothing here is
 * persisted, so each value returns to its default when the process restarts, and any component can
 * change it at any time.
 */
package com.obdelio.AppUtils;

import java.util.Locale;

public class Constants {

    public static String TAG_FORGOT = "forgot";
    public static String TAG_SIGNUP = "signup";
    public static String TAG_OTHER = "other";
    public static String TAG_COUNTRY = "country";
    public static String TAG_LOGIN= "login";
    public static String TAG_SEARCH = "Search";
    public static String TAG_PLACES = "Places";
    public static String fragId = "";
    /**
     * Read once when the class loads, so a later change of the device locale does not update this
     * field.
     */
    public static String langId = Locale.getDefault().getLanguage();

    public static String apiLangId = "";
    public static int notiId = 0;
    /**
     * This is the only final field in the class; every other field can be reassigned at run time.
     */
    public  static final String PUSH_NOTIFICATION = "pushNotification";
    /**
     * Several String flags start as "nothing" rather than null or an empty string.
     */
    public static String isFROM = "nothing";
    public static String catSelected = "nothing";
    public static String catName = "nothing";
    public static String catValue = "nothing";
    public static boolean isTrain = false;
    public static boolean isFromChat= false;
    public static boolean isDisableConnect= false;
    public static boolean goToChat= false;
    public static boolean isFromInvite= false;
    public static boolean isShowBadge= false;
    public static boolean isFromWelcome= false;
    public static String itemName = "nothing";
    public static String token = "";
    public static String session = "";
    public static boolean fromStation = false;
    public static boolean inCall = false;
    public static boolean isFromCall = false;
    public static boolean isCountryChanged = false;
    public static String isHomeSelection = "nothing";
    public static boolean updateContactCount = false;
    public static String visibleFragId = "";
    /**
     * Where the backend is reached: the JSON API of GetJsonWithCallBack, the Retrofit API, and the
     * S3 endpoint that DownloadTask reads from. A run may point them at another host.
     */
    public static String apiBaseUrl = "https://api.meeting-host.example/api/MobileAPI/";
    public static String retrofitBaseUrl = "https://backend.example/api/MobileAPI/";
    public static String s3Endpoint = "https://s3-eu-west-1.amazonaws.com";


}
