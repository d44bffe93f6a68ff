/*
 * Marks an AsyViewLayout class (inherited by its subclasses) and says which overlays it shows:
 * upload for the loading overlay, refresh for the tap-to-reload error overlay.
 */
package com.yh.superhelperx.view.asy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AsyView {
    boolean upload() default true;

    boolean refresh() default true;
}
