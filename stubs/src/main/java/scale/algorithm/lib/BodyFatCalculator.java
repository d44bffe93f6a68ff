// Stand-in for the body-fat scale maker's algorithm library (proprietary, not served): body composition from height, weight, sex, age and impedance by published BIA equations. The app imports it under three package names; this one holds the work and the other two extend it.
package scale.algorithm.lib;

/**
 * Inputs: height in cm, weight in kg, sex (1 male, 0 female), age in years, impedance in ohms and a
 * role type (0 ordinary, other athlete). Every getter computes from the inputs as they stand.
 * Fat-free mass is Deurenberg's (1991) BIA equation, skeletal muscle Janssen's (2000), BMR
 * Katch-McArdle's; water is 73 % of fat-free mass, bone mineral 5 % of it, protein what is left
 * after water and bone; visceral fat, body age and score are estimates from fat percent and age.
 */
public class BodyFatCalculator {
    private float height;
    private float weight;
    private int sex;
    private int age;
    private float resistance;
    private int roleType;

    /** Sets the inputs (the form the demo screen calls). */
    public void setUserData(float height, float weight, byte sex, int age, float resistance) {
        setBodyParams(height, weight, sex, age, resistance);
    }

    /** Sets the inputs (the form the measuring code calls). */
    public void setBodyParams(float height, float weight, byte sex, int age, float resistance) {
        this.height = height;
        this.weight = weight;
        this.sex = sex == 1 ? 1 : 0;
        this.age = age;
        this.resistance = resistance;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    /** Checks the inputs: 0 when they can be calculated, 1 when height, weight or impedance is missing. */
    public int calculate(int type) {
        return valid() ? 0 : 1;
    }

    private boolean valid() {
        return height > 0 && weight > 0 && resistance > 0;
    }

    private float heightSquaredOverResistance() {
        return height * height / resistance;
    }

    /** Fat-free mass in kg, at most the weight; athletes carry 5 % more for the same impedance. */
    public float getFatFreeMass() {
        if (!valid()) {
            return 0;
        }
        float ffm = 0.340f * heightSquaredOverResistance() + 0.1534f * height + 0.273f * weight - 0.127f * age + 4.56f * sex - 12.44f;
        if (roleType != 0) {
            ffm *= 1.05f;
        }
        return Math.max(0, Math.min(ffm, weight));
    }

    /** Body fat in percent of weight. */
    public float getFatRate() {
        return valid() ? (weight - getFatFreeMass()) / weight * 100f : 0;
    }

    /** Body water in percent of weight. */
    public float getWaterRate() {
        return valid() ? 0.73f * getFatFreeMass() / weight * 100f : 0;
    }

    /** Basal metabolic rate in kcal a day. */
    public float getBmr() {
        return valid() ? 370f + 21.6f * getFatFreeMass() : 0;
    }

    /** Visceral fat rating, 1 to 59 in steps of 0.5. */
    public float getVisceralFat() {
        if (!valid()) {
            return 0;
        }
        float rating = 0.3f * getFatRate() + 0.1f * age - (sex == 1 ? 2f : 6f);
        return Math.max(1, Math.min(59, Math.round(rating * 2) / 2f));
    }

    /** Bone mineral in kg. */
    public float getBoneVolume() {
        return 0.05f * getFatFreeMass();
    }

    public float getBoneMass() {
        return getBoneVolume();
    }

    /** Muscle in kg: fat-free mass less bone. */
    public float getMuscleVolume() {
        return getFatFreeMass() - getBoneVolume();
    }

    public float getMuscle() {
        return getMuscleVolume();
    }

    /** Skeletal muscle in kg. */
    public float getSkeletalMuscle() {
        return valid() ? Math.max(0, 0.401f * heightSquaredOverResistance() + 3.825f * sex - 0.071f * age + 5.102f) : 0;
    }

    /** Protein in kg: fat-free mass less water and bone. */
    public float getProtein() {
        return Math.max(0, getFatFreeMass() * (1 - 0.73f) - getBoneVolume());
    }

    /** Age plus half a year for each fat percent above the healthy 15 % (men) or 25 % (women). */
    public float getBodyAge() {
        return valid() ? age + (getFatRate() - (sex == 1 ? 15f : 25f)) / 2f : 0;
    }

    /** 100 less the distances of BMI from 22 and of fat from the healthy percent, 0 to 100. */
    public int getScore() {
        if (!valid()) {
            return 0;
        }
        float bmi = weight / (height * height / 10000f);
        float score = 100f - 2f * Math.abs(bmi - 22f) - Math.abs(getFatRate() - (sex == 1 ? 15f : 25f));
        return Math.round(Math.max(0, Math.min(100, score)));
    }
}
