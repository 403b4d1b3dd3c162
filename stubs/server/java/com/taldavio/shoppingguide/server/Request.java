// Stand-in for the shop's backend: one call the app made to the stand-in server.
package com.taldavio.shoppingguide.server;

import java.util.Map;

public class Request {
    private final String method;
    private final Map<String, String> params;
    private final State state;
    private final String baseUrl;

    Request(String method, Map<String, String> params, State state, String baseUrl) {
        this.method = method;
        this.params = params;
        this.state = state;
        this.baseUrl = baseUrl;
    }

    public String method() {
        return method;
    }

    /** The decoded parameters in the order sent (query, then form body). */
    public Map<String, String> params() {
        return params;
    }

    /** The value sent, "" for a bare key, null when the key was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The value as an int; 0 when it is missing or not a whole number. */
    public int paramInt(String name) {
        String v = params.get(name);
        if (v == null) {
            return 0;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public State state() {
        return state;
    }

    /** "http://127.0.0.1:PORT" */
    public String baseUrl() {
        return baseUrl;
    }

    /** The absolute URL of a file the server serves under /files/. */
    public String fileUrl(String name) {
        return baseUrl + "/files/" + name;
    }

    /** fileUrl(name), or "" when there is no name. */
    public String fileUrlOrEmpty(String name) {
        return name == null || name.isEmpty() ? "" : fileUrl(name);
    }

    @Override
    public String toString() {
        return method + " " + params;
    }
}
