/*
 * Requests a chat page with a Uniquekey, a pagenumber, a lastID and a nested Chat object carrying
 * Createddate and FromID. The two numbers are boxed Integers, so leaving one unset gives null,
 * which a default Gson instance drops from the JSON instead of sending zero.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetChatRequest implements Serializable {

    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    @SerializedName("pagenumber")
    @Expose
    private Integer pagenumber;
    @SerializedName("Chat")
    @Expose
    private Chat chat;
    /**
     * The key is lastID in lower camel case, unlike the capitalised Uniquekey and Chat keys.
     */
    @SerializedName("lastID")
    @Expose
    private Integer lastID;

    public Integer getLastID() {
        return lastID;
    }

    public void setLastID(Integer lastID) {
        this.lastID = lastID;
    }



    public Integer getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(Integer pagenumber) {
        this.pagenumber = pagenumber;
    }

    public String getUniquekey() {
        return uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }



    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

}
