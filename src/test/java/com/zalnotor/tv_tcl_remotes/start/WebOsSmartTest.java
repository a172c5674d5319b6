package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.connectsdk.service.WebOSTVService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.webos.WebOsTv;
import standins.SsdpResponder;

/**
 * The LG remote from the start: its search lists the webOS stand-in, a tap connects once the TV
 * accepts the pairing prompt (and the pairing-key dialog closes), two keys and typed text reach
 * it, and after a disconnect the new search lists it again.
 */
@RunWith(RobolectricTestRunner.class)
public class WebOsSmartTest {

    @Test
    public void keysAndTextReachTheTvAndANewSearchListsItAfterADisconnect() throws Exception {
        WebOsTv tv = new WebOsTv(0);
        System.setProperty(WebOSTVService.PORT_PROPERTY, String.valueOf(tv.getPort()));
        SsdpResponder ssdp = new SsdpResponder("127.0.0.1", "urn:lge-com:service:webos-second-screen:1", "LG webOS TV");
        System.setProperty("connectsdk.ssdp.target", ssdp.getTarget());
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openRemote("TV", "LG");
            phone.connect("LG webOS TV");
            // connect returns only after the TV has accepted the pairing prompt.
            assertTrue(tv.isRegistered());
            // No "OK" means the pairing-key dialog has closed.
            assertFalse(phone.dialogShows("OK"));
            phone.press("up");
            phone.press("vole+");
            phone.type("hi");
            phone.waitFor("up, volume up and the text", () -> {
                String requests = tv.getRequests().toString();
                // Text goes one character per request, so 'h' and 'i' arrive separately.
                return requests.contains("button UP") && requests.contains("ssap://audio/volumeUp")
                        && requests.contains("\"text\":\"h\"") && requests.contains("\"text\":\"i\"");
            });
            phone.disconnect();
            phone.waitFor("a new search to list the TV", () -> phone.dialogShows("LG webOS TV"));
        } finally {
            phone.close();
            ssdp.close();
            tv.stop();
        }
    }
}
