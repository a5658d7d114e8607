/*
 * Builds the body of a call response: a Uniquekey plus a nested CallResponseModel with Type, ToID,
 * CallType and RejectMessage. All four inner values are plain strings and nothing here checks
 * them, so whatever the caller sets is written as it is.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CallResponseRequest implements Serializable {
    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    @SerializedName("CallResponseModel")
    @Expose
    private CallResponseModel callResponseModel;

    public String getUniquekey() {
        return uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public CallResponseModel getCallResponseModel() {
        return callResponseModel;
    }

    public void setCallResponseModel(CallResponseModel callResponseModel) {
        this.callResponseModel = callResponseModel;
    }

    /**
     * A default Gson instance omits any field left null, so a response that sets no RejectMessage
     * simply lacks that key rather than carrying an empty string.
     */
    public static class CallResponseModel {

        @SerializedName("Type")
        @Expose
        private String type;

        @SerializedName("ToID")
        @Expose
        private String toID;

        @SerializedName("CallType")
        @Expose
        private String callType;

        /**
         * Free text sent with the response; nothing here ties it to a particular Type or CallType
         * value.
         */
        @SerializedName("RejectMessage")
        @Expose
        private String rejectMessage;

        public String getToID() {
            return toID;
        }

        public void setToID(String toID) {
            this.toID = toID;
        }

        public String getCallType() {
            return callType;
        }

        public void setCallType(String callType) {
            this.callType = callType;
        }

        public String getRejectMessage() {
            return rejectMessage;
        }

        public void setRejectMessage(String rejectMessage) {
            this.rejectMessage = rejectMessage;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
}
