// Stand-in for the Tuya Home SDK's ProductStandardConfig (closed cloud SDK, not served): a product's standard functions and statuses with their dp relations.
package com.tuya.smart.sdk.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductStandardConfig {
    public String productId;
    public List<FunctionSchemaBean> functionSchemaList = new ArrayList<>();
    public List<StatusSchemaBean> statusSchemaList = new ArrayList<>();

    /** A standard function (what can be set): its code, the dps it drives and how values map. */
    public static class FunctionSchemaBean {
        public String standardCode;
        public String strategyName;
        public String strategyValue;
        public HashMap<String, Object> relationDpIdMaps = new HashMap<>();
    }

    /** A standard status (what is reported), keyed by the dp code it is read from. */
    public static class StatusSchemaBean {
        public String dpCode;
        public String standardCode;
        public String strategyName;
        public String strategyValue;
        public HashMap<String, Object> relationDpIdMaps = new HashMap<>();
    }
}
