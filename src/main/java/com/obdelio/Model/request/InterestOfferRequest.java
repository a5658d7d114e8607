/*
 * Has the same JSON shape as the delete-offer body, a Uniquekey and an Offers object with one
 * string ID, but unlike that body this class implements Serializable.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InterestOfferRequest implements Serializable {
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
     * This Offers type is separate from DeleteOfferRequest.Offers, so an instance of one cannot be
     * passed to the other request's setter.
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
