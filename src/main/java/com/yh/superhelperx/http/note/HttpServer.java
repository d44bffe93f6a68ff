/*
 * The server base address (scheme, host, port) of a request class; inherited, so it is usually
 * put on the app's request base classes.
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
public @interface HttpServer {
    String value();
}
