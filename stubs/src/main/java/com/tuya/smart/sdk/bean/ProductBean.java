// Stand-in for the Tuya Home SDK's ProductBean (closed cloud SDK, not served): a product's dp schema, by dp id and by dp code.
package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.SchemaBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProductBean {
    public String id;
    public String category;
    public boolean sigMesh;
    private final SchemaInfo schemaInfo = new SchemaInfo();

    public static class SchemaInfo {
        private final Map<String, SchemaBean> schemaMap = new LinkedHashMap<>();
        private final Map<String, SchemaBean> dpCodeSchemaMap = new LinkedHashMap<>();

        /** By dp id ("22"). */
        public Map<String, SchemaBean> getSchemaMap() {
            return schemaMap;
        }

        /** By dp code ("bright_value_v2"). */
        public Map<String, SchemaBean> getDpCodeSchemaMap() {
            return dpCodeSchemaMap;
        }
    }

    public SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public void addSchema(SchemaBean schema) {
        schemaInfo.schemaMap.put(schema.id, schema);
        schemaInfo.dpCodeSchemaMap.put(schema.code, schema);
    }

    public boolean hasSigMesh() {
        return sigMesh;
    }

    public String getCategory() {
        return category;
    }
}
