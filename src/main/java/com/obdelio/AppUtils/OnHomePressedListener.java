/*
 * Two no-argument callbacks, one for a press and one for a long press.
 */
package com.obdelio.AppUtils;

public interface OnHomePressedListener {
    void onHomePressed();
    void onHomeLongPressed();
}
