/*
 * IntentService that answers an incoming call. It reads the caller id from "fromId"; when "type"
 * is "not_available" it sends a "Reject" call response, and for any other type it sends a
 * cancel-call request stamped with the current time. Both requests go through GetRetrofitCallback,
 * and a reply whose Message is "Success" clears the shared static shouldContinue flag; the cancel
 * path also shows a toast. Failures, including a missing extra, are only printed.
 */
package com.obdelio.AppUtils;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obdelio.Model.request.CallCancelRequest;
import com.obdelio.Model.request.CallResponseRequest;
import com.obdelio.Service.GetRetrofitCallback;

import org.json.JSONObject;

public class HandleCallService extends IntentService {

    /**
     * The caller's id, taken from the intent's "fromId" extra (the one-argument constructor, which
     * the system never uses, sets it too).
     */
    String fromId;
    public HandleCallService(String name) {
        super(name);
        this.fromId = name;
    }

    public HandleCallService(){
        super("My Service");
    }

    /**
     * Static and volatile, so every instance shares it and reads across threads see the latest
     * value; nothing in this class sets it back to true once it is false.
     */
    public static volatile boolean shouldContinue = true;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            fromId = intent.getStringExtra("fromId");
            // A missing "type" extra throws here and the catch below prints it, so no request is
            // sent.
            if(intent.getStringExtra("type").equalsIgnoreCase("not_available")) {
                callApi();
            }
            else {
                callCancel();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    private void callApi(){
        try {
            CallResponseRequest request = new CallResponseRequest();
            request.setUniquekey(SessionManager.getUniqueKey(getApplicationContext()));
            CallResponseRequest.CallResponseModel currentMessage = new CallResponseRequest.CallResponseModel();
            currentMessage.setCallType("Reject");
            currentMessage.setRejectMessage("");
            // The caller id becomes the recipient of the response.
            currentMessage.setToID(fromId);
            currentMessage.setType("Call_Response");
            request.setCallResponseModel(currentMessage);

            // The reply is parsed only when isSuccess is true; stopping depends on its Message being
            // "Success".
            new GetRetrofitCallback(HandleCallService.this, request, 3, "CallResponse", (result, isSuccess, errorMessage) -> {
                try {
                    if (isSuccess) {
                        JSONObject jo = new JSONObject(result);
                        if (jo.getString("Message").equalsIgnoreCase("Success")) {
                            shouldContinue = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Stops the service only if the shared flag is already false when this line runs.
        if (!shouldContinue)
            stopSelf();

    }

    private void callCancel(){
        try {
            CallCancelRequest request = new CallCancelRequest();
            request.setUniquekey(SessionManager.getUniqueKey(getApplicationContext()));
            CallCancelRequest.CallRequestViewModel callRequestViewModel = new CallCancelRequest.CallRequestViewModel();
            callRequestViewModel.setContactID(fromId);
            // The call time is the value Utils.GetToday returns when the request is built.
            callRequestViewModel.setCallTime(Utils.GetToday());
            request.setCallRequestViewModel(callRequestViewModel);

            // Reply handling matches callApi, and a success also shows a "Cancelled" toast.
            new GetRetrofitCallback(HandleCallService.this, request, 3, "CancelCall", (result, isSuccess, errorMessage) -> {
                try {
                    if (isSuccess) {
                        JSONObject jo = new JSONObject(result);
                        if (jo.getString("Message").equalsIgnoreCase("Success")) {
                            shouldContinue = false;
                            Toast.makeText(HandleCallService.this, "Cancelled", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

        if (!shouldContinue)
            stopSelf();
    }
}
