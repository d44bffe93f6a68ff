/*
 * Told by SimpleFamilyIdLogic when the current family changes to another id.
 */
package com.tuya.smart.homepage.simple

interface OnFamilyChange {
    fun onFamilyChange(familyId: Long)
}
