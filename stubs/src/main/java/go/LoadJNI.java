// Stand-in for gomobile's go.LoadJNI (golang.org/x/mobile/bind/java): it ships with the Go toolchain, not as a jar, and Go is not installed here.
package go;

/** Loaded by go.Seq: loads libgojni, the native side of the bindings (here the stand-in built in stubs/target/native). */
public class LoadJNI {
    static {
        System.loadLibrary("gojni");
    }
}
