/*
 * A Gson TypeToken that captures ArrayList<MessageResponse> so the element type survives erasure
 * during parsing; it keeps the MessagesActivity it was given.
 */
package com.obdelio.Activity.tablet;

import com.google.gson.reflect.TypeToken;
import com.obdelio.Model.response.MessageResponse;

import java.util.ArrayList;

class MessageResponseListToken extends TypeToken<ArrayList<MessageResponse>> {
    final MessagesActivity messagesActivity;

    MessageResponseListToken(MessagesActivity messagesActivity) {
        this.messagesActivity = messagesActivity;
    }
}
