/*
 * Sends one form-encoded POST to index_function.php under the given base URL and returns the reply
 * body as text, so a test can change the server's data as another client would.
 */
package com.app.suvidhaaapp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Posts a form to the stand-in as another client would (another phone, another screen); returns its JSON reply. */
final class BackendPost {

    private BackendPost() {
    }

    /**
     * Fields alternate name, value, name, value. Only the values are URL-encoded, so "tag", "a b"
     * becomes tag=a+b. With an odd count, the last name has no value and fields[i + 1] is out of
     * bounds.
     */
    static String post(String baseUrl, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection http = (HttpURLConnection) URI.create(baseUrl + "index_function.php").toURL().openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the exchange. HttpURLConnection throws here for an
        // error status rather than returning the error body.
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
