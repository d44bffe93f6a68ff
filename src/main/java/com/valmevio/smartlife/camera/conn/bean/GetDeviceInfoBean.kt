/*
 * Holds a device-info result as a tree of immutable data classes. An envelope carries a status
 * code, a message and one Data record, and Data nests the device's Model (with its Brand and
 * ModelType) and its Room. Every property is nullable, so any field may be absent and readers must
 * check for null at each level. No logic runs here, and values are compared and copied by value
 * through the data-class members.
 */
package com.valmevio.smartlife.camera.conn.bean

/**
 * Every constructor parameter is a property, so equals, hashCode, toString, copy and componentN
 * follow this declaration order. Reordering parameters changes positional destructuring and
 * positional constructor calls.
 */
data class GetDeviceInfoBean(
    val code: Int?,
    val data: Data?,
    val message: String?
) {
    /**
     * Fields typed Any? carry whatever value they are given without a declared type, so reading
     * them needs a cast or check. The nested model and room may each be null independently.
     */
    data class Data(
        val bindTime: Any?,
        val createTime: String?,
        val deleteFlag: Int?,
        val hardVersion: Any?,
        val id: Int?,
        val isShare: Any?,
        val model: Model?,
        val modelId: Int?,
        val name: String?,
        val oftenFlag: String?,
        val ooState: String?,
        val owner: Any?,
        val redisTemplate: Any?,
        val remark: Any?,
        val room: Room?,
        val sn: String?,
        val softVersion: String?,
        val state: Int?,
        val subDeviceNum: Any?,
        val updateTime: String?,
        val verifyCode: String?
    ) {
        /**
         * Model has its own id, sn, name, state and timestamps, separate from the device fields of
         * the same names in Data.
         */
        data class Model(
            val brand: Brand?,
            val brandId: Int?,
            val createTime: String?,
            val deleteFlag: Int?,
            val deviceSkill: Any?,
            val deviceSkillId: String?,
            val icon: String?,
            val iconGuide: String?,
            val iconGuideUrl: String?,
            val iconUrl: String?,
            val id: Int?,
            val message: String?,
            val modelType: ModelType?,
            val name: String?,
            val offlineIcon: Any?,
            val offlineIconUrl: String?,
            val onlineIcon: Any?,
            val onlineIconUrl: String?,
            val pageRes: String?,
            val remark: Any?,
            val sceneDeviceType: String?,
            val sn: String?,
            val state: Int?,
            val type: Int?,
            val typeId: Int?,
            val updateTime: String?
        ) {
            /**
             * Brand is reachable here and through brandId, and nothing in the code ties the two
             * together, so they may disagree.
             */
            data class Brand(
                val createTime: String?,
                val deleteFlag: Int?,
                val id: Int?,
                val name: String?,
                val remark: Any?,
                val sn: String?,
                val state: Int?,
                val updateTime: String?
            )

            /**
             * The model field here is Any?, not a Model, so it is not a typed back-reference to
             * the enclosing class.
             */
            data class ModelType(
                val createTime: String?,
                val deleteFlag: Int?,
                val id: Int?,
                val model: Any?,
                val name: String?,
                val remark: Any?,
                val sn: String?,
                val updateTime: String?,
                val warning: Any?
            )
        }

        /**
         * homeId is Any? while userId is Int?, so only userId can be read as a number without a
         * check.
         */
        data class Room(
            val createTime: String?,
            val deleteFlag: Int?,
            val homeId: Any?,
            val id: Int?,
            val name: String?,
            val remark: Any?,
            val updateTime: String?,
            val userId: Int?
        )
    }
}
