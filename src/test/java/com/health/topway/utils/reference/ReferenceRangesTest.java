/*
 * The grading rules the measuring screen rests on: each metric's band edges (which side of an edge
 * a reading falls), the tables picked by meal, sex, age, height and weight, the ranges printed
 * beside them, and no grade for no reading.
 */
package com.health.topway.utils.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.health.topway.beans.PressureResult;
import com.health.topway.beans.ScaleMeasureResult;
import com.health.topway.beans.UserInfo;

import org.junit.Test;

public class ReferenceRangesTest {

    /**
     * Only sex and age are set; every other UserInfo field keeps its default.
     */
    static UserInfo user(int sex, int age) {
        UserInfo user = new UserInfo();
        user.setSex(sex);
        user.setAge(age);
        return user;
    }

    @Test
    public void temperatureEdgesBelongToTheLowerBand() {
        // Both 36 and 37 grade 1, so the normal band includes both of its edges; 37.1 already
        // grades 2, 41 still grades 4 and 41.1 grades 5.
        assertEquals(0, ReferenceRanges.classifyTemperature(35.9f));
        assertEquals(1, ReferenceRanges.classifyTemperature(36f));
        assertEquals(1, ReferenceRanges.classifyTemperature(37f));
        assertEquals(2, ReferenceRanges.classifyTemperature(37.1f));
        assertEquals(4, ReferenceRanges.classifyTemperature(41f));
        assertEquals(5, ReferenceRanges.classifyTemperature(41.1f));
    }

    @Test
    public void sugarIsGradedByTheFastingOrTheRandomTable() {
        // The second argument picks the table: with 1, 6.1 is normal, 6.5 grades 2 and 7.0 grades
        // 3; with 0, 7.8 stays normal, 7.9 grades 2, 11.1 grades 3 and 3.8 grades 0.
        assertEquals(1, ReferenceRanges.toBsReference(6.1f, 1).getBs());
        assertEquals(2, ReferenceRanges.toBsReference(6.5f, 1).getBs());
        assertEquals(3, ReferenceRanges.toBsReference(7.0f, 1).getBs());
        assertEquals(1, ReferenceRanges.toBsReference(7.8f, 0).getBs());
        assertEquals(2, ReferenceRanges.toBsReference(7.9f, 0).getBs());
        assertEquals(3, ReferenceRanges.toBsReference(11.1f, 0).getBs());
        assertEquals(0, ReferenceRanges.toBsReference(3.8f, 0).getBs());
    }

    @Test
    public void pressureAndPulseBandsStartAtTheirEdges() {
        // The reading's values arrive as strings and grade 2, 3 and 2; because 119 grades 1, the
        // value 120 starts its band.
        PressureResult reading = new PressureResult(null, "", "120", "90", "101");
        PressureReference grade = ReferenceRanges.toPressureReference(reading);
        assertEquals(2, grade.getSys());
        assertEquals(3, grade.getDia());
        assertEquals(2, grade.getPul());
        assertEquals(1, ReferenceRanges.classifySystolicPressure(119f));
        assertEquals(0, ReferenceRanges.classifySystolicPressure(89f));
        assertEquals(5, ReferenceRanges.classifySystolicPressure(180f));
        assertEquals(0, ReferenceRanges.classifyDiastolicPressure(59f));
        // Pulse 60 and pulse 100 are both normal, the two edges of the band.
        assertEquals(1, ReferenceRanges.classifyPulse(60f));
        assertEquals(1, ReferenceRanges.classifyPulse(100f));
    }

    @Test
    public void uricAcidDependsOnAgeAndSex() {
        // For sex 0, 331 is already high under 18, while at 18 the limit is 420 and 421 is high;
        // for sex 1 at age 40, 361 is high and 140 is normal.
        assertEquals(2, ReferenceRanges.toUaReference(user(0, 17), 331).getUa());
        assertEquals(1, ReferenceRanges.toUaReference(user(0, 18), 420).getUa());
        assertEquals(2, ReferenceRanges.toUaReference(user(0, 18), 421).getUa());
        assertEquals(0, ReferenceRanges.toUaReference(user(0, 40), 199).getUa());
        assertEquals(2, ReferenceRanges.toUaReference(user(1, 40), 361).getUa());
        assertEquals(1, ReferenceRanges.toUaReference(user(1, 40), 140).getUa());
    }

    @Test
    public void cholesterolAndLipidEdges() {
        // toCholReference and classifyTotalCholesterol grade on different scales: the first gives
        // 5.2 a grade of 2, while the second gives 5.16 a grade of 0 and 5.17 a grade of 1.
        assertEquals(1, ReferenceRanges.toCholReference(2.9f).getChol());
        assertEquals(2, ReferenceRanges.toCholReference(5.2f).getChol());
        assertEquals(0, ReferenceRanges.classifyTotalCholesterol(5.16f));
        assertEquals(1, ReferenceRanges.classifyTotalCholesterol(5.17f));
        // HDL of 1.02 grades 0, 1.04 grades 1 and 1.57 grades 2, so a higher value gets a higher
        // grade.
        assertEquals(0, ReferenceRanges.classifyHdl(1.02f));
        assertEquals(1, ReferenceRanges.classifyHdl(1.04f));
        assertEquals(2, ReferenceRanges.classifyHdl(1.57f));
        assertEquals(1, ReferenceRanges.classifyTriglyceride(1.7f));
        assertEquals(0, ReferenceRanges.classifyLdl(3.35f));
        // A ratio of 0 grades 0 rather than failing.
        assertEquals(0, ReferenceRanges.classifyCholHdlRatio(0f));
        assertEquals(2, ReferenceRanges.classifyCholHdlRatio(4f));
    }

    @Test
    public void bodyCompositionTablesBySexAgeHeightAndWeight() {
        // The same first two arguments grade 1 at 39 and 0 at 40, so the third argument switches
        // the table between those two values.
        assertEquals(1, ReferenceRanges.classifyBodyFat(0, 10f, 39f));
        assertEquals(0, ReferenceRanges.classifyBodyFat(0, 10f, 40f));
        assertEquals(2, ReferenceRanges.classifyBodyFat(1, 36f, 60f));
        assertEquals("11%~22%", ReferenceRanges.getBodyFatRange(0, 45f));
        assertEquals(2, ReferenceRanges.classifyWaterRate(1, 60.1f));
        assertEquals(1, ReferenceRanges.classifyWaterRate(0, 65f));
        // Visceral fat of 9.5 grades 0, 9.7 and 10 grade 1, and 15 grades 2.
        assertEquals(0, ReferenceRanges.classifyVisceralFat(9.5f));
        assertEquals(1, ReferenceRanges.classifyVisceralFat(9.7f));
        assertEquals(1, ReferenceRanges.classifyVisceralFat(10f));
        assertEquals(2, ReferenceRanges.classifyVisceralFat(15f));
        // Muscle is graded by sex and height; for example, sex 0 at 170 with 49.4 grades 1.
        assertEquals(0, ReferenceRanges.classifyMuscleVolume(0, 165f, 43.9f));
        assertEquals(1, ReferenceRanges.classifyMuscleVolume(0, 170f, 49.4f));
        assertEquals(2, ReferenceRanges.classifyMuscleVolume(1, 155f, 37.6f));
        // Bone volume takes the value, the sex and a third number, and the range string for sex 0
        // at 59 is 2.1~2.9.
        assertEquals(2, ReferenceRanges.classifyBoneVolume(3.4f, 0, 70f));
        assertEquals(1, ReferenceRanges.classifyBoneVolume(2.5f, 0, 70f));
        assertEquals("2.1~2.9", ReferenceRanges.getBoneVolumeRange(0, 59f));
        // 1705, the top of "1395~1705" for sex 0 at 25, still grades 1, while 1706 grades 2.
        assertEquals(1, ReferenceRanges.classifyBmr(1705, 0, 25));
        assertEquals(2, ReferenceRanges.classifyBmr(1706, 0, 25));
        assertEquals(0, ReferenceRanges.classifyBmr(1052, 1, 35));
        assertEquals("1395~1705", ReferenceRanges.getBmrRange(0, 25));
        // A protein value of 20 is the last normal one, and 20.1 grades 2.
        assertEquals(1, ReferenceRanges.classifyProtein(20f));
        assertEquals(2, ReferenceRanges.classifyProtein(20.1f));
    }

    @Test
    public void weightIsGradedByBmi() {
        ScaleMeasureResult reading = new ScaleMeasureResult();
        // A BMI of 24 grades 2 for both weight and BMI, so weight is graded through the BMI rather
        // than the kilograms; a BMI of 18.5 is normal and 28 grades 3.
        reading.setBmi(24f);
        reading.setWeight(80f);
        ScaleReference grade = ReferenceRanges.toScaleReference(user(0, 30), reading);
        assertEquals(2, grade.getWeight());
        assertEquals(2, grade.getBmi());
        assertEquals(1, ReferenceRanges.classifyBmi(18.5f));
        assertEquals(3, ReferenceRanges.classifyBmi(28f));
    }

    @Test
    public void noReadingHasNoGrade() {
        // A null reading, or a null user for uric acid, yields null instead of a grade.
        assertNull(ReferenceRanges.toBoReference(null));
        assertNull(ReferenceRanges.toPressureReference(null));
        assertNull(ReferenceRanges.toBloodLipidsReference(null));
        assertNull(ReferenceRanges.toScaleReference(new UserInfo(), null));
        assertNull(ReferenceRanges.toUaReference(null, 300));
    }
}
