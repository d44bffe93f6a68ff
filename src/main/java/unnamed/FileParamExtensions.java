/*
 * Static helpers that add files to an IFile request, turning File objects into absolute paths or
 * UpFile entries before delegating to the interface's a and b methods.
 */
package unnamed;

import java.io.File;
import java.util.List;

import rxhttp.wrapper.entity.UpFile;
import rxhttp.wrapper.param.IFile;
import rxhttp.wrapper.param.Param;

public final class FileParamExtensions {
    /**
     * Both File overloads pass the key and absolute path to b, so a relative File is first
     * resolved against the working directory.
     */
    public static Param addFile(IFile iFile, String key, File file) {
        return iFile.addFile(key, file.getAbsolutePath());
    }

    public static Param addFilePath(IFile iFile, String key, File file) {
        return iFile.addFile(key, file.getAbsolutePath());
    }

    public static Param addUpFile(IFile iFile, String key, String filePath) {
        return iFile.addFile(new UpFile(key, filePath));
    }

    public static Param addNamedUpFile(IFile iFile, String key, String value, String filePath) {
        UpFile upFile = new UpFile(key, filePath);
        upFile.setValue(value);
        return iFile.addFile(upFile);
    }

    public static Param addFileWithValue(IFile iFile, String key, String value, File file) {
        return iFile.addFile(key, value, file.getAbsolutePath());
    }

    /**
     * Each File becomes its own UpFile under the same key; an empty list adds nothing, and the
     * IFile is cast back to Param, which fails if it is not one.
     */
    public static Param addFiles(IFile iFile, String key, List list) {
        for (File file : (List<File>) list) {
            iFile.addFile(new UpFile(key, file.getAbsolutePath()));
        }
        return (Param) iFile;
    }

    public static Param addUpFiles(IFile iFile, List list) {
        for (UpFile upFile : (List<UpFile>) list) {
            iFile.addFile(upFile);
        }
        return (Param) iFile;
    }
}
