/*
 * Four constants naming adapter animation styles: three slides and one scale.
 */
package com.obdelio.AppUtils;

public enum SpringyAdapterAnimationType {
    SLIDE_FROM_BOTTOM, SLIDE_FROM_RIGHT, SLIDE_FROM_LEFT, SCALE
}
