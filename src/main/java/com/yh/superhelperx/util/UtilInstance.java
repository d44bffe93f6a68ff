/*
 * Creates an instance of a class through its no-argument constructor, even a non-public one.
 */
package com.yh.superhelperx.util;

import java.lang.reflect.Constructor;

public class UtilInstance {

    public static <T> T newInstance(Class<T> cls) throws Exception {
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
