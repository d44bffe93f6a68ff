/*
 * A local file the SDK backs up (a Go interface); PhotoItem adds what a photo has.
 */
package zallelia;

public interface FileItem {
}
