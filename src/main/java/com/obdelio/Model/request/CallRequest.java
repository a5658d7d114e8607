/*
 * Describes a call request body with the same JSON shape as the cancel payload: a Uniquekey and a
 * nested CallRequestViewModel with CallTime and ContactID. The nested class here is a separate
 * type from the one inside CallCancelRequest, so an instance of one cannot be passed to the other
 * request's setter.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CallRequest implements Serializable {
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

    /**
     * JSON readers match fields by key, so listing CallTime before ContactID, the reverse of the
     * cancel payload, does not change what is read.
     */
    public static class CallRequestViewModel {

        @SerializedName("CallTime")
        @Expose
        private String callTime;
        @SerializedName("ContactID")
        @Expose
        private String contactID;

        public String getCallTime() {
            return callTime;
        }

        public void setCallTime(String callTime) {
            this.callTime = callTime;
        }

        public String getContactID() {
            return contactID;
        }

        public void setContactID(String contactID) {
            this.contactID = contactID;
        }

    }
}
