/*
 * Turns raw health readings into small integer status codes and formats the matching
 * standard-range text for display. Each classify method maps one number onto ordered bands, with
 * codes rising with the reading from 0 for the lowest band, though some metrics use only two or
 * three codes. The to*Reference methods read a result or user object, call the classifiers and
 * pack the codes into the reference holder classes. The get*Range methods repeat the thresholds of
 * their classify counterparts as text, so the two must be changed together.
 */
package com.health.topway.utils.reference;

import com.health.topway.beans.BloodLipidsResult;
import com.health.topway.beans.OxygenResult;
import com.health.topway.beans.PressureResult;
import com.health.topway.beans.ScaleMeasureResult;
import com.health.topway.beans.UserInfo;

import java.text.DecimalFormat;

/**
 * 测试项目参考值、范围以及状态值判断
 */

public class ReferenceRanges {
    /**
     * 血糖
     * @param glucose 血糖
     * @return 状态值
     */
    public static int classifyRandomGlucose(float glucose) {
        // Bands run 0 below 3.9, 1 from 3.9 to 7.8 inclusive, 2 above 7.8 and below 11.1, and 3
        // from 11.1 up, so 11.0 gives 2 and 11.1 gives 3. A NaN fails every test and lands in the
        // final else as 3.
        if (glucose < 3.9f) { // 偏低
            return 0;
        } else if (glucose >= 3.9f && glucose <= 7.8f) { // 正常
            return 1;
        } else if (glucose > 7.8f && glucose < 11.1f) { // 偏高
            return 2;
        } else { // 临界
            return 3;
        }
    }

    /**
     * 血糖
     * @param glucose 血糖
     * @return 状态值
     */
    public static int classifyFastingGlucose(float glucose) {

        // This has the same shape as the random test with tighter bounds: 1 for 3.9 to 6.1
        // inclusive, 2 above 6.1 and below 7.0, and 3 from 7.0 up, so 6.5 gives 2 and 7.0 gives 3.
        // toBsReference picks this method when type is 1.
        if (glucose < 3.9f) { // 偏低
            return 0;
        } else if (glucose >= 3.9f && glucose <= 6.1f) { // 正常
            return 1;
        } else if (glucose > 6.1f && glucose < 7.0f) { // 偏高
            return 2;
        } else { // 临界
            return 3;
        }
    }

    /**
     * 血压
     * @param pressure 血压
     * @return 状态值
     */
    public static int classifySystolicPressure(float pressure) {
        // There are six bands whose lower edges 90, 120, 140, 160 and 180 are inclusive: 119.9
        // gives 1, 120 gives 2, and anything from 180 up, or NaN, gives 5. toPressureReference
        // passes whole numbers parsed from text.
        if (pressure < 90) {
            return 0;
        } else if (pressure >= 90 && pressure < 120) {
            return 1;
        } else if (pressure >= 120 && pressure < 140) {
            return 2;
        } else if (pressure >= 140 && pressure < 160) {
            return 3;
        } else if (pressure >= 160 && pressure < 180) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * 血压
     * @param pressure 血压
     * @return 状态值
     */
    public static int classifyDiastolicPressure(float pressure) {
        // Mirrors the systolic bands with edges 60, 80, 90, 100 and 110, so a reading of 85 falls
        // in 80 to below 90 and returns 2.
        if (pressure < 60) {
            return 0;
        } else if (pressure >= 60 && pressure < 80) {
            return 1;
        } else if (pressure >= 80 && pressure < 90) {
            return 2;
        } else if (pressure >= 90 && pressure < 100) {
            return 3;
        } else if (pressure >= 100 && pressure < 110) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * 体温
     * @param temperature 体温
     * @return 状态值
     */
    public static int classifyTemperature(float temperature) {
        // Unlike the pressure bands, upper edges are inclusive here: 37.0 returns 1 while 37.1
        // returns 2, 41.0 still returns 4, and only values above 41 return 5.
        if (temperature < 36) {
            return 0;
        } else if (temperature >= 36 && temperature <= 37) {
            return 1;
        } else if (temperature > 37 && temperature <= 38) {
            return 2;
        } else if (temperature > 38 && temperature <= 39) {
            return 3;
        } else if (temperature > 39 && temperature <= 41) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * 脉率
     * @param pulse 脉率
     * @return 状态值
     */
    public static int classifyPulse(float pulse) {
        // 60 to 100 inclusive is 1. Both toBoReference and toPressureReference share this method,
        // so a change affects both pulse codes.
        if (pulse < 60) {
            return 0;
        } else if (pulse >= 60 && pulse <= 100) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 胆固醇
     * @param cholesterol 胆固醇
     * @return 状态值
     */
    public static int classifyCholesterol(float cholesterol) {
        // Each else-if relies on the earlier branch having failed, so code 1 covers 2.9 up to but
        // not including 5.2.
        if (cholesterol < 2.9f) {
            return 0;
        } else if (cholesterol < 5.2f) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 尿酸
     * @param uricAcid 尿酸
     * @return 状态值
     */
    public static int classifyUricAcid(UserInfo userInfo, float uricAcid) {
        // userInfo must be non-null because getSex is called first. Under-18s use a single band of
        // 150 to 330 regardless of sex. Adults use 200 to 420 when sex is 0 and 140 to 360 for any
        // other sex value, so an adult reading of 400 gives 1 for sex 0 but 2 otherwise.
        int sex = userInfo.getSex();
        if (userInfo.getAge() < 18) {
            if (uricAcid < 150)
                return 0;
            else if (uricAcid <= 330)
                return 1;
            else
                return 2;
        } else {
            if (sex == 0) { // 性别male
                if (uricAcid < 200)
                    return 0;
                else if (uricAcid <= 420)
                    return 1;
                else
                    return 2;
            } else {
                if (uricAcid < 140)
                    return 0;
                else if (uricAcid <= 360)
                    return 1;
                else
                    return 2;
            }
        }
    }

    /**
     * 血氧
     * @param oxygen 血氧
     * @return 状态值
     */
    public static int classifyWaist(float oxygen) {
        // 94 to 98 inclusive is 1, below 94 is 0 and above 98 is 2; toBoReference feeds it the
        // parsed oxygen value.
        if (oxygen < 94)
            return 0;
        else if (oxygen >= 94 && oxygen <= 98)
            return 1;
        else
            return 2;
    }

    public static BoReference toBoReference(OxygenResult oxygenResult) {
        // A null result yields null rather than a holder. Integer.parseInt needs the oxygen and
        // pulse getters to return integer text; something like 97.5 throws NumberFormatException,
        // which is not caught here.
        if (oxygenResult == null) {
            return null;
        }
        BoReference ref = new BoReference();
        ref.setBo(classifyWaist(Integer.parseInt(
                oxygenResult.getOxygen()
        )));
        ref.setPul(classifyPulse(Integer.parseInt(
                oxygenResult.getPulse()
        )));
        return ref;
    }

    /**
     * 总胆固醇
     * @param cholesterol 总胆固醇
     * @return 状态值
     */
    public static int classifyTotalCholesterol(float cholesterol) {
        // The float is widened to double before the comparison with 5.17, and 5.17f widens to
        // slightly above 5.17, so it returns 1.
        if (cholesterol < 5.17)
            return 0;
        else
            return 1;
    }

    /**
     * 总胆固醇/HDL
     * @param cholesterol 总胆固醇/HDL
     * @return 状态值
     */
    public static int classifyCholHdlRatio(float cholesterol) {
        // An exact zero is singled out as 0. Any other value below 4.0, negatives included,
        // returns 1, and 4.0 or more returns 2.
        if (cholesterol == 0)
            return 0;
        else if (cholesterol < 4.0)
            return 1;
        else
            return 2;
    }

    /**
     * 高密度胆固醇
     * @param cholesterol 高密度胆固醇
     * @return 状态值
     */
    public static int classifyHdl(float cholesterol) {
        // Three bands with exclusive upper edges: below 1.03 is 0, 1.03 up to below 1.56 is 1, and
        // 1.56 and up is 2.
        if (cholesterol < 1.03)
            return 0;
        else if (cholesterol < 1.56)
            return 1;
        else
            return 2;
    }

    /**
     * 甘油三酯
     * @param triglyceride 甘油三酯
     * @return 状态值
     */
    public static int classifyTriglyceride(float triglyceride) {
        // There are two codes only: 0 below 1.7 and 1 from 1.7 up.
        if (triglyceride < 1.7)
            return 0;
        else
            return 1;
    }

    /**
     * 低密度胆固醇
     * @param cholesterol 低密度胆固醇
     * @return 状态值
     */
    public static int classifyLdl(float cholesterol) {
        // The edge is inclusive, so 3.35 returns 0 and only larger values return 1.
        if (cholesterol <= 3.35)
            return 0;
        else
            return 1;
    }

    public static UaReference toUaReference(UserInfo userInfo, float value) {
        // Null user info returns null before classifyUricAcid can dereference it, and the value
        // needs no check because it is a primitive.
        if (userInfo == null) {
            return null;
        }
        UaReference ref = new UaReference();
        ref.setUa(classifyUricAcid(userInfo, value));
        return ref;
    }

    public static CholReference toCholReference(float value) {
        // No null handling is needed because the input is a primitive float, and the holder is
        // always created.
        CholReference ref = new CholReference();
        ref.setChol(classifyCholesterol(value));
        return ref;
    }

    public static TmmReference toTmmReference(float value) {
        TmmReference ref = new TmmReference();
        ref.setTmm(classifyTemperature(value));
        return ref;
    }

    public static BsReference toBsReference(float value, int type) {
        // type == 1: 空腹血糖, type == 0: 随机血糖
        BsReference ref = new BsReference();
        // Type 1 selects the fasting table and type 0 the random table. Any other type leaves bs
        // at its field default of 0, the same code a low reading gets.
        if (type == 1) {
            ref.setBs(classifyFastingGlucose(value));
        } else if (type == 0) {
            ref.setBs(classifyRandomGlucose(value));
        }
        return ref;
    }

    public static PressureReference toPressureReference(PressureResult pressureResult) {
        // Null input returns null. The three getters must return integer text for
        // Integer.parseInt, otherwise NumberFormatException propagates and no holder is returned.
        if (pressureResult == null) {
            return null;
        }
        PressureReference ref = new PressureReference();
        ref.setSys(classifySystolicPressure(Integer.parseInt(
                pressureResult.getSys()
        )));
        ref.setDia(classifyDiastolicPressure(Integer.parseInt(
                pressureResult.getDia()
        )));
        ref.setPul(classifyPulse(Integer.parseInt(
                pressureResult.getPulse()
        )));
        return ref;
    }

    public static BloodLipidsReference toBloodLipidsReference(BloodLipidsResult bloodLipidsResult) {
        // Null input returns null. Otherwise the five lipid values are classified independently
        // and each code is stored in its own field.
        if (bloodLipidsResult == null) {
            return null;
        }
        BloodLipidsReference ref = new BloodLipidsReference();
        ref.setChol(classifyTotalCholesterol(bloodLipidsResult.getCHOL()));
        ref.setHdl(classifyHdl(bloodLipidsResult.getHDL()));
        ref.setTrig(classifyTriglyceride(bloodLipidsResult.getTRIG()));
        ref.setCholHdl(classifyCholHdlRatio(bloodLipidsResult.getCHOL_HDL()));
        ref.setLdl(classifyLdl(bloodLipidsResult.getLDL()));
        return ref;
    }

    /**
     * 健康  体重指数
     * @param bmi bmi
     * @return 状态值
     */
    public static int classifyBmi(float bmi) {
        // Tests run from the top down: 28 and up is 3, 24 to below 28 is 2, 18.5 to below 24 is 1,
        // and below 18.5 is 0, so 23.9 gives 1. The trailing -1 is reached only by NaN, which
        // fails every comparison.
        return bmi >= 28 ? 3 : (bmi >= 24 && bmi < 28) ? 2 : (bmi >= 18.5 && bmi < 24) ? 1 : (bmi < 18.5) ? 0 : -1;
    }

    /**
     * 体脂率
     * @param sex 性别
     * @param value 体脂率数值
     * @param age 年龄
     * @return 状态值
     */
    public static int classifyBodyFat(int sex, float value, float age) {
        // Sex 0 uses the male table and any other value the female table. Age splits into up to
        // 39, above 39 through 59, and above 59, and because age is a float, 39.5 falls in the
        // middle band. Each band's lower edge is inclusive. Example: a male aged 45 at 25 percent
        // uses edges 11, 22 and 27, and since 22 <= 25 < 27 the result is 2.
        if (sex == 0) { //male
            if (age <= 39) {
                if (value >= 26) {
                    return 3; // 肥胖
                } else if (value >= 21 && value < 26) {
                    return 2; // 超重
                } else if (value >= 10 && value < 21) {
                    return 1; // 标准
                } else {
                    return 0; // 低(偏瘦)
                }
            } else if (age > 39 && age <= 59) {
                if (value >= 27) {
                    return 3; // 肥胖
                } else if (value >= 22 && value < 27) {
                    return 2; // 超重
                } else if (value >= 11 && value < 22) {
                    return 1; // 标准
                } else {
                    return 0; // 低
                }
            } else {
                if (value >= 29) {
                    return 3; // 肥胖
                } else if (value >= 24 && value < 29) {
                    return 2; // 超重
                } else if (value >= 13 && value < 24) {
                    return 1; // 标准
                } else {
                    return 0; // 低
                }
            }
        } else { // female
            if (age <= 39) {
                if (value >= 39) {
                    return 3; // 肥胖
                } else if (value >= 34 && value < 39) {
                    return 2; // 超重
                } else if (value >= 20 && value < 34) {
                    return 1; // 标准
                } else {
                    return 0; // 低
                }
            } else if (age > 39 && age <= 59) {
                if (value >= 40) {
                    return 3; // 肥胖
                } else if (value >= 35 && value < 40) {
                    return 2; // 超重
                } else if (value >= 21 && value < 35) {
                    return 1; // 标准
                } else {
                    return 0; // 低
                }
            } else {
                if (value >= 41) {
                    return 3; // 肥胖
                } else if (value >= 36 && value < 41) {
                    return 2; // 超重
                } else if (value >= 22 && value < 36) {
                    return 1; // 标准
                } else {
                    return 0; // 低
                }
            }
        }
    }

    /**
     * 水含量
     * @param sex 性别
     * @param value 水含量
     * @return 状态值
     */
    public static int classifyWaterRate(float sex, float value) {
        // sex arrives as a float here, but toScaleReference passes the same getSex value it gives
        // the other classifiers, so 0 still selects male. Standard bands are inclusive at both
        // ends: 50 to 65 for sex 0 and 45 to 60 otherwise.
        if (sex == 0) { // male
            if (value < 50) {
                return 0; // 低(偏少)
            } else if (value >= 50 && value <= 65) {
                return 1; // 标准
            } else {
                return 2; // 高(充足)
            }
        } else {  // for female
            if (value < 45) {
                return 0; // 低(偏少)
            } else if (value >= 45 && value <= 60) {
                return 1; // 标准
            } else {
                return 2; // 高(充足)
            }
        }
    }

    /**
     * 内脏脂肪
     * @param value 内脏脂肪
     * @return 状态值
     */
    public static int classifyVisceralFat(float value) {
        // Both listed edges are inclusive: 9.5 itself returns 0 and 14.5 itself returns 1.
        if (value <= 9.5) {
            return 0; // 低(正常)
        } else if (value > 9.5 && value <= 14.5) {
            return 1; // 高(警告)
        } else {
            return 2; // 危险
        }
    }

    /**
     * 肌肉量
     * @param sex 性别
     * @param height 身高
     * @param value 肌肉量
     * @return 状态值
     */
    public static int classifyMuscleVolume(int sex, float height, float value) {
        // Height bands differ by sex: sex 0 splits at 160 and 170 and other values at 150 and 160,
        // each lower edge inclusive. Within a band the standard range is inclusive at both ends,
        // matching the strings in getMuscleVolumeRange, so sex 0 at 165 with 50.0 lies in 44 to
        // 52.4 and returns 1.
        if (sex == 0) { // male
            if (height < 160) {
                if (value < 38.5) {
                    return 0; // 低
                } else if (value >= 38.5 && value <= 46.5) {
                    return 1; // 标准
                } else {
                    return 2; // 高
                }
            } else if (height >= 160 && height < 170) {
                if (value < 44) {
                    return 0; // 低
                } else if (value >= 44 && value <= 52.4) {
                    return 1; // 标准
                } else {
                    return 2; // 高
                }
            } else {
                if (value < 49.4) {
                    return 0; // 低
                } else if (value >= 49.4 && value <= 59.4) {
                    return 1; // 标准
                } else {
                    return 2; // 高
                }
            }
        } else { // female
            if (height < 150) {
                if (value < 21.9) {
                    return 0; // 低
                } else if (value >= 21.9 && value <= 34.7) {
                    return 1; // 标准
                } else {
                    return 2; // 高
                }
            } else if (height >= 150 && height < 160) {
                if (value < 32.9) {
                    return 0; // 低
                } else if (value >= 32.9 && value <= 37.5) {
                    return 1; // 标准
                } else {
                    return 2; // 高
                }
            } else {
                if (value < 36.5) {
                    return 0; // 低
                } else if (value >= 36.5 && value <= 42.5) {
                    return 1; // 标准
                } else {
                    return 2; // 高
                }
            }
        }
    }

    /**
     * 骨量
     * @param value 骨量
     * @param sex 性别
     * @param weight 体重
     * @return 状态值
     */
    public static int classifyBoneVolume(float value, int sex, float weight) {
        float midVal;

        // The middle value comes from sex and weight bands, and the standard range is that value
        // plus or minus 15 percent. Example: sex 0 at 70 kg gives 2.9, so the range is about 2.465
        // to 3.335, and 3.4 returns 2.
        if (sex == 0) {
            if (weight < 60) {
                midVal = 2.5f;
            } else if (weight >= 60 && weight < 75) {
                midVal = 2.9f;
            } else {
                midVal = 3.2f;
            }
        } else {
            if (weight < 45) {
                midVal = 1.8f;
            } else if (weight >= 45 && weight < 60) {
                midVal = 2.2f;
            } else {
                midVal = 2.5f;
            }
        }

        float max = midVal * 1.15f;
        float min = midVal * 0.85f;

        if (value < min) {
            return 0; // 低
        } else if (value >= min && value <= max) {
            return 1; // 标准
        } else if (value > max) {
            return 2; // 高
        }
        // Reached only when value is NaN, since the three tests above cover every other float.
        return -1;
    }

    /**
     * 基础代谢
     * @param value 基础代谢
     * @param sex 性别
     * @param age 年龄
     * @return 状态值
     */
    public static int classifyBmr(int value, float sex, float age) {
        // average
        float avgBMR;
        // Looks up the average for the age and sex, and the standard band is that average plus or
        // minus 10 percent, the same table getBmrRange prints. Example: sex other than 0 at age 35
        // gives 1170, so the band is about 1053 to 1287; a value of 1300 returns 2 and 1000
        // returns 0.
        if (sex == 0) { // male
            if (age <= 29) {
                avgBMR = 1550;
            } else if (age > 29 && age <= 49) {
                avgBMR = 1500;
            } else if (age > 49 && age <= 69) {
                avgBMR = 1350;
            } else {
                avgBMR = 1220;
            }
        } else {
            if (age <= 29) {
                avgBMR = 1210;
            } else if (age > 29 && age <= 49) {
                avgBMR = 1170;
            } else if (age > 49 && age <= 69) {
                avgBMR = 1110;
            } else {
                avgBMR = 1010;
            }
        }
        float max = avgBMR * 1.1f;
        float min = avgBMR * 0.9f;

        if (value > max) {
            return 2; // 高
        } else if (value >= min && value <= max) {
            return 1; // 标准
        } else {
            return 0; // 低
        }
    }

    public static ScaleReference toScaleReference(UserInfo userInfo, ScaleMeasureResult scaleMeasureResult) {
        // Only the measurement is null-checked. userInfo is dereferenced for sex, age and height,
        // so it must be non-null.
        if (scaleMeasureResult == null) {
            return null;
        }

        ScaleReference ref = new ScaleReference();
        // The weight code is derived from BMI, not from the raw weight, so it always equals the
        // bmi code set below.
        ref.setWeight(classifyBmi(scaleMeasureResult.getBmi()));
        ref.setFat(classifyBodyFat(
                userInfo.getSex(),
                scaleMeasureResult.getFat(),
                userInfo.getAge()
        ));
        ref.setWaterRate(classifyWaterRate(userInfo.getSex(),
                scaleMeasureResult.getWaterRate()));
        // The cast truncates a fractional BMR, so 1286.9 becomes 1286 before it is compared with
        // the band.
        ref.setBmr(classifyBmr(
                (int) scaleMeasureResult.getBmr(),
                userInfo.getSex(),
                userInfo.getAge()
        ));
        ref.setVisceralFat(classifyVisceralFat(scaleMeasureResult.getVisceralFat()));
        ref.setMuscleVolume(classifyMuscleVolume(userInfo.getSex(),
                userInfo.getHeight(),
                scaleMeasureResult.getMuscleVolume()));
        // Bone volume is banded by the weight taken from the scale result.
        ref.setBoneVolume(classifyBoneVolume(
                scaleMeasureResult.getBoneVolume(),
                userInfo.getSex(),
                scaleMeasureResult.getWeight()
        ));
        ref.setProtein(classifyProtein(scaleMeasureResult.getProtein()));
        ref.setBmi(classifyBmi(scaleMeasureResult.getBmi()));

        return ref;
    }

    /**
     * 蛋白
     * @param value 蛋白
     * @return 状态值
     */
    public static int classifyProtein(float value) {
        // The standard band of 16 to 20 is inclusive, so 20.0 returns 1 and 20.1 returns 2.
        if (value < 16) {
            return 0; // 低
        } else if (value >= 16 && value <= 20) {
            return 1; // 标准
        } else {
            return 2; // 高
        }
    }

    /**
     * 健康脂肪范围
     * @return 健康脂肪范围
     */
    public static String getHealthyFatRange() {
        return "16~20%";
    }

    /**
     * 基础代谢值范围
     * @param sex 性别
     * @param age 年龄
     * @return 基础代谢值范围
     */
    public static String getBmrRange(float sex, float age) {
        // Repeats the average table of classifyBmr, so edit both together. The int casts truncate
        // each end; sex 0 at age 25 gets an average of 1550 and the text 1395~1705.
        float avgBMR;
        if (sex == 0) { // male
            if (age <= 29) {
                avgBMR = 1550;
            } else if (age > 29 && age <= 49) {
                avgBMR = 1500;
            } else if (age > 49 && age <= 69) {
                avgBMR = 1350;
            } else {
                avgBMR = 1220;
            }
        } else {
            if (age <= 29) {
                avgBMR = 1210;
            } else if (age > 29 && age <= 49) {
                avgBMR = 1170;
            } else if (age > 49 && age <= 69) {
                avgBMR = 1110;
            } else {
                avgBMR = 1010;
            }
        }
        float max = avgBMR * 1.1f;
        float min = avgBMR * 0.9f;

        return (int) min + "~" + (int) max;
    }

    /**
     * 水百分比范围
     * @param sex 性别
     * @return 水百分比范围
     */
    public static String getWaterRateRange(int sex) {
        // The text mirrors the standard bands of classifyWaterRate, with sex 0 selecting the first
        // and any other value the second.
        if (sex == 0) {
            return "50%~65%";
        }
        return "45%~60%";
    }

    /**
     * 骨量范围
     * @param sex 性别
     * @param weight 重量(kg)
     * @return 骨量范围
     */
    public static String getBoneVolumeRange(int sex, float weight) {
        // Uses the same middle-value table as classifyBoneVolume. DecimalFormat with pattern .0
        // prints one decimal, so sex 0 under 60 kg, with a middle value of 2.5, becomes 2.1~2.9.
        float midVal;
        if (sex == 0) {
            if (weight < 60) {
                midVal = 2.5f;
            } else if (weight >= 60 && weight < 75) {
                midVal = 2.9f;
            } else {
                midVal = 3.2f;
            }
        } else {
            if (weight < 45) {
                midVal = 1.8f;
            } else if (weight >= 45 && weight < 60) {
                midVal = 2.2f;
            } else {
                midVal = 2.5f;
            }
        }
        float max = midVal * 1.15f;
        float min = midVal * 0.85f;
        DecimalFormat df = new DecimalFormat(".0");
        return df.format(min) + "~" + df.format(max);
    }

    /**
     * 肌肉量范围
     * @param sex 性别
     * @param height 身高(cm)
     * @return 肌肉量范围
     */
    public static String getMuscleVolumeRange(int sex, float height) {
        // Returns the inclusive standard band that classifyMuscleVolume uses for the same sex and
        // height split.
        if (sex == 0) { // male
            if (height < 160) {
                return "38.5~46.5";
            } else if (height >= 160 && height < 170) {
                return "44.0~52.4";
            } else {
                return "49.4~59.4";
            }
        } else {
            if (height < 150) {
                return "21.9~34.7";
            } else if (height >= 150 && height < 160) {
                return "32.9~37.5";
            } else {
                return "36.5~42.5";
            }
        }
    }

    /**
     * 体脂率范围
     * @param sex 性别
     * @param age 年龄
     * @return 体脂率范围
     */
    public static String getBodyFatRange(int sex, float age) {
        // Returns the code 1 band of classifyBodyFat for the same sex and age split, so sex 0 at
        // 45 gives 11%~22%.
        if (sex == 0) { // male
            if (age <= 39) {
                return "10%~21%";
            } else if (age > 39 && age <= 59) {
                return "11%~22%";
            } else {
                return "13%~24%";
            }
        } else {
            if (age <= 39) {
                return "20%~34%";
            } else if (age > 39 && age <= 59) {
                return "21%~35%";
            } else {
                return "22%~36%";
            }
        }
    }
}
