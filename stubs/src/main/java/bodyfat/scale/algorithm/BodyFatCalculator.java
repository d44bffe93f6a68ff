// Stand-in for the body-fat algorithm under the package name the BLE code imports: the same calculator as scale.algorithm.lib.BodyFatCalculator.
package bodyfat.scale.algorithm;

public class BodyFatCalculator extends scale.algorithm.lib.BodyFatCalculator {
}
