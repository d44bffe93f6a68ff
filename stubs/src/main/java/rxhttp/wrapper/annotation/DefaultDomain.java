// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the static String field whose value prefixes every relative request URL. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface DefaultDomain {
}
