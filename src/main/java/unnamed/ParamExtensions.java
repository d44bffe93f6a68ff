/*
 * Adds map entries or a single value to an IParam request through its add and tag methods.
 */
package unnamed;

import java.util.Map;

import rxhttp.wrapper.param.IParam;
import rxhttp.wrapper.param.Param;

public final class ParamExtensions {
    public static Param addAll(IParam iParam, Map<String, ?> map) {
        // Entries whose value is null are skipped, but the map itself must not be null.
        for (Map.Entry entry : map.entrySet()) {
            if (entry.getValue() != null) {
                iParam.add((String) entry.getKey(), entry.getValue());
            }
        }
        return (Param) iParam;
    }

    public static Param addValue(IParam iParam, Object obj) {
        return iParam.tag(Object.class, obj);
    }
}
