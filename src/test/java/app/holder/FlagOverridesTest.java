/*
 * Checks that MultiHolder(Context).provide reads flag overrides from a file in device-protected
 * storage and returns them in a PresentValue, and that it returns AbsentValue otherwise. setUp
 * makes the build look like a userdebug build with test-keys among its tags, which is the case in
 * which the file is read.
 */
package app.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import flags.AbsentValue;
import flags.OverrideMap;
import flags.PresentValue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class FlagOverridesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowBuild.setType("userdebug");
        ShadowBuild.setTags("release-keys,test-keys");
    }

    private void writeOverrides(String text) throws IOException {
        // Writes overrides.txt into the phenotype_hermetic directory of device-protected storage,
        // which is where the holder is expected to look.
        File dir = context.createDeviceProtectedStorageContext().getDir("phenotype_hermetic", 0);
        Files.write(new File(dir, "overrides.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void overridesFileIsParsedOnDebugBuilds() throws IOException {
        // Each line holds a package, a flag and a value, with %20 for spaces. The two-word line
        // does not stop parsing, and the later app.one line replaces the first, its trailing words
        // joined by a space.
        writeOverrides("app.one flag%20a first\ninvalid line\napp.one flag%20a a%20b c\napp.two x 1\n");
        PresentValue<?> result = (PresentValue<?>) new MultiHolder(context).provide();
        OverrideMap overrides = (OverrideMap) result.get();
        assertEquals("a b c", overrides.get("app.one", "flag a"));
        assertEquals("1", overrides.get("app.two", "x"));
    }

    @Test
    public void overridesAreAbsentWithoutTheFileOrOnOtherBuilds() throws IOException {
        // With no file the result is AbsentValue. Once the file exists, release-keys alone, or a
        // user build with dev-keys, still gives AbsentValue.
        assertSame(AbsentValue.INSTANCE, new MultiHolder(context).provide());
        writeOverrides("app.one x 1\n");
        ShadowBuild.setTags("release-keys");
        assertSame(AbsentValue.INSTANCE, new MultiHolder(context).provide());
        ShadowBuild.setType("user");
        ShadowBuild.setTags("dev-keys");
        assertSame(AbsentValue.INSTANCE, new MultiHolder(context).provide());
    }
}
