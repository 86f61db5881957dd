/*
 * Writes data to a file using the given options, returning whether the write succeeded.
 */
package encode;

import java.io.File;

public interface StoreWriter {
    boolean write(Object data, File file, EncodeOptions options);
}
