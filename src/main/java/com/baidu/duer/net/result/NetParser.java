/*
 * Turns a response body into the object a request answers with: target is the payload's class,
 * frameCls the envelope it comes in (see libopenapi's BaseParser).
 */
package com.baidu.duer.net.result;

public abstract class NetParser {
    public Class target;
    public Class frameCls;

    public NetParser(Class target, Class frameCls) {
        this.target = target;
        this.frameCls = frameCls;
    }

    public abstract Object parse(String body);
}
