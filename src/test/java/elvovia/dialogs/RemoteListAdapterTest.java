package elvovia.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvazo.generalremotelib.remotes.ElvoViaItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remote6.RemoteController;
import devices.SmartDevice;

/**
 * The smart search's device list: a failed pick lets the next tap through even when the picked
 * row is no longer on screen (the list was refreshed while the device connected).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteListAdapterTest {

    @Test
    public void aRowCanBePickedAgainAfterAFailedPickWhoseRowWasCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        List<ElvoViaItem> picked = new ArrayList<>();
        RemoteListAdapter adapter = new RemoteListAdapter(picked::add);
        list.setAdapter(adapter);
        // The same item is added both times, as when a refreshed list shows the device again.
        ElvoViaItem tv = new ElvoViaItem(new RemoteController(), new SmartDevice("Lounge TV", "127.0.0.5"));

        adapter.addRemote(tv);
        tapFirstRow(list);
        // The picked row leaves the list while its pick is still in progress.
        adapter.clearRemotes();
        idle();
        // Ends the first pick as failed after its row has gone. The second tap must still reach
        // the listener.
        adapter.setItemLoading(false);
        adapter.addRemote(tv);
        tapFirstRow(list);

        // Both taps reached the listener.
        assertEquals(2, picked.size());
    }

    /** Lays the list out, taps its first row and lets the row's ripple finish. */
    private static void tapFirstRow(RecyclerView list) {
        // Idles first so the row is laid out before it is clicked.
        idle();
        list.getChildAt(0).performClick();
        idle();
    }

    private static void idle() {
        // Advances the main looper by one second, so posted and delayed work such as the ripple
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
