/*
 * Hostname verifier that forwards every check to the default verifier that existed when it was
 * constructed, so installing it leaves the platform's decisions unchanged.
 */
package com.taldavio.shoppingguide.payment;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class PlatformHostnameVerifier implements HostnameVerifier {
    // the verifier that was the default before this one was installed
    private final HostnameVerifier platformVerifier = HttpsURLConnection
        .getDefaultHostnameVerifier();

    /**
     * The captured verifier is read during construction, before NetworkManager installs this
     * object, so it never points to itself.
     */
    PlatformHostnameVerifier(NetworkManager networkManager) {
        this.owner = networkManager;
    }

    final NetworkManager owner;

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Creating several NetworkManagers chains these wrappers; each call still ends at the
        // verifier captured first.
        return platformVerifier.verify(hostname, session);
    }
}
