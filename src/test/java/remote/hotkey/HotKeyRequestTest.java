package remote.hotkey;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HOT key 63281 goes out as the GotoLive custom event with zapdigit params, not as a button
 * press (button presses are in the start test).
 */
@RunWith(RobolectricTestRunner.class)
public class HotKeyRequestTest {

    @Test
    public void liveKeyIsACustomEvent() throws Exception {
        HotKeyRequestObj request = new HotKeyRequestFactory().createRequest("63281", "NORMAL_MODE", "", "1");
        // The encoder nests the request under a top-level Params object, which holds its own
        // Params string; the asserts read that inner object.
        JSONObject live = new JSONObject(new HotKeyJsonEncoder().toJson(request)).getJSONObject("Params");
        assertEquals("CustomEvent", live.getString("Action"));
        assertEquals("GotoLive", live.getString("Event"));
        assertEquals("1,zapdigit", live.getString("Params"));
        assertEquals("1", live.getString("TargetBox"));
    }
}
