/*
 * The debug server base address of a request class, declared beside HttpServer; requests are sent
 * to HttpServer's address.
 */
package com.yh.superhelperx.http.note;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpDebugServer {
    String value();
}
