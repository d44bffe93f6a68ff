/*
 * Passed to ZalleLia.createBackupOperator; next returns a boolean, and item returns a PhotoItem.
 */
package zallelia;

public interface PhotoItemIter {
    boolean next();
    PhotoItem item();
}
