/*
 * Named settings handed to the SDK (timeouts, counts, log levels, paths), all as text.
 */
package cn.com.broadlink.base;

import java.util.HashMap;

public class BLConfigParam extends HashMap<String, String> {

    public String get(String key) {
        return super.get(key);
    }

}
