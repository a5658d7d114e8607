// Stand-in for the OpenTok Android SDK's BaseVideoRenderer (not served here): keeps the style only.
package com.opentok.android;

public class BaseVideoRenderer {
    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

    private String style;

    public void setStyle(String key, String value) {
        // Only records the pair; nothing is drawn.
        style = key + "=" + value;
    }
}
