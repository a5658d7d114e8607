/*
 * Carries a call-cancel payload as a Gson-mapped bean: a top-level Uniquekey plus a nested
 * CallRequestViewModel object that holds ContactID and CallTime. Callers fill it through setters
 * and hand it to Gson, which uses each @SerializedName value as the JSON key.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CallCancelRequest implements Serializable {

    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    @SerializedName("CallRequestViewModel")
    @Expose
    private CallRequestViewModel callRequestViewModel;

    public String getUniquekey() {
        return uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public CallRequestViewModel getCallRequestViewModel() {
        return callRequestViewModel;
    }

    public void setCallRequestViewModel(CallRequestViewModel callRequestViewModel) {
        this.callRequestViewModel = callRequestViewModel;
    }

    public static class CallRequestViewModel {

        @SerializedName("ContactID")
        @Expose
        private String contactID;
        @SerializedName("CallTime")
        @Expose
        private String callTime;

        public String getContactID() {
            return contactID;
        }

        public void setContactID(String contactID) {
            this.contactID = contactID;
        }

        public String getCallTime() {
            return callTime;
        }

        public void setCallTime(String callTime) {
            this.callTime = callTime;
        }

    }
}
