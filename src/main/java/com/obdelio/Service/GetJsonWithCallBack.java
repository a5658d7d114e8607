/*
 * Runs one request to Constants.apiBaseUrl plus apiName through JSONParser on a background thread.
 * It then hands the JSONObject back to an OnUpdateListener on the main thread. Mode decides
 * between POST and GET and whether a blocking progress dialog is shown first.
 */
package com.obdelio.Service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obdelio.AppUtils.Constants;

import org.json.JSONObject;

public class GetJsonWithCallBack extends AsyncTask<String, JSONObject, JSONObject> {
    private ProgressDialog progressDialog;
    /**
     * Values other than 1, 2 and 3 run no request, so the listener is called with null and false.
     */
    private int mode = 0;
    private OnUpdateListener onUpdateListener;
    private JSONObject jsonObject;
    private Context context;
    String apiName;

//mode==1 for post
//mode==2 for get
//mode==3 for post without a dialog

    public GetJsonWithCallBack(Context context, int mode, String apiName, OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
        this.apiName = apiName;
        this.mode = mode;
        this.context = context;
    }

    /**
     * Modes 1 and 3 post this jsonObject. The other constructor leaves it null, and mode 1 or 3
     * then passes null to JSONParser.
     */
    public GetJsonWithCallBack(Context context, JSONObject jsonObject, int mode, String apiName, OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
        this.jsonObject = jsonObject;
        this.apiName = apiName;
        this.mode = mode;
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built in every mode but shown only for modes 1 and 2. setCancelable(false)
        // stops the user from dismissing it before the result arrives.
        progressDialog = new ProgressDialog(context);
        if (mode == 1 || mode == 2) {
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONParser jsonParser;
        JSONObject json = null;
        // Any failure is swallowed and yields null, which the listener receives as false, with no
        // exception details.
        try {
            jsonParser = new JSONParser();
            if (mode == 1) {
                json = jsonParser.getJSONFromUrl(Constants.apiBaseUrl + apiName, jsonObject);
            } else if (mode == 2) {
                json = jsonParser.getJsonData(Constants.apiBaseUrl + apiName);
            } else if (mode == 3) {
                json = jsonParser.getJSONFromUrl(Constants.apiBaseUrl + apiName, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        try {
            // The dialog goes first, so a listener that throws cannot leave the screen blocked.
            if (mode == 1 || mode == 2) {
                progressDialog.dismiss();
            }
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
