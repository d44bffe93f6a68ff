// Stand-in for gomobile's Java runtime go.Seq (golang.org/x/mobile/bind/java): it ships with the Go toolchain, not as a jar, and Go is not installed here.
package go;

import java.lang.ref.Cleaner;

/**
 * The reference bookkeeping the zallelia bindings call. A Go object that Java holds is known by its
 * refnum; the native side (libgojni, loaded through go.LoadJNI) keeps a count of the holders of each
 * one. trackGoRef ties a Java proxy to its refnum and lets the native side drop Java's hold once the
 * proxy is collected; incGoRef counts one more holder when Java hands the proxy to Go.
 */
public class Seq {
    private static final Cleaner CLEANER = Cleaner.create();

    static {
        try {
            Class.forName("go.LoadJNI");
        } catch (ClassNotFoundException e) {
            // Without LoadJNI the embedder has loaded the library itself.
        }
    }

    /** A Java object that stands for a Go object. */
    public interface Proxy {
        /** Counts one more Go-side holder of this object and returns its refnum. */
        int incRefnum();
    }

    private Seq() {
    }

    /** Loads this class, and with it the native library. */
    public static void touch() {
    }

    public static void incGoRef(int refnum, Proxy proxy) {
        incGoObjectRef(refnum);
    }

    public static void trackGoRef(int refnum, Proxy proxy) {
        CLEANER.register(proxy, () -> destroyRef(refnum));
    }

    static native void incGoObjectRef(int refnum);

    static native void destroyRef(int refnum);
}
