// Stand-in for the shop's backend: one API method of the stand-in server.
package com.taldavio.shoppingguide.server;

public interface Method {
    /** Answers one call; the result is written as JSON with Gson. */
    Object handle(Request r);
}
