/*
 * Checks the UDP client's receive path on the loopback address, plus two byte helpers. Each
 * receive test finds a free port with a short-lived probe socket, opens the client on that port
 * and registers a receive callback with a timeout; a separate sender then resends the datagram on
 * every tenth round of a 20 ms loop that drains the main looper, until the callback has delivered
 * bytes. The timeout test lets a 100 ms receive expire first, which the callback sees as null, and
 * then shows that the same client still gets the next datagram.
 */
package net.altevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bytes.BytesCodec;
import util.codec.HexDump;

@RunWith(RobolectricTestRunner.class)
public class UdpClientTest {

    private byte[] receive(byte[] datagram) throws Exception {
        int port;
        // The probe only finds a free port and is closed at once, leaving that port for the
        // client.
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        UdpClient client = new UdpClient(bytes -> { });
        client.open("127.0.0.1", port);
        return receive(client, port, datagram);
    }

    private byte[] receive(UdpClient client, int port, byte[] datagram) throws Exception {
        AtomicReference<byte[]> got = new AtomicReference<>();
        client.receive(5000, bytes -> { got.set(bytes); return null; });
        try (DatagramSocket sender = new DatagramSocket()) {
            for (int i = 0; i < 100 && got.get() == null; i++) {
                // Resending on rounds 0, 10, 20 and so on covers a datagram that arrives before
                // the receive is waiting; 100 rounds of 20 ms allow about two seconds.
                if (i % 10 == 0) {
                    sender.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName("127.0.0.1"), port));
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Closed in finally so a missed datagram still frees the port; got then stays null,
            // which fails the caller's assert.
            client.close();
        }
        return got.get();
    }

    @Test
    public void receivedDatagramIsCutToItsLength() throws Exception {
        assertArrayEquals(new byte[] {1, 2, 3}, receive(new byte[] {1, 2, 3}));
    }

    @Test
    public void emptyDatagramGivesNoBytes() throws Exception {
        // A zero-length datagram must come back as an empty array, not null, since null is what
        // the timeout delivers.
        assertArrayEquals(new byte[0], receive(new byte[0]));
    }

    @Test
    public void receiveAfterATimeoutGetsTheNextDatagram() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        UdpClient client = new UdpClient(bytes -> { });
        client.open("127.0.0.1", port);
        List<byte[]> first = new CopyOnWriteArrayList<>();
        // A null from the timeout is stored as the marker {-1}, so the list records that the
        // timeout fired.
        client.receive(100, bytes -> { first.add(bytes == null ? new byte[] {-1} : bytes); return null; });
        // The looper's clock runs behind the wall clock, so the socket's own timeout has passed
        // when the callback gets null.
        for (int i = 0; i < 100 && first.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertArrayEquals(new byte[] {4, 5}, receive(client, port, new byte[] {4, 5}));
        assertEquals(1, first.size());
        // Exactly one call with the marker shows the expired receive reported once and did not
        // later take the {4, 5} datagram.
        assertArrayEquals(new byte[] {-1}, first.get(0));
    }

    @Test
    public void sliceCountsNegativeIndicesFromTheEnd() {
        byte[] data = BytesCodec.hexToBytes("00A5FF10");
        // With four bytes, an end of -2 means index 2, so bytes 0 and 1 are kept.
        assertArrayEquals(new byte[] {0, (byte) 0xA5}, BytesCodec.sliceBytes(data, 0, -2));
        // A null end runs to the end of the array.
        assertArrayEquals(new byte[] {(byte) 0xFF, 0x10}, BytesCodec.sliceBytes(data, -2, null));
        // A start of -3 means index 1, so only the byte at index 1 is kept.
        assertArrayEquals(new byte[] {(byte) 0xA5}, BytesCodec.sliceBytes(data, -3, 2));
        org.junit.Assert.assertEquals("00A5FF10", BytesCodec.bytesToHex(data));
    }

    @Test
    public void hexDumpStartsAtItsOffset() {
        // Starting at byte 2 gives FF10, and the result keeps its first three characters.
        assertEquals("FF1", HexDump.bytesToHex(BytesCodec.hexToBytes("00A5FF10"), 2, 3));
    }
}
