// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a response parser; RxHttp gets as<name>(Class) for it, and as<name><Wrapper>(Class) for each wrapper. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Parser {
    String name();

    Class<?>[] wrappers() default {};
}
