/*
 * Builds the JSON body for creating an offer. The caller fills an Offers object with the four
 * texts, attaches it with setOffers and sets Uniquekey, so the payload nests the offer under the
 * key Offers.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of InsertOffer: the new offer's name, subject, description and till date.
 */
public class InsertOfferRequest implements Serializable {
    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    @SerializedName("Offers")
    @Expose
    private Offers offers;

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public void setOffers(Offers offers) {
        this.offers = offers;
    }

    /**
     * Has no ID field because the offer does not exist yet, whereas AllOfferResponse returns these
     * same four keys along with ID and the offering user.
     */
    public static class Offers {
        @SerializedName("Name")
        @Expose
        private String name;
        @SerializedName("Subject")
        @Expose
        private String subject;
        @SerializedName("Description")
        @Expose
        private String description;
        /**
         * Kept as a String, so the date format is whatever the caller writes; nothing here parses
         * or checks it.
         */
        @SerializedName("TillDate")
        @Expose
        private String tillDate;

        public void setName(String name) {
            this.name = name;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTillDate(String tillDate) {
            this.tillDate = tillDate;
        }
    }
}
