// Stand-in for Firebase Performance's URL wrapper: hands on to the plain URL / URLConnection calls.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    public static URLConnection instrument(URLConnection connection) { return connection; }

    // Android has no content handlers for images: the content is the stream (the JVM's URL.getContent gives an AWT image source)
    public static Object getContent(URL url) throws IOException { return url.openStream(); }

    public static InputStream openStream(URL url) throws IOException { return url.openStream(); }
}
