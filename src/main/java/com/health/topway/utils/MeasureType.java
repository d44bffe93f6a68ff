/*
 * Names each kind of measurement a result can belong to.
 */
package com.health.topway.utils;

/**
 * 测量结果，测量的哪一项
 */

public enum MeasureType {
    BLOOD_PRESSURE, BLOOD_OXYGEN, TEMPERATURE, BLOOD_SUGAR, URIC_ACID, CHOLESTEROL, BODY_FAT, ECG, BLOOD_LIPIDS
}
