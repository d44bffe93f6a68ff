/*
 * Checks the colour strategies that DpValueConverter picks by a schema's strategyName.
 * dj_v2_color_alg turns an HSV JSON into twelve hex digits, four per component, under the DP id
 * the code maps to, and decodes them back. A status for an unmapped DP id yields an empty map, and
 * a hue over 360 is rejected. The v1 algorithm puts an RGB hex in front of its HSV hex, and the
 * "direct" strategy has no algorithm, so its value passes through unchanged.
 */
package com.tuya.smart.centralcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.tuya.smart.sdk.bean.ProductStandardConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/** The light's colour codecs, as DpValueConverter picks them by strategy name. */
@RunWith(RobolectricTestRunner.class)
public class ColourCodecTest {
    /**
     * A function schema that maps colour_data_v2 to DP 24 under the given strategy.
     */
    private static ProductStandardConfig.FunctionSchemaBean function(String strategy) {
        ProductStandardConfig.FunctionSchemaBean f = new ProductStandardConfig.FunctionSchemaBean();
        f.standardCode = "colour_data_v2";
        f.strategyName = strategy;
        f.strategyValue = "{\"colour_data_v2\":\"$\"}";
        f.relationDpIdMaps.put("colour_data_v2", 24);
        return f;
    }

    @Test
    public void v2EncodesFourHexDigitsPerComponentAndDecodesThemBack() {
        Map<String, Object> dps = new DpValueConverter().convertFunction(function("dj_v2_color_alg"), "{\"h\":120,\"s\":1000,\"v\":1000}");
        // h 120 is 0078, s 1000 is 03e8 and v 1000 is 03e8, concatenated; the map key is the DP id
        // as a string.
        assertEquals(Collections.singletonMap("24", "007803e803e8"), dps);
        ProductStandardConfig.StatusSchemaBean status = new ProductStandardConfig.StatusSchemaBean();
        status.dpCode = "colour_data_v2";
        status.strategyName = "dj_v2_color_alg";
        status.strategyValue = "{\"colour_data_v2\":\"$\"}";
        status.relationDpIdMaps.put("colour_data_v2", 24);
        assertEquals("{\"h\":120,\"s\":1000,\"v\":1000}", new DpValueConverter().convertStatus(status, 24, "007803e803e8").get("colour_data_v2"));
        // DP 25 is not in relationDpIdMaps, so nothing is decoded.
        assertEquals(Collections.emptyMap(), new DpValueConverter().convertStatus(status, 25, "007803e803e8"));
        // Hue 361 lies outside 0..360.
        assertThrows(IllegalArgumentException.class, () -> HsvV2Algorithm.getInstance().buildFunctionMap(function("dj_v2_color_alg"), "{\"h\":361,\"s\":0,\"v\":0}"));
    }

    @Test
    public void v1WritesRgbThenHueSaturationValueAndOtherStrategiesPassTheValue() {
        String encoded = HsvV1Algorithm.getInstance().encodeColor(200, 128, 10);
        // After the RGB hex, hue 200 takes four digits (00c8), while saturation 128 (80) and value
        // 10 (0a) take two each.
        assertEquals(ColorConverter.Companion.toHexRgb(200, 128, 10) + "00c8800a", encoded);
        // The result, hue 0 at full saturation and value, is pure red, the colour of the ff0000
        // prefix.
        assertEquals("{\"h\":0,\"s\":255,\"v\":255}", HsvV1Algorithm.getInstance().decodeColor("ff00000168ffff"));
        // toHexRgb takes hue, saturation and value, so (0, 255, 255) is red, ff0000.
        assertEquals("ff0000", ColorConverter.Companion.toHexRgb(0, 255, 255));
        assertEquals(10, NumberUtils.Companion.parseHexByte("0a"));
        // A three-digit input gives 0 instead of an exception.
        assertEquals(0, NumberUtils.Companion.parseHexByte("abc"));
        assertNull(AlgorithmFactory.Companion.getAlgorithmByType("direct"));
        // With no algorithm for "direct", 500 goes out unchanged as an Integer under DP "22".
        assertEquals(Collections.singletonMap("22", 500), new DpValueConverter().convertFunction(bright(), 500));
    }

    private static ProductStandardConfig.FunctionSchemaBean bright() {
        ProductStandardConfig.FunctionSchemaBean f = new ProductStandardConfig.FunctionSchemaBean();
        f.standardCode = "bright_value_v2";
        f.strategyName = "direct";
        f.relationDpIdMaps.put("bright_value_v2", 22);
        return f;
    }
}
