/*
 * Told of the SDK node's state changes (a Go interface implemented in Java); the third argument
 * of the ZalleLia constructor.
 */
package zallelia;

public interface StateChange {
}
