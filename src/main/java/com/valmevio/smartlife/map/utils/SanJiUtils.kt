/*
 * Turns one bracketed device report into a SanJiDeviceInfo by splitting it into positional fields
 * and reading each field at a fixed index. Field 0 is split on "*", and its fourth part decides
 * whether anything else is parsed. Any failure along the way, such as a short list, a bad number
 * or a failed cast, is caught, and the object comes back inactive with whatever was set before the
 * failure.
 */
package com.valmevio.smartlife.map.utils

import com.valmevio.smartlife.utils.ConventionalUtils
import com.mivinex.smartlife.map.conn.bean.SanJiDeviceInfo
import com.yh.superhelperx.util.UtilLog

object SanJiUtils {

    private val TAG = SanJiUtils::class.java.simpleName

    /**
     * Always returns a new object, never null; setActive(true) is called only for a recognised
     * type in field 0.
     */
    fun parseDeviceData(deviceData: String): SanJiDeviceInfo {
        val deviceInfo = SanJiDeviceInfo()
        try {
            val data = ConventionalUtils.stringToList(deviceData.replace("[", "").replace("]", ""))
            val s = ConventionalUtils.splitString(data[0], "*")
            // These are plain substring tests, so "AL_WCDMA" matches both "AL" and "CDMA"; any
            // other value skips all parsing.
            val active = s[3].contains("UD") || s[3].contains("AL") || s[3].contains("CDMA") || s[3].contains("LTE")
            if (active) {
                deviceInfo.active = true
                deviceInfo.deviceName = s[1]
                if (s[3] == "UD_CDMA" || s[3] == "AL_WCDMA")
                    deviceInfo.errorCode = 1
                else deviceInfo.errorCode = 0
                // Adds 8 to the two-digit hour and pads it again, so "023015" becomes 10 and
                // "103015", and "000000" becomes "080000". The result is appended to the ddMMyy
                // date in field 1.
                var timeStr = (data[2] as String).substring(0, 2)
                var hour = timeStr.toInt() + 8
                UtilLog.log(TAG, "hourInt = $hour")
                val hourString = if (hour > 9) hour.toString() else "0$hour"
                timeStr = hourString + (data[2] as String).substring(2)
                val locTime = ConventionalUtils.parseTime(data[1] as String + timeStr, "ddMMyyHHmmss")
                val locDate = ConventionalUtils.formatTime(locTime, "MM月dd日 HH:mm:ss |")
                val locTrackDate = ConventionalUtils.formatTime(locTime, "yyyy-MM-dd HH:mm:ss")
                UtilLog.log(TAG, "hourString = $hourString ,timeString = $timeStr ,locTime = $locTime ,locDate = $locDate ,locTrackDate = $locTrackDate")
                // The same time is stored three ways: display text through setMac, track text
                // through setModel, and a timestamp parsed again from the track text.
                deviceInfo.mac = locDate
                deviceInfo.model = locTrackDate
                deviceInfo.timestamp = ConventionalUtils.parseTime(locTrackDate, "yyyy-MM-dd HH:mm:ss")
                if (data[3] == "V")
                    deviceInfo.connected = false
                else if (data[3] == "A") {
                    deviceInfo.connected = true
                    // Pairs 4/5 and 6/7 are each a value followed by its letter; "N" fills
                    // latitude and "E" fills longitude, so the order of the pairs does not matter.
                    if (data[5] == "N")
                        deviceInfo.latitude = java.lang.Double.parseDouble(data[4] as String)
                    else if (data[5] == "E")
                        deviceInfo.longitude = java.lang.Double.parseDouble(data[4] as String)
                    if (data[7] == "N")
                        deviceInfo.latitude = java.lang.Double.parseDouble(data[6] as String)
                    else if (data[7] == "E")
                        deviceInfo.longitude = java.lang.Double.parseDouble(data[6] as String)
                }
                deviceInfo.speed = java.lang.Double.parseDouble(data[8] as String)
                deviceInfo.accuracy = java.lang.Double.parseDouble(data[9] as String)
                deviceInfo.password = data[13] as String

                val countryCode = data[19] as String
                val operatorId = data[20] as String
                val operatorName = data[21] as String
                val csq = data[22] as String
                val signal = data[23] as String

                if (deviceInfo.errorCode == 0) {
                    deviceInfo.ssid = "$countryCode,$operatorId,$operatorName,$csq,$signal"
                    // Field 17 counts entries, and only those after the first are read; a count of
                    // 3 reads fields 24–26 and 27–29. Entries with an empty part are skipped.
                    val connInfoNum = Integer.parseInt(data[17] as String)
                    if (connInfoNum > 1) {
                        // further entries start at field 24, three fields each
                        for (i2 in 0 until connInfoNum - 1) {
                            val bssid = data[24 + i2 * 3] as String
                            val rssi = data[24 + i2 * 3 + 1] as String
                            var rssiNegative = data[24 + i2 * 3 + 2] as String
                            if (bssid.isNullOrEmpty() || rssi.isNullOrEmpty() || rssiNegative.isNullOrEmpty())
                                continue
                            if (i2 == 0)
                                deviceInfo.bssid = "$countryCode,$operatorId,$bssid,$rssi,$rssiNegative"
                            else deviceInfo.bssid = deviceInfo.bssid + "|" + countryCode + "," + operatorId + "," + bssid + "," + rssi + "," + rssiNegative
                        }
                    }
                } else deviceInfo.ssid = "$operatorName,$csq,$signal,,,100"

                // the count follows the entry list; its values are every third field from two past it
                val alarmNum = Integer.parseInt(data[17] as String)
                // With a count of 3 in field 17, the alarm count is at 21 + 9 = 30, and its values
                // are at 32, 35 and so on.
                val alarmCount = 21 + alarmNum * 3
                val alarmCountNum = Integer.parseInt(data[alarmCount] as String)
                for (a1 in 0 until alarmCountNum) {
                    val alarm = data[alarmCount + 2 + a1 * 3] as String
                    if (!alarm.isNullOrEmpty())
                        if (deviceInfo.description.isNullOrEmpty()) deviceInfo.description = alarm
                        else deviceInfo.description = deviceInfo.description + "|" + alarm
                }

                val alarmSum = ConventionalUtils.splitString(deviceInfo.description, "|").size
                // Bound is true only when more than one alarm was joined with "|".
                deviceInfo.bound = alarmSum > 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            deviceInfo.active = false
        }
        return deviceInfo
    }

}
