/*
 * Static helpers that keep the app's session values as named string and boolean entries in one
 * private SharedPreferences file, "Meeting_Room_Session". Each setter opens an editor, puts one or
 * more values and saves them; most use commit(), but setSearchType and setNameOffer use apply().
 * Each getter reads one key, falling back to "" for strings or false for flags when the key is
 * absent. Every method catches any exception, prints it and carries on, so a setter fails silently
 * and a getter returns its default. Several methods share keys, so a later write from one method
 * replaces an earlier write from another.
 */
package com.obdelio.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    /**
     * Every method below passes this same file name as a literal instead of using PREF_NAME. A
     * rename must change all of those literals together, or the reads and writes end up in
     * different files.
     */
    private static final String PREF_NAME = "Meeting_Room_Session";
    /**
     * The value "deviceTokem" is the exact key that setDeviceToken and getDeviceToken use. Change
     * all three together, or stored device tokens stop being found.
     */
    public static final String KEY_DEVICE_TOKEN = "deviceTokem";
    public static final String KEY_USER_ID = "loginId";
    public static final String KEY_IS_LOGIN = "isLogin";
    public static final String KEY_IS_SHOW = "isShowcase";
    public static final String KEY_USER = "userName";
    /**
     * KEY_PASS and KEY_USER_PASSWORD both hold "password". This is the single entry that
     * saveUserData writes and getPassword reads.
     */
    public static final String KEY_PASS = "password";
    /**
     * saveData and setSession both write to this "OpenTokSession" key, and getSession reads it.
     */
    public static final String KEY_SESSION = "OpenTokSession";
    /**
     * saveData and setMyToken both write to this "token" key, and getToken reads it.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_API_KEY = "apiKey";
    public static final String KEY_USER_EMAIL = "email";
    public static final String KEY_USER_PASSWORD = "password";


    public static void setLoginId(Context mContext, String str_loginid) {
        try {
            // commit() writes to disk before returning, and its
            // boolean result is ignored. Passing null removes the key, so the getter then returns
            // "".
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("loginId", str_loginid);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLoginId(Context mContext) {
        String value = "";
        try {
            // The getter uses the application context, while setLoginId uses the given context.
            // Both reach the same file, because preferences are looked up by name. If the lookup
            // throws, for example because mContext is null, value keeps its initial "" and the
            // catch block returns that.
            value = mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("loginId", "");
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * The key is spelled "deviceTokem" to match getDeviceToken and KEY_DEVICE_TOKEN. All three
     * must keep the same spelling.
     */
    public static void setDeviceToken(Context mContext, String deviceToken) {
        try {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("deviceTokem", deviceToken);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceToken(Context mContext) {
        String value = "";
        try {
            // The value is returned straight from the read. The local "value" only exists so the
            // catch path can return "".
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("deviceTokem", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    public static void setEmail(Context mContext, String email) {
        try {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("email", email);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getEmail(Context mContext) {
        String value = "";
        try {
            value = mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("email", "");
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }


    /**
     * "PublicsessionID" is a separate entry from "OpenTokSession". Writing one never changes the
     * other.
     */
    public static void setPublicsessionID(Context mContext, String publicsessionID) {
        try {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("PublicsessionID", publicsessionID);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPublicsessionID(Context mContext) {
        String value = "";
        try {
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("PublicsessionID", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * "Publictoken" is separate from the "token" entry that setMyToken and saveData write.
     */
    public static void setPublictoken(Context mContext, String publictoken) {
        try {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("Publictoken", publictoken);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getPublictoken(Context mContext) {
        String value = "";
        try {
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("Publictoken", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    public static void setCallType(Context mContext, String call_type) {
        try {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("CallType", call_type);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" until setCallType has stored a value. It also returns "" after setCallType(null),
     * because a null value removes the key.
     */
    public static String getCallType(Context mContext) {
        String value = "";
        try {
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("CallType", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    public static boolean isLogin(Context mContext) {
        try {
            // The flag is false in three cases: the key was never written, setLogin(false) was
            // called, or the read threw. Callers cannot tell these cases apart.
            if (mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getBoolean("isLogin", false))
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setLogin(Context mContext, boolean set) {
        try {
            // setLogin saves through the application context, and isLogin reads through the given
            // context. Both open the same named file.
            SharedPreferences.Editor edit = mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putBoolean("isLogin", set);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFirstTime(Context mContext) {
        try {
            // On a fresh install "SetFirstTime" is missing, so this returns false. It returns true
            // only after setFirstTime(true) has been called.
            if (mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getBoolean("SetFirstTime", false))
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setFirstTime(Context mContext, boolean set) {
        try {
            SharedPreferences.Editor edit = mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SetFirstTime", set);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isShowcase(Context mContext) {
        try {
            // "isShowcase" matches KEY_IS_SHOW. The flag defaults to false until setShowcase(true)
            // stores it.
            if (mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getBoolean("isShowcase", false))
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setShowcase(Context mContext, boolean set) {
        try {
            SharedPreferences.Editor edit = mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putBoolean("isShowcase", set);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveUserData(Context mContext, String userName, String password, String fullName) {
        try {
            // All three values go into one editor and one commit(), so they are saved together.
            // Passing null for any argument removes that key, and its getter then returns "".
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("userName", userName);
            edit.putString("password", password);
            // "FullName" is written only here, and getFullName reads it.
            edit.putString("FullName", fullName);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveData(Context mContext, String apiKey, String session, String token) {
        try {
            // This writes the same "OpenTokSession" and "token" keys that setSession and
            // setMyToken write, so the most recent call wins. For example, saveData(ctx, k, "s1",
            // "t1") followed by setMyToken(ctx, "t2") leaves getSession returning "s1" and
            // getToken returning "t2".
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("apiKey", apiKey);
            edit.putString("OpenTokSession", session);
            edit.putString("token", token);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setSession(Context mContext, String session) {
        try {
            // Only the session entry changes; the stored apiKey and token are left as they were.
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("OpenTokSession", session);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setMyToken(Context mContext, String tokenstr) {
        try {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            // This replaces the token written by saveData and keeps the stored session and apiKey.
            edit.putString("token", tokenstr);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getAPiKey(Context mContext) {
        String value = "";
        try {
            // Returns the apiKey written by saveData. No other method in this class writes this
            // key.
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("apiKey", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }


    // Returns the user name stored by saveUserData.
    public static String getUserName(Context mContext) {
        String value = "";
        try {
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("userName", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }


    public static String getPassword(Context mContext) {
        String value = "";
        try {
            // Reads the "password" entry that saveUserData writes. It returns "" when nothing has
            // been saved yet.
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("password", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }


    public static String getSession(Context mContext) {
        String value = "";
        try {
            // Returns whichever of saveData or setSession wrote "OpenTokSession" last.
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("OpenTokSession", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }


    public static String getToken(Context mContext) {
        String value = "";
        try {
            // Returns whichever of saveData or setMyToken wrote "token" last.
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("token", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * "UserID" is a separate key from "loginId" and from "userName", which getUserName reads.
     */
    public static void saveLoginData(Context mContext, String userId, String channelName, String profileImage) {
        try {
            // "UserID", "ChannelName" and "ProfileImage" are saved together in a single commit().
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("UserID", userId);
            edit.putString("ChannelName", channelName);
            edit.putString("ProfileImage", profileImage);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setUniqueKey(Context mContext, String uniquekey) {
        try {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            // "Uniquekey" and "UniquekeyTemp" are independent entries. Setting one leaves the
            // other as it was.
            edit.putString("Uniquekey", uniquekey);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getUniqueKey(Context mContext) {
        String value = "";
        try {
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("Uniquekey", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }


    public static void setTempUniqueKey(Context mContext, String uniquekey) {
        try {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            // This writes only "UniquekeyTemp". getUniqueKey keeps returning the earlier
            // "Uniquekey" value.
            edit.putString("UniquekeyTemp", uniquekey);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getTempUniqueKey(Context mContext) {
        String value = "";
        try {
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("UniquekeyTemp", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }


    public static void setEncryptedId(Context mContext, String encryptedId) {
        try {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            // The string is stored exactly as it is passed; this method does not transform it.
            edit.putString("EncryptUserID", encryptedId);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getEncryptedId(Context mContext) {
        String value = "";
        try {
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("EncryptUserID", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    public static String getFullName(Context mContext) {
        String value = "";
        try {
            // Returns "" until saveUserData has run, because "FullName" is written only there.
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("FullName", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    public static void setSearchType(Context mContext, String search_type) {
        try {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("SearchType", search_type);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background. A getSearchType call right afterwards sees the new value, but the write
            // can be lost if the process dies before it reaches disk.
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSearchType(Context mContext) {
        String value = "";
        try {
            // Returns "" until setSearchType has stored a value.
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("SearchType", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }


    public static void setNameOffer(Context mContext, String nameOffer) {
        try {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).edit();
            edit.putString("OfferName", nameOffer);
            // Like setSearchType, this uses apply(), so the value is visible at once but saved to
            // disk asynchronously.
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getNameOffer(Context mContext) {
        String value = "";
        try {
            // Returns the "OfferName" entry written by setNameOffer, or "" if it is absent.
            return mContext.getApplicationContext().getSharedPreferences("Meeting_Room_Session", Context.MODE_PRIVATE).getString("OfferName", "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }
}
