/*
 * Empty Serializable response type with no fields or data.
 */
package com.obdelio.Model.response;

import java.io.Serializable;

public class BroadcastResponse implements Serializable {
}
