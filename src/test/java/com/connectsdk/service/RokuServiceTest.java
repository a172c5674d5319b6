package com.connectsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.WebAppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.remote5.RecordingListener;
import standin.roku.RokuPlayer;

/**
 * RokuService against the Roku stand-in on 127.0.0.1: connects once the device description
 * answers, then its keys, Lit_ text, channel launch and the volume and power keys arrive in order.
 */
@RunWith(RobolectricTestRunner.class)
public class RokuServiceTest {

    private RokuPlayer roku;

    @Before
    public void setUp() throws Exception {
        roku = new RokuPlayer(0);
    }

    @After
    public void tearDown() {
        roku.stop();
    }

    @Test(timeout = 30000)
    public void keysTextAndChannelLaunchArrive() throws Exception {
        RokuService service = new RokuService("127.0.0.1", "http://127.0.0.1:" + roku.getListeningPort() + "/");
        WebOSTVServiceTest.Events events = new WebOSTVServiceTest.Events();
        service.setListener(events);
        service.connect();
        RecordingListener.await(() -> !events.list.isEmpty());
        assertEquals(Collections.singletonList("ready"), events.list);

        WebOSTVServiceTest.Results results = new WebOSTVServiceTest.Results();
        service.getKeyControl().ok(results);
        service.getTextInputControl().sendText("a b");
        service.launchChannel("12", results);
        service.volUp(results);
        service.power(results);
        RecordingListener.await(() -> results.successes.size() == 4 && roku.getRequests().size() >= 7);

        assertEquals(Arrays.asList("keypress Select", "keypress Lit_a", "keypress Lit_ ", "keypress Lit_b",
                "launch 12", "keypress VolumeUp", "keypress Power"), roku.getRequests());
        assertEquals(4, results.successes.size());
    }

    @Test(timeout = 30000)
    public void aPlayerThatDoesNotAnswerFailsToConnect() throws Exception {
        int port = roku.getListeningPort();
        roku.stop();
        RokuService service = new RokuService("127.0.0.1", "http://127.0.0.1:" + port + "/");
        WebOSTVServiceTest.Events events = new WebOSTVServiceTest.Events();
        service.setListener(events);
        service.connect();
        RecordingListener.await(() -> !events.list.isEmpty());
        assertEquals(1, events.list.size());
        assertTrue(events.list.get(0), events.list.get(0).startsWith("failed"));
    }
}
