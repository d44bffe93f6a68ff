/*
 * Sets HTTP byte-range headers, either through the a method with -1 as the second value or as a
 * literal RANGE header.
 */
package unnamed;

import rxhttp.wrapper.param.IHeaders;
import rxhttp.wrapper.param.Param;

public final class HeaderRangeExtensions {
    public static Param setRangeFrom(IHeaders iHeaders, long offset) {
        return iHeaders.setRangeHeader(offset, -1L);
    }

    /**
     * For example, offset 100 and length 199 give "bytes=100-199", while offset 100 and length 50
     * give "bytes=100-".
     */
    public static Param setRange(IHeaders iHeaders, long offset, long length) {
        String str = "bytes=" + offset + '-';
        // an end before the start leaves the range open-ended
        long j = -1;
        if (length >= offset) {
            j = length;
        }
        if (j >= 0) {
            str = str + length;
        }
        return iHeaders.addHeader("RANGE", str);
    }
}
