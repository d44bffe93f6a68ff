// Part of the EZVIZ SDK stand-in (the real SDK is a vendor AAR with native code): the start's `ezviz` script lines.
package com.videogo.openapi;

import com.videogo.openapi.bean.EZDeviceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The EZVIZ cloud's and devices' side, as the start's script gives it:
 *   ezviz <serial> <status...>             a camera on the account, a card partition per status (0 good, 1 faulty, 2 unformatted, 3 formatting)
 *   ezviz set <serial> <key>=<value>...    the camera's online=true|false, code=<verify code> (video encrypted), talk=, ptz=
 *   ezviz record <serial> <yyyy-MM-dd|today>T<HH:mm> <seconds> [count]   recordings on its card, a minute apart
 *   ezviz ap <serial> <verifyCode> [hotspot prefix, EZVIZ_]      a device near the phone waiting in access-point mode
 *   ezviz other <serial> online|offline    a device on another account
 */
public class EZCloudScript {
    public static void run(String[] words) throws ParseException {
        switch (words[1]) {
            case "set": {
                EZDeviceInfo info = EZOpenSDK.device(words[2]);
                if (info == null) {
                    throw new IllegalArgumentException("no EZVIZ camera " + words[2] + " on the account");
                }
                for (String setting : Arrays.copyOfRange(words, 3, words.length)) {
                    String[] pair = setting.split("=", 2);
                    switch (pair[0]) {
                        case "online":
                            info.online = Boolean.parseBoolean(pair[1]);
                            break;
                        case "code":
                            info.verifyCode = pair[1].isEmpty() ? null : pair[1];
                            break;
                        case "talk":
                            info.supportTalk = Boolean.parseBoolean(pair[1]);
                            break;
                        case "ptz":
                            info.supportPtz = Boolean.parseBoolean(pair[1]);
                            break;
                        default:
                            throw new IllegalArgumentException("unknown camera setting " + setting);
                    }
                }
                return;
            }
            case "record": {
                Calendar start = Calendar.getInstance();
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                start.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse(words[3].replace("today", today)));
                EZOpenSDK.putRecords(words[2], start, Integer.parseInt(words[4]), words.length > 5 ? Integer.parseInt(words[5]) : 1);
                return;
            }
            case "ap":
                EZOpenSDK.putApDevice(words[2], words[3], words.length > 4 ? words[4] : "EZVIZ_");
                return;
            case "other":
                EZOpenSDK.putOtherAccountDevice(words[2], "online".equals(words[3]));
                return;
            default: {
                int[] statuses = new int[words.length - 2];
                for (int i = 0; i < statuses.length; i++) {
                    statuses[i] = Integer.parseInt(words[i + 2]);
                }
                EZOpenSDK.putDevice(words[1], statuses);
            }
        }
    }
}
