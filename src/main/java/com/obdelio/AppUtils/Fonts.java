/*
 * Builds Typefaces from the bundled Nunito regular and bold font files in the app's assets.
 */
package com.obdelio.AppUtils;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

    public static Typeface setUtahCondensed(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Nunito-Regular.ttf");
    }

    public static Typeface setUtahCondensedBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Nunito-Bold.ttf");
    }
}
