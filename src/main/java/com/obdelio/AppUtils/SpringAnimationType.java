/*
 * Nine constants, each naming an axis or property a spring animation may target.
 */
package com.obdelio.AppUtils;

public enum SpringAnimationType {
    TRANSLATEX, TRANSLATEY, ROTATEX, ROTATEY, SCALEXY, SCALEX, SCALEY, ALPHA, ROTATION
}
