// Stand-in for the Tuya Home SDK's SchemaBean (closed cloud SDK, not served): one dp of a product schema; property is its JSON range/type text.
package com.tuya.smart.android.device.bean;

public class SchemaBean {
    public String id;
    public String code;
    public String type;
    public String mode;
    public String property;
}
