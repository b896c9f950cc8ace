/*
 * Static entry points for reading text, writing text and copying files; each forwards its
 * arguments unchanged to FileTextIo or FileUtilsBase and passes back the result or the
 * IOException.
 */
package app.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Extension helpers for File I/O and copying.
 */
public final class FileUtils extends FileUtilsBase {
    public static String readText(File file, Charset charset, int bufferSizeBytes, Object data) throws IOException {
        return FileTextIo.readText(file, charset, bufferSizeBytes, data);
    }

    public static void writeText(File file, String text, Charset charset, int bufferSizeBytes, Object data) throws IOException {
        FileTextIo.writeText(file, text, charset, bufferSizeBytes, data);
    }

    /**
     * The call is qualified because this method hides the inherited static copyTo with the same
     * signature, and an unqualified call would recurse into itself.
     */
    public static File copyTo(File src, File dst, boolean overwrite, int bufferSizeBytes) throws IOException {
        return FileUtilsBase.copyTo(src, dst, overwrite, bufferSizeBytes);
    }
}
