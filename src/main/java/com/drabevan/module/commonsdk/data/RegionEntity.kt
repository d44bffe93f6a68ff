package com.drabevan.module.commonsdk.data

/**
 * desc:调用者可自定义区域信息
 */
class RegionEntity {

    //省级:编码
    var code: String? = null

    //省级:名称
    var name: String? = null

    //地市:编码
    var parentCode: String? = null

    //地市:名称
    var parentName: String? = null

    //县级:编码
    var cityCode: String? = null

    //县级:名称
    var cityName: String? = null

    //地/区名称:编码
    var districtCode: String? = null

    //地/区级:名称
    var districtName: String? = null

    //乡镇:编码
    var streetCode: String? = null

    //乡镇:名称
    var streetName: String? = null

}
