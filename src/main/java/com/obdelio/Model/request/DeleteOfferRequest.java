/*
 * Wraps a Uniquekey and a nested Offers object holding one ID, so the JSON has Uniquekey at the
 * top level and ID inside Offers.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteOfferRequest {
    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    @SerializedName("Offers")
    @Expose
    private Offers offers;

    public String getUniquekey() {
        return uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public Offers getOffers() {
        return offers;
    }

    public void setOffers(Offers offers) {
        this.offers = offers;
    }

    /**
     * Holds a single offer ID as a string; InterestOfferRequest declares its own Offers class with
     * the same shape.
     */
    public static class Offers {
        @SerializedName("ID")
        @Expose
        private String iD;

        public String getID() {
            return iD;
        }

        public void setID(String iD) {
            this.iD = iD;
        }
    }
}
