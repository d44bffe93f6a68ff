/*
 * The watch protocol parser the map and track screens rest on: where each field lands (the time 8
 * hours on, across midnight; base stations and access points joined; the CDMA variant) and that a
 * report it can't read comes back inactive.
 */
package com.valmevio.smartlife.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivinex.smartlife.map.conn.bean.SanJiDeviceInfo;
import com.valmevio.smartlife.map.utils.SanJiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SanJiUtilsTest {

    @Test
    public void aNetworkReportJoinsItsStationsAndAccessPointsAndItsTimeRollsPastMidnight() {
        // 20:15:30 on 13 April is 04:15:30 on the 14th; three base stations, two access points.
        SanJiDeviceInfo info = SanJiUtils.INSTANCE.parseDeviceData("[3G*1234567890*0100*UD_LTE,130424,201530,V,0.0,N,0.0,E,0.00,0.0,0.0,0,100,45,0,0,00000010,"
                + "3,1,460,0,9360,4082,131,9360,4083,120,9361,4090,110,2,ap1,aa:aa,-50,ap2,bb:bb,-70]");
        assertTrue(info.getActive());
        assertEquals("1234567890", info.getDeviceName());
        assertEquals("04月14日 04:15:30 |", info.getMac());
        assertEquals("2024-04-14 04:15:30", info.getModel());
        assertFalse(info.getConnected());
        assertEquals("45", info.getPassword());
        assertEquals("460,0,9360,4082,131", info.getSsid());
        assertEquals("460,0,9360,4083,120|460,0,9361,4090,110", info.getBssid());
        assertEquals("aa:aa|bb:bb", info.getDescription());
        assertTrue(info.getBound());
        // Not a fix: the position stays the default until looked up.
        assertEquals(39.5427, info.getLatitude(), 0);
    }

    @Test
    public void aCdmaReportKeepsOnlyItsOwnStationAndAGpsReportItsFix() {
        SanJiDeviceInfo info = SanJiUtils.INSTANCE.parseDeviceData("[3G*1234567890*0100*UD_CDMA,140424,023015,A,113.8626083,E,22.570733,N,0.00,0.0,0.0,6,100,80,0,0,00000010,"
                + "1,1,460,3,13824,3,-70,0]");
        assertTrue(info.getActive());
        assertEquals(Integer.valueOf(1), info.getErrorCode());
        assertEquals("13824,3,-70,,,100", info.getSsid());
        assertEquals("", info.getBssid());
        assertTrue(info.getConnected());
        // The pairs are read by their letters, in either order.
        assertEquals(22.570733, info.getLatitude(), 0);
        assertEquals(113.8626083, info.getLongitude(), 0);
        assertFalse(info.getBound());
    }

    @Test
    public void whatIsNoPositionReportOrIsCutShortIsInactive() {
        assertFalse(SanJiUtils.INSTANCE.parseDeviceData("[3G*1234567890*0002*LK]").getActive());
        assertFalse(SanJiUtils.INSTANCE.parseDeviceData("[3G*1234567890*0030*UD_LTE,140424,023015,A,22.570733,N]").getActive());
        assertFalse(SanJiUtils.INSTANCE.parseDeviceData("").getActive());
    }
}
