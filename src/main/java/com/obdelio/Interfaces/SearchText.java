/*
 * Callback contract that hands a single string to the implementer through sendText.
 */
package com.obdelio.Interfaces;

public interface SearchText {
    void sendText(String s);
}
