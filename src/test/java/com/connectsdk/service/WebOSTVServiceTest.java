package com.connectsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.connectsdk.service.capability.KeyControl;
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
import standin.webos.WebOsTv;

/**
 * WebOSTVService against the webOS stand-in on 127.0.0.1: it registers through the pairing prompt,
 * then its keys arrive as pointer buttons and its text as an IME request; a second register with
 * the client key it was given needs no prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class WebOSTVServiceTest {

    private WebOsTv tv;

    @Before
    public void setUp() throws Exception {
        tv = new WebOsTv(0);
        System.setProperty(WebOSTVService.PORT_PROPERTY, String.valueOf(tv.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(WebOSTVService.PORT_PROPERTY);
        tv.stop();
    }

    @Test(timeout = 30000)
    public void registersThroughThePromptThenSendsKeysAndText() throws Exception {
        WebOSTVService service = new WebOSTVService("127.0.0.1", null);
        Events events = new Events();
        service.setListener(events);
        service.connect();
        RecordingListener.await(() -> events.list.contains("ready"));

        assertEquals(Arrays.asList("pairing FIRST_SCREEN", "ready"), events.list);
        assertTrue(tv.isRegistered());

        Results results = new Results();
        service.getKeyControl().up(results);
        service.sendKeyCode(KeyControl.KeyCode.ENTER, results);
        service.getTextInputControl().sendText("hi");
        service.getVolumeControl().volumeUp(results);
        RecordingListener.await(() -> results.successes.size() == 3 && tv.getRequests().size() >= 5);

        List<String> requests = tv.getRequests();
        assertTrue(requests.toString(), requests.contains("button UP"));
        assertTrue(requests.toString(), requests.contains("button ENTER"));
        assertTrue(requests.toString(), requests.contains("ssap://audio/volumeUp"));
        String text = requests.stream().filter(r -> r.startsWith("ssap://com.webos.service.ime/insertText "))
                .findFirst().orElse("none");
        assertTrue(text, text.contains("\"text\":\"hi\""));
        assertEquals(3, results.successes.size());
        service.disconnect();
    }

    @Test(timeout = 30000)
    public void theClientKeyIsReusedWithoutAPrompt() throws Exception {
        WebOSTVService service = new WebOSTVService("127.0.0.1", null);
        Events events = new Events();
        service.setListener(events);
        service.connect();
        RecordingListener.await(() -> events.list.contains("ready"));
        service.disconnect();
        events.list.clear();

        service.connect();
        RecordingListener.await(() -> events.list.contains("ready"));
        assertEquals(Collections.singletonList("ready"), events.list);
        service.disconnect();
    }

    static class Events implements DeviceService.DeviceServiceListener {
        final List<String> list = Collections.synchronizedList(new ArrayList<>());

        @Override public void onConnectionSuccess(DeviceService service) { list.add("ready"); }

        @Override public void onPairingRequired(DeviceService service, DeviceService.PairingType type) {
            list.add("pairing " + type);
        }

        @Override public void onDisconnect(DeviceService service, ServiceCommandError error) { list.add("dropped"); }

        @Override public void onConnectionFailure(DeviceService service, ServiceCommandError error) {
            list.add("failed " + error.getMessage());
        }
    }

    static class Results implements WebAppSession.MessageListener {
        final List<Object> successes = Collections.synchronizedList(new ArrayList<>());
        final List<ServiceCommandError> errors = Collections.synchronizedList(new ArrayList<>());

        @Override public void onSuccess(Object result) { successes.add(String.valueOf(result)); }

        @Override public void onError(ServiceCommandError error) { errors.add(error); }

        @Override public void onMessage(Object message) { }
    }
}
