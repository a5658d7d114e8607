/*
 * Two blocking HTTP helpers: one POSTs a JSON body, the other does a plain GET. Both end in read,
 * which drains the response as UTF-8 and parses it as one JSON object. Each call throws on a
 * network failure, on an HTTP error status (getInputStream throws for codes of 400 and up) and on
 * a reply that is not a JSON object.
 */
package com.obdelio.Service;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls that return the reply parsed as a JSON object.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // String.valueOf writes a null body as the text null.
            out.write(String.valueOf(body).getBytes("UTF-8"));
        }
        return read(connection);
    }

    public JSONObject getJsonData(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        return read(connection);
    }

    private JSONObject read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new JSONObject(buffer.toString("UTF-8"));
        } finally {
            // Runs even when reading or parsing fails, so every connection is released.
            connection.disconnect();
        }
    }
}
