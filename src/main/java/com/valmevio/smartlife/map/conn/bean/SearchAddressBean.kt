/*
 * Mutable search result holding a LatLng, address, name and distance.
 */
package com.valmevio.smartlife.map.conn.bean

import com.baidu.mapapi.model.LatLng

class SearchAddressBean {
     var location: LatLng? = null
     var address: String? = ""
     var name: String? = ""
     var distance: Int? = 0
}
