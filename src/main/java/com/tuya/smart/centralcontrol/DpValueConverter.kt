/*
 * Converts between standard-code values and device dps for one product function or status. A
 * colour strategy (strategyName known to AlgorithmFactory) encodes through its ColorAlgorithm;
 * any other strategy passes the value straight to each related dp.
 */
package com.tuya.smart.centralcontrol

import com.tuya.smart.sdk.bean.ProductStandardConfig

class DpValueConverter {
    /** The dps ({"<dp id>": value}) that carry value for this function. */
    fun convertFunction(config: ProductStandardConfig.FunctionSchemaBean, value: Any): Map<String, Any> {
        val algorithm = config.strategyName?.let { AlgorithmFactory.getAlgorithmByType(it) }
        if (algorithm != null) return algorithm.buildFunctionMap(config, value)
        val dps = hashMapOf<String, Any>()
        config.relationDpIdMaps?.values?.forEach { dps[it.toString()] = value }
        return dps
    }

    /** The standard-code values a reported dp value means. */
    fun convertStatus(config: ProductStandardConfig.StatusSchemaBean, dpId: Int, value: String): Map<String, Any> {
        val algorithm = config.strategyName?.let { AlgorithmFactory.getAlgorithmByType(it) }
        if (algorithm != null) return algorithm.buildStatusMap(config, dpId, value)
        return hashMapOf((config.standardCode ?: config.dpCode) to value)
    }
}
