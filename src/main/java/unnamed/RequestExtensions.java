/*
 * Returns whatever string the request's getUrl method yields, unchanged.
 */
package unnamed;

import rxhttp.wrapper.param.IRequest;

public final class RequestExtensions {
    public static String getRequestUrl(IRequest iRequest) {
        return iRequest.getUrl();
    }
}
