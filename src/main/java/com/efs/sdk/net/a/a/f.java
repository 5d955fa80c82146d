/*
 * Declares a callback contract around a URL and optional MIME type, encoding and input stream,
 * plus a family of nested interfaces that expose indexed string pairs through a count. Nested
 * interfaces add a string, an int, or raw body bytes.
 */
package com.efs.sdk.net.a.a;

import java.io.IOException;
import java.io.InputStream;

import androidx.annotation.Nullable;

public interface f {
    @Nullable()
    public InputStream a(String url, @Nullable()
    String mimeType, @Nullable()
    String encoding, @Nullable()
    InputStream inputStream);

    public void a(d request);

    public void a(b response);

    public void a();

    public String b();

    public interface a {

        public int e();

        public String a(int index);

        public String b(int index);
    }

    public interface e extends f.a {

        public String a();

        public int b();
    }

    public interface d extends f.e {
    }

    public interface c extends f.a {

        public String a();
    }

    public interface b extends f.c {

        public String b();

        public String c();

        /**
         * May return null and may throw IOException, so callers must handle both outcomes.
         */
        @Nullable()
        public byte[] d() throws IOException;
    }
}
