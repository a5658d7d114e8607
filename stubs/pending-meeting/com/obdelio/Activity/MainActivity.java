// Temporary placeholder for the app's own MainActivity (the meeting screen), whose source stays out
// of the build until issue 4 brings it in: IncomingCallActivity names MainActivity.class. Compiled
// ahead of the app (pom.xml, "pending-meeting"); once MainActivity.java compiles, delete this folder
// and that execution.
package com.obdelio.Activity;

import android.app.Activity;

/**
 * Stands for the meeting screen until its own source is in the build; shows nothing.
 */
public class MainActivity extends Activity {
}
