// Stand-in for the ad-monitoring runtime's tracked stream: reads through the wrapped one and keeps its connection.
package com.safedk.android.internal;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class f_2 extends FilterInputStream {
    public HttpURLConnection connection;

    public f_2(InputStream in) {
        super(in);
    }

    public void a(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void a() {
        connection = null;
    }
}
