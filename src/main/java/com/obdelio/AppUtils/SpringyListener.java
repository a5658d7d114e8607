/*
 * Interface with two no-argument callbacks, one for a spring's start and one for its stop.
 */
package com.obdelio.AppUtils;

public interface SpringyListener {

    void onSpringStart();

    void onSpringStop();
}
