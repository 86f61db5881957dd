/*
 * Checks that MultiHolder(Pool) acts as a writer that copies an InputStream into a file through a
 * 65536-byte buffer taken from the pool. Each test first puts the buffer into the pool, then
 * checks that the same array is back afterwards, whether the write succeeded, returned false or
 * threw.
 */
package app.holder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import encode.EncodeOptions;
import pool.Pool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Pool pool = new Pool();
    private final byte[] buffer = new byte[65536];
    private final MultiHolder writer = new MultiHolder(pool);

    private void assertBufferReturned() {
        // Pool.get removes the array it hands out, so assertSame proves the buffer itself was put
        // back rather than a new one being made.
        assertSame(buffer, pool.get(65536, byte[].class));
    }

    @Test
    public void writeCopiesTheWholeStreamThroughThePooledBuffer() throws IOException {
        // 150000 bytes is more than two full buffers, so the copy needs at least three reads:
        // 65536, 65536, then 18928.
        byte[] data = new byte[150000];
        new Random(1).nextBytes(data);
        File file = new File(folder.getRoot(), "out.bin");
        pool.put(buffer);
        assertTrue(writer.write(new ByteArrayInputStream(data), file, new EncodeOptions()));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertBufferReturned();
    }

    @Test
    public void failuresReturnTheBufferToThePool() {
        File missingFolder = new File(folder.getRoot(), "missing/out.bin");
        pool.put(buffer);
        // The file's parent folder does not exist, so opening the file fails and write returns
        // false.
        assertFalse(writer.write(new ByteArrayInputStream(new byte[1]), missingFolder, new EncodeOptions()));
        assertBufferReturned();

        File file = new File(folder.getRoot(), "out.bin");
        pool.put(buffer);
        assertFalse(writer.write(failingStream(new IOException("read failed")), file, new EncodeOptions()));
        assertBufferReturned();

        pool.put(buffer);
        // A runtime exception from the stream is not turned into false; it passes out of write,
        // and the buffer is still returned first.
        assertThrows(IllegalStateException.class,
                () -> writer.write(failingStream(new IllegalStateException()), file, new EncodeOptions()));
        assertBufferReturned();
    }

    /**
     * Builds a stream whose every read throws the given failure, whether it is checked or
     * unchecked.
     */
    private static InputStream failingStream(Exception failure) {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                if (failure instanceof IOException) {
                    throw (IOException) failure;
                }
                throw (RuntimeException) failure;
            }
        };
    }
}
