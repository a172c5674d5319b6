// Stand-in for an Xbox One console on the LAN (none here): answers SmartGlass discovery, power-on,
// connect and d00d messages on UDP 5050 of a loopback address, and records each packet it gets, decoded.
// A power_off turns it off: then it answers nothing until a power-on (dd02) wakes it.
package standin.xbox;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.crypto.CryptoSession;
import app.packet.PacketStructure;
import app.xbox.message.MessageUtils;
import app.xbox.protocol.CryptoContext;
import app.xbox.protocol.MessageCodec;
import bytes.BytesCodec;
import kotlin.Pair;
import util.ArrayUtils;

public class XboxConsole {

    public static final int PORT = 5050;
    public static final int PARTICIPANT_ID = 31;
    public static final byte[] INPUT_CHANNEL = BytesCodec.hexToBytes("0000000000000010");
    public static final byte[] MEDIA_CHANNEL = BytesCodec.hexToBytes("0000000000000011");

    private final DatagramSocket socket;
    // The console's side of the session: the same secret as the client's, from the discovery server.
    private final CryptoContext context;
    private final List<HashMap<String, Object>> received = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean on = true;

    /**
     * Binds address:5050 with SO_REUSEADDR, beside the client's own bind of 0.0.0.0:5050.
     */
    public XboxConsole(String address, byte[] secret, String liveId) throws IOException {
        context = new CryptoContext(secret, new byte[64], liveId);
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, PORT));
        Thread thread = new Thread(this::serve, "xbox-console");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Every packet received, as the codec reads it (type, name, flags, protected_payload...).
     */
    public List<HashMap<String, Object>> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public boolean isOn() {
        return on;
    }

    public void close() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[1200];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                handle(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getSocketAddress());
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(byte[] data, SocketAddress from) throws IOException {
        HashMap<String, Object> message = new MessageCodec(data, null).unpack(context);
        if (message == null) {
            HashMap<String, Object> unreadable = new HashMap<>();
            unreadable.put("type", "unreadable");
            received.add(unreadable);
            return;
        }
        received.add(message);
        if ("DD02".equals(message.get("type"))) on = true;
        if (!on) return;
        switch ((String) message.get("type")) {
            case "DD00":
                send(discoveryResponse(), from);
                break;
            case "CC00":
                send(connectResponse(), from);
                break;
            case "D00D":
                answer(message, from);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void answer(HashMap<String, Object> message, SocketAddress from) throws IOException {
        int sequence = (Integer) message.get("sequence_number");
        if ((Boolean) MessageUtils.INSTANCE.findValue((Pair<String, ?>[]) message.get("flags"), "need_ack")) {
            MessageCodec ack = new MessageCodec(null, "message.acknowledge");
            ack.setField("low_watermark", sequence);
            ArrayList<HashMap<String, Object>> processed = new ArrayList<>();
            HashMap<String, Object> id = new HashMap<>();
            id.put("id", sequence);
            processed.add(id);
            ack.setField("processed_list", processed);
            send(pack(ack), from);
        }
        String name = (String) message.get("name");
        if ("power_off".equals(name)) {
            on = false;
        } else if ("local_join".equals(name)) {
            MessageCodec status = new MessageCodec(null, "message.console_status");
            // The status always reports an empty list of active titles, where a running console
            // lists the titles it is running.
            status.setField("active_titles", new ArrayList<HashMap<String, Object>>());
            send(pack(status), from);
        } else if ("start_channel_request".equals(name)) {
            HashMap<String, Object> request = (HashMap<String, Object>) message.get("protected_payload");
            // The target channel comes from the request id alone: 0 gives the input channel and
            // any other id the media channel. The service that the request names is never read,
            // unlike a real console, which opens the channel for the service asked for.
            int requestId = (Integer) request.get("channel_request_id");
            MessageCodec response = new MessageCodec(null, "message.start_channel_response");
            response.setField("channel_request_id", requestId);
            response.setField("target_channel_id", requestId == 0 ? INPUT_CHANNEL : MEDIA_CHANNEL);
            response.setField("result", 0);
            send(pack(response), from);
        }
    }

    private byte[] pack(MessageCodec codec) {
        context.advanceSequence();
        return codec.pack(context);
    }

    /**
     * dd01: flags, client type, name, uuid, last error and an empty certificate.
     */
    private byte[] discoveryResponse() {
        PacketStructure payload = new PacketStructure(new byte[0]);
        payload.writeUInt16(0);
        payload.writeUInt8(1);
        payload.writeString("XboxOne");
        payload.writeString("DE305D54-75B4-431B-ADB2-EB6B9E546014");
        payload.writeUInt16(0);
        payload.writeUInt8(0);
        PacketStructure packet = new PacketStructure(BytesCodec.hexToBytes("DD01"));
        packet.writeUInt8(payload.toBytes().length);
        packet.writeUInt8(2);
        return packet.writeBytes(payload.toBytes()).toBytes();
    }

    /**
     * cc01: connect_result 0, pairing_state 0 and the participant id, encrypted under a fresh IV
     * sent in the clear, then signed.
     */
    private byte[] connectResponse() {
        CryptoSession session = context.getSession();
        PacketStructure protectedPart = new PacketStructure(new byte[0]);
        protectedPart.writeUInt8(0);
        protectedPart.writeUInt8(0);
        protectedPart.writeUInt16(PARTICIPANT_ID);
        for (int i = 8; i < 16; i++) {
            protectedPart.writePadding(8);
        }
        byte[] iv = BytesCodec.hexToBytes("000102030405060708090A0B0C0D0E0F");
        PacketStructure packet = new PacketStructure(BytesCodec.hexToBytes("CC01"));
        packet.writeUInt8(16);
        packet.writeUInt8(8);
        packet.writeUInt8(2);
        packet.writeBytes(iv);
        packet.writeBytes(session.encrypt(protectedPart.toBytes(), null, iv));
        byte[] message = packet.toBytes();
        return ArrayUtils.concat(message, session.sign(message));
    }

    private void send(byte[] data, SocketAddress to) throws IOException {
        socket.send(new DatagramPacket(data, data.length, to));
    }
}
