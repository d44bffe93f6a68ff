/*
 * A colour codec named by a product function's strategy (AlgorithmFactory picks it): it turns a
 * colour into the dps of a function and a reported dp value back into standard-code values.
 */
package com.tuya.smart.centralcontrol

import com.tuya.smart.sdk.bean.ProductStandardConfig

abstract class ColorAlgorithm {
    abstract fun buildFunctionMap(config: ProductStandardConfig.FunctionSchemaBean, targetValue: Any): Map<String, Any>

    abstract fun buildStatusMap(config: ProductStandardConfig.StatusSchemaBean, dpId: Int, dpValue: String): Map<String, Any>
}
