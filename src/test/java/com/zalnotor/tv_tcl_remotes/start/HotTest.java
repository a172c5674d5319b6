package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.hot.CableBox;
import standins.SsdpResponder;

/**
 * The HOT remote from the start: the search lists the cable box (DIAL over SSDP), a tap opens its
 * websocket and reads the home's boxes, and two numeric keys reach the box that is on.
 */
@RunWith(RobolectricTestRunner.class)
public class HotTest {

    @Test
    public void boxConnectsAndGetsTwoKeys() throws Exception {
        CableBox box = new CableBox(7681);
        SsdpResponder ssdp = new SsdpResponder("127.0.0.1", "urn:dial-multiscreen-org:service:dial:1", "HOT box");
        System.setProperty("connectsdk.ssdp.target", ssdp.getTarget());
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openRemote("Cable box", "HOT");
            phone.waitFor("the search to list the box", () -> phone.dialogShows("HOT box"));
            // The box is listed by its address; the tap picks that row.
            phone.tapInDialog("127.0.0.1");
            // toast() trims the spaces the app puts around the text.
            phone.waitFor("the box to connect", () -> "Device connected".equals(phone.toast()));

            phone.press("19");
            phone.press("23");
            // Three requests: the first reads the home's boxes, the other two are the keys, in the
            // order pressed.
            phone.waitFor("two keys", () -> box.getRequests().size() == 3);
            for (int i = 1; i <= 2; i++) {
                // Index 0 is skipped: it is the request for the boxes.
                JSONObject key = new JSONObject(box.getRequests().get(i)).getJSONObject("Params");
                assertEquals("ButtonEvent", key.getString("Action"));
                assertEquals(i == 1 ? 19 : 23, key.getInt("Press"));
                // the first box of the list that is on
                assertEquals("1", key.getString("TargetBox"));
            }
        } finally {
            phone.close();
            ssdp.close();
            box.close();
        }
    }
}
