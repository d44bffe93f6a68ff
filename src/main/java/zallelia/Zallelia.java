/*
 * The gomobile package class of the Go package zallelia: every binding class calls touch in its
 * static initializer, which loads go.Seq and with it the native library libgojni.
 */
package zallelia;

import go.Seq;

public abstract class Zallelia {
    static {
        Seq.touch();
    }

    private Zallelia() {
    }

    public static void touch() {
    }
}
