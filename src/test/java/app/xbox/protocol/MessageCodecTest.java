/*
 * Round-trips messages through MessageCodec: one instance built from a type name takes fields and
 * a payload and packs them with a CryptoContext, and another built from the packed bytes unpacks
 * them with a context into a map of header fields plus a protected_payload map. Further tests
 * check that a changed byte or a different secret makes unpack return null, that a discovery
 * request packs to fixed bytes with no context, and that the flags of app.packet.MessageCodec name
 * a message type.
 */
package app.xbox.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import bytes.BytesCodec;
import kotlin.Pair;

public class MessageCodecTest {

    private static final byte[] CHANNEL = BytesCodec.hexToBytes("0000000000000010");

    /**
     * Fills the 64-byte secret with first, first+1 and so on, wrapping as bytes, so context(0) and
     * context(1) differ in every secret byte. Participant id 31 comes back as
     * source_participant_id.
     */
    private static CryptoContext context(int first) {
        byte[] secret = new byte[64];
        for (int i = 0; i < secret.length; i++) {
            secret[i] = (byte) (first + i);
        }
        CryptoContext context = new CryptoContext(secret, new byte[64], "FD00112233FFEE66");
        context.setParticipantId(31);
        return context;
    }

    /**
     * Packs a media command with a fixed request id, title 0 and the given command; the sequence
     * is advanced before packing, as the other message tests do.
     */
    private static byte[] media(CryptoContext context, int command) {
        MessageCodec codec = new MessageCodec(null, "message.media_command");
        codec.setField("request_id", BytesCodec.hexToBytes("0000000000000005"));
        codec.setField("title_id", 0);
        codec.setField("command", command);
        codec.putPayload(CHANNEL);
        context.advanceSequence();
        return codec.pack(context);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> protectedPayload(HashMap<String, Object> message) {
        return (HashMap<String, Object>) message.get("protected_payload");
    }

    @Test
    public void gamepadMessageRoundTrips() {
        CryptoContext context = context(0);
        MessageCodec codec = new MessageCodec(null, "message.gamepad");
        codec.setField("timestamp", BytesCodec.hexToBytes("0000018D2A3B4C5D"));
        codec.setField("buttons", 0x10);
        codec.putPayload(CHANNEL);
        context.advanceSequence();

        // Passing null as the name makes this codec an unpacker of the given bytes.
        HashMap<String, Object> message = new MessageCodec(codec.pack(context), null).unpack(context);

        assertEquals("D00D", message.get("type"));
        assertEquals("gamepad", message.get("name"));
        // One advance on a fresh context gives sequence number 1.
        assertEquals(1, message.get("sequence_number"));
        assertEquals(31, message.get("source_participant_id"));
        assertArrayEquals(CHANNEL, (byte[]) message.get("channel_id"));
        // buttons comes back as an int and timestamp as raw bytes, just as they were set.
        assertEquals(0x10, protectedPayload(message).get("buttons"));
        assertArrayEquals(BytesCodec.hexToBytes("0000018D2A3B4C5D"), (byte[]) protectedPayload(message).get("timestamp"));
    }

    @Test
    public void unpaddedMediaCommandKeepsItsLastBytes() {
        // 16 bytes of payload need no padding; the command's low byte (8) must not be taken for it.
        CryptoContext context = context(0);
        HashMap<String, Object> message = new MessageCodec(media(context, 8), null).unpack(context);
        assertEquals("media_command", message.get("name"));
        assertEquals(8, protectedPayload(message).get("command"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void consoleStatusCarriesItsActiveTitles() {
        CryptoContext context = context(0);
        HashMap<String, Object> title = new HashMap<>();
        title.put("title_id", 714681658);
        title.put("title_disposition", 0x8003);
        title.put("product_id", new byte[16]);
        title.put("sandbox_id", new byte[16]);
        title.put("aum", "Xbox.Dashboard_8wekyb3d8bbwe!Xbox.Dashboard.Application");
        ArrayList<HashMap<String, Object>> titles = new ArrayList<>();
        titles.add(title);
        MessageCodec codec = new MessageCodec(null, "message.console_status");
        codec.setField("active_titles", titles);
        context.advanceSequence();

        HashMap<String, Object> message = new MessageCodec(codec.pack(context), null).unpack(context);

        ArrayList<HashMap<String, Object>> read = (ArrayList<HashMap<String, Object>>) protectedPayload(message).get("active_titles");
        assertEquals(1, read.size());
        assertEquals(714681658, read.get(0).get("title_id"));
        assertEquals(title.get("aum"), read.get(0).get("aum"));
    }

    @Test
    public void wrongHmacFails() {
        CryptoContext context = context(0);
        byte[] packet = media(context, 8);
        // Each unpack gets its own copy, so the last check still starts from the packet as packed.
        assertNotNull(new MessageCodec(packet.clone(), null).unpack(context));

        byte[] tampered = packet.clone();
        // Flipping the lowest bit of the last byte is enough for unpack to return null.
        tampered[tampered.length - 1] ^= 1;
        assertNull(new MessageCodec(tampered, null).unpack(context));
        // The same untouched packet fails under context(1), whose secret differs.
        assertNull(new MessageCodec(packet, null).unpack(context(1)));
    }

    @Test
    public void connectRequestCarriesItsProtectedFields() {
        CryptoContext context = context(0);
        MessageCodec codec = new MessageCodec(null, "simple.connect_request");
        codec.setField("uuid", new byte[16]);
        codec.setField("public_key", new byte[64]);
        // The session's iv goes into the header field, and the protected fields are then set as
        // one whole map.
        codec.setField("iv", context.getSession().getIv());
        HashMap<String, Object> values = new HashMap<>();
        values.put("userhash", "hash");
        values.put("jwt", "token");
        values.put("connect_request_num", 5);
        values.put("connect_request_group_start", 0);
        values.put("connect_request_group_end", 1);
        codec.setField("protected_payload", values);

        HashMap<String, Object> request = new MessageCodec(codec.pack(context), null).unpack(context);

        assertEquals("CC00", request.get("type"));
        assertEquals("token", protectedPayload(request).get("jwt"));
        assertEquals(5, protectedPayload(request).get("connect_request_num"));
    }

    @Test
    public void discoveryRequestIsTheConnectorsFixedBytes() {
        // No context is given: this message is packed without one.
        byte[] packed = new MessageCodec(null, "simple.discovery_request").pack(null);
        // Compared as hex, so a mismatch shows which byte differs.
        assertEquals("DD00000A000000000000000300000002", BytesCodec.bytesToHex(packed));
    }

    @Test
    public void mediaCommandResultFlagsNameTheirType() {
        // Fully qualified because it shares its simple name with this package's MessageCodec.
        app.packet.MessageCodec flags = new app.packet.MessageCodec();
        Pair<String, Object>[] parsed = flags.parseFlags((byte[]) flags.typeToBytes("media_command_result"));
        // Index 3 of the parsed flags holds the type name, so typeToBytes and parseFlags agree on
        // it.
        assertEquals("media_command_result", parsed[3].getSecond());
    }
}
