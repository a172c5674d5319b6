package remote.hotkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import remote.device.DeviceInfo;
import standin.hot.CableBox;

/**
 * The HOT box requests the hotkey classes build (handshake, device list, button and custom events),
 * sent to the cable box stand-in as HotRemote sends them: one masked text frame each.
 */
@RunWith(RobolectricTestRunner.class)
public class HotKeyRequestTest {

    private CableBox box;
    private Socket socket;
    private DataInputStream in;

    @Before
    public void setUp() throws Exception {
        box = new CableBox(0);
        socket = new Socket("127.0.0.1", box.getPort());
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
    }

    @After
    public void tearDown() throws Exception {
        socket.close();
        box.close();
    }

    private String readLine() throws Exception {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b != '\r') line.append((char) b);
        }
        return line.toString();
    }

    private void send(HotKeyRequestObj request) throws Exception {
        byte[] payload = new HotKeyJsonEncoder().toJson(request).getBytes(StandardCharsets.UTF_8);
        byte[] mask = {1, 2, 3, 4};
        OutputStream out = socket.getOutputStream();
        out.write(0x81);
        out.write(0x80 | 126);
        out.write(payload.length >> 8);
        out.write(payload.length & 0xff);
        out.write(mask);
        for (int i = 0; i < payload.length; i++) out.write(payload[i] ^ mask[i % 4]);
        out.flush();
    }

    private JSONObject params(int index) throws Exception {
        for (int i = 0; i < 500 && box.getRequests().size() <= index; i++) Thread.sleep(10);
        return new JSONObject(box.getRequests().get(index)).getJSONObject("Params");
    }

    @Test
    public void boxAcceptsTheHandshakeAndGetsItsRequests() throws Exception {
        String key = new WebSocketHandshaker().sendHandshake(socket, "/", new URI("ws://127.0.0.1/"), new URI("http://127.0.0.1"));
        assertEquals("HTTP/1.1 101 Switching Protocols", readLine());
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
        boolean accepted = false;
        for (String line = readLine(); !line.isEmpty(); line = readLine()) {
            accepted |= line.equals("Sec-WebSocket-Accept: " + accept);
        }
        assertTrue(accepted);

        HotKeyRequestFactory factory = new HotKeyRequestFactory();
        send(factory.createRequest("getDevices", null, "", ""));
        in.readUnsignedByte();
        byte[] reply = new byte[in.readUnsignedByte()];
        in.readFully(reply);
        ArrayList<DeviceInfo> boxes = new DeviceListParser().parseDeviceList(new JSONObject(new String(reply, StandardCharsets.UTF_8)));
        assertEquals("GetMultiRoom", params(0).getString("Action"));
        assertEquals("1", boxes.get(0).getId());
        assertTrue(boxes.get(0).getAvailable());

        send(factory.createRequest("13", "NORMAL_MODE", "", "1"));
        JSONObject button = params(1);
        assertEquals("ButtonEvent", button.getString("Action"));
        assertEquals(13, button.getInt("Press"));
        assertEquals("1", button.getString("TargetBox"));
        assertEquals("LAN", button.getString("Token"));

        send(factory.createRequest("63281", "NORMAL_MODE", "", "1"));
        JSONObject live = params(2);
        assertEquals("CustomEvent", live.getString("Action"));
        assertEquals("GotoLive", live.getString("Event"));
        assertEquals("1,zapdigit", live.getString("Params"));
    }
}
