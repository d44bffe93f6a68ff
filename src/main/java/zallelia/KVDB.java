/*
 * The key-value store the SDK node keeps its state in (a Go interface implemented in Java).
 */
package zallelia;

public interface KVDB {
}
