/*
 * Maps an algorithm type string to the shared instance of its colour algorithm and returns null
 * for any unrecognised type.
 */
package com.tuya.smart.centralcontrol

import java.io.Serializable

class AlgorithmFactory : Serializable {
    companion object {
        fun getAlgorithmByType(type: String): ColorAlgorithm? {
            return when (type) {
                "dj_v1_hsv_alg" -> HsvV1Algorithm.instance
                "dj_v2_color_alg" -> HsvV2Algorithm.instance
                else -> null
            }
        }
    }
}
