/*
 * Passed to ZalleLia.updateSelectedPaths; len gives the count, and get reads by long position.
 */
package zallelia;

public interface PathArray {
    long len();
    String get(long p0);
}
