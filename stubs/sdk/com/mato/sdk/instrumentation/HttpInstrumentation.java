/*
 * Stand-in for the Mato agent's com.mato.sdk.instrumentation.HttpInstrumentation (not served on Maven
 * Central): opens the connection directly.
 */
package com.mato.sdk.instrumentation;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class HttpInstrumentation {

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
