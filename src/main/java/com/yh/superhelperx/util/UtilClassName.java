/*
 * The key a class stands for where the library keys things by class (for example the tag of an
 * AsyViewLayout): its fully qualified name.
 */
package com.yh.superhelperx.util;

public class UtilClassName {

    public static String getName(Class<?> cls) {
        return cls.getName();
    }
}
