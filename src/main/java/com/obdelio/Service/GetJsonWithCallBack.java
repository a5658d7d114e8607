package com.obdelio.Service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obdelio.AppUtils.Constants;

import org.json.JSONObject;

/**
 * Runs one API request off the main thread and reports the parsed JSON to the listener on the main
 * thread.
 */
public class GetJsonWithCallBack extends AsyncTask<String, JSONObject, JSONObject> {
    private ProgressDialog progressDialog;
    private int intDialogShow = 0;
    private OnUpdateListener onUpdateListener;
    private JSONObject jsonObject;
    private Context context;
    String strApiMode;

//intDialogShow==1 for post
//intDialogShow==2 for get
//intDialogShow==3 for post without a dialog

    public GetJsonWithCallBack(Context context, int value, String ApiMode, OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
        this.strApiMode = ApiMode;
        this.intDialogShow = value;
        this.context = context;
    }

    /**
     * Use this constructor for modes 1 and 3, which post jsonObject. The other constructor leaves
     * jsonObject null.
     */
    public GetJsonWithCallBack(Context context, JSONObject jsonObject, int value, String ApiMode, OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
        this.jsonObject = jsonObject;
        this.strApiMode = ApiMode;
        this.intDialogShow = value;
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is always created but only shown for modes 1 and 2. Mode 3 posts silently.
        progressDialog = new ProgressDialog(context);
        if (intDialogShow == 1 || intDialogShow == 2) {
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONParser jsonParser;
        JSONObject json = null;
        try {
            jsonParser = new JSONParser();
            // Modes 1 and 3 send the same POST and differ only in the dialog. Any other value
            // sends nothing and the result stays null.
            if (intDialogShow == 1) {
                json = jsonParser.getJSONFromUrl(Constants.apiBaseUrl + strApiMode, jsonObject);
            } else if (intDialogShow == 2) {
                json = jsonParser.getJsonData(Constants.apiBaseUrl + strApiMode);
            } else if (intDialogShow == 3) {
                json = jsonParser.getJSONFromUrl(Constants.apiBaseUrl + strApiMode, jsonObject);
            }
        } catch (Exception e) {
            // A failed request is swallowed here and surfaces only as a null result.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        try {
            // The dialog goes first, so a listener that throws cannot leave the screen blocked.
            if (intDialogShow == 1 || intDialogShow == 2) {
                progressDialog.dismiss();
            }
            // A null result, from a failure or an unknown mode, reaches the listener with success
            // false.
            if (result != null) {
                onUpdateListener.onUpdateComplete(result, true);
            } else {
                onUpdateListener.onUpdateComplete(result, false);
            }
        } catch (Exception e) {
            // The listener has had its one call, whatever it threw.
            e.printStackTrace();
        }
    }
}
