/*
 * The root of the file tree the SDK node shares (SdkConfig's RootTree; a Go interface).
 */
package zallelia;

public interface FileTree {
}
