// Stand-in for Baidu SAPI's stoken result (sign-in SDK, not served): the stoken of each product (tpl) asked for.
package com.baidu.sapi2.result;

import java.util.HashMap;
import java.util.Map;

public class GetTplStokenResult {
    public Map<String, String> tplStokenMap = new HashMap<>();
    public String failureType;
    public int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
