/*
 * Started service that, for each intent carrying extras, sends the "Not_Available" call response
 * for the caller in "fromId" and posts events on the application bus. It posts a stop-music event
 * before sending the request and a notAvailableCall event after a successful reply. The service
 * stops itself once the reply callback runs, whatever the outcome, so it stays alive while the
 * request is pending.
 */
package com.obdelio.AppUtils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.obdelio.Model.Events;
import com.obdelio.Model.request.CallResponseRequest;
import com.obdelio.MyApplication;
import com.obdelio.Service.GetRetrofitCallback;

import org.json.JSONObject;

/**
 * Started service that takes a "fromId" extra, stops ringtone playback and reports "Not_Available"
 * to the server as the call response, then stops itself once the server has answered.
 */
public class MyAlarmService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or one without extras sends nothing.
        if(intent!= null && intent.getExtras()!= null)
        {
            String fromId = intent.getStringExtra("fromId");
            callNotAvailable(fromId);
        }
        // Keeps Service's default restart mode, which is START_STICKY for current targets, so the
        // system may restart the service with a null intent that the check above ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Toast.makeText(this, "MyAlarmService.onUnbind()", Toast.LENGTH_LONG).show();
        return super.onUnbind(intent);
    }

    private void callNotAvailable(String fromId){
        try {
            CallResponseRequest request = new CallResponseRequest();
            request.setUniquekey(SessionManager.getUniqueKey(this.getApplicationContext()));
            CallResponseRequest.CallResponseModel currentMessage = new CallResponseRequest.CallResponseModel();
            currentMessage.setCallType("Not_Available");
            currentMessage.setRejectMessage("");
            ((MyApplication) getApplication()).bus().send(new Events.stopMusicEvent());
            currentMessage.setToID(fromId);
            currentMessage.setType("Call_Response");
            request.setCallResponseModel(currentMessage);

            new GetRetrofitCallback(this, request, 3, "CallResponse", (result, isSuccess, errorMessage) -> {
                // notAvailableCall is posted only when isSuccess is true and Message is "Success". A
                // JSON parse error is only logged; every other outcome shows the retry toast.
                if(isSuccess){
                    try {
                        JSONObject jo = new JSONObject(result);
                        if(jo.getString("Message").equalsIgnoreCase("Success")){
                            ((MyApplication) getApplication()).bus().send(new Events.notAvailableCall());
                        }
                        else{
                            Toast.makeText(MyAlarmService.this, "Something went wrong!! Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(MyAlarmService.this, "Something went wrong!! Please try again", Toast.LENGTH_SHORT).show();
                }
                // Runs after every branch above, including a JSON parse error, so each reply ends
                // the service.
                stopSelf();
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
