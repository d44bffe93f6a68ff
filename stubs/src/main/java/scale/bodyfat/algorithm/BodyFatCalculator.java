// Stand-in for the body-fat algorithm under the package name the demo screen imports: the same calculator as scale.algorithm.lib.BodyFatCalculator.
package scale.bodyfat.algorithm;

public class BodyFatCalculator extends scale.algorithm.lib.BodyFatCalculator {
}
