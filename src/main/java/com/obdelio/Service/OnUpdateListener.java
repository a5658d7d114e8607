/*
 * A single callback method, through which a finished JSON request reports its result.
 */
package com.obdelio.Service;

import org.json.JSONObject;

/**
 * Receives the parsed reply of a GetJsonWithCallBack request; isSuccess is false when there is none.
 */
public interface OnUpdateListener {
    void onUpdateComplete(JSONObject jsonObject, boolean isSuccess);
}
