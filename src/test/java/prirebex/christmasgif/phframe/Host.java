/*
 * Static helpers that every test uses: prepare must run before an activity is built, and until is
 * used wherever a test waits for background or network work. until moves the main-loop clock as it
 * waits, which timing tests must allow for.
 */
package prirebex.christmasgif.phframe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the device would do for the app, done as the host: its content providers and its main loop. */
final class Host {
    /** The external storage, one for the JVM as for a device: FileProvider keeps its roots for the process. */
    private static final Path STORAGE = Paths.get("target", "storage").toAbsolutePath();

    private Host() {
    }

    /**
     * Creates the content providers that the manifest declares (Robolectric creates none) and puts
     * Downloads under the external storage, as on a device.
     */
    static void prepare() {
        // The storage root and the public directories are set to the same path, so the Downloads
        // folder that ShareTest writes into lies under STORAGE.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(FileProvider.class);
    }

    /**
     * Runs the main loop, 10 ms of the clock at a time, until the condition holds (background work and
     * network answers included).
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // The 20-second limit is measured by the wall clock, because the main-loop clock moves
        // only when the loop is idled.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The real sleep gives background threads time to work, and idleFor then moves the
            // loop clock 10 ms and runs what is due; for example, a condition that holds after
            // about 300 ms takes some 30 rounds and moves the loop clock by about 300 ms as well.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
