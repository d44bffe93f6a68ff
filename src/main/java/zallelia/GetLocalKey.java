/*
 * Single-method interface whose getLocalKey takes no arguments and returns a String.
 */
package zallelia;

public interface GetLocalKey {
    String getLocalKey();
}
