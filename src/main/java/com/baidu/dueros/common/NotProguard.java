/*
 * Marks classes whose names and fields must survive shrinking, because Gson or JavaScript reaches them by name.
 */
package com.baidu.dueros.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface NotProguard {
}
