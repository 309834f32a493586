/*
 * Robolectric tests of the home screen, TapToStartActivity, which is built fresh after
 * Host.prepare before each test. One test checks the list of shipped frames and the editor intent
 * a tap produces. The other checks that back opens the exit screen without closing home, and that
 * home closes only when an "ACTION_CLOSE" broadcast reaches it.
 */
package prirebex.christmasgif.phframe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    TapToStartActivity home;

    @Before
    public void openHome() {
        Host.prepare();
        home = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
    }

    @Test
    public void listsTheShippedFramesAndATapOpensTheEditorForThatFrame() {
        RecyclerView frames = home.findViewById(R.id.recycler_frames);
        // Two frames ship with the app.
        assertEquals(2, frames.getAdapter().getItemCount());
        frames.getChildAt(1).performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(ThirdActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the tapped position (1 here) as the "data" extra; the -1 default
        // would show that the extra is missing.
        assertEquals(1, editor.getIntExtra("data", -1));
    }

    @Test
    public void backOpensTheExitScreenWhoseCloseBroadcastClosesHome() {
        home.onBackPressed();
        assertEquals(AdViewExitActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());
        // The broadcast is queued on the main loop, so home is not finishing until the idle below
        // delivers it.
        home.sendBroadcast(new Intent("ACTION_CLOSE"));
        shadowOf(getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
