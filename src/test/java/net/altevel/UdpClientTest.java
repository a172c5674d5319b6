package net.altevel;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bytes.BytesCodec;

@RunWith(RobolectricTestRunner.class)
public class UdpClientTest {

    private byte[] receive(byte[] datagram) throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        UdpClient client = new UdpClient(bytes -> { });
        client.open("127.0.0.1", port);
        AtomicReference<byte[]> got = new AtomicReference<>();
        client.receive(5000, bytes -> { got.set(bytes); return null; });
        try (DatagramSocket sender = new DatagramSocket()) {
            for (int i = 0; i < 100 && got.get() == null; i++) {
                if (i % 10 == 0) {
                    sender.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName("127.0.0.1"), port));
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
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
        assertArrayEquals(new byte[0], receive(new byte[0]));
    }

    @Test
    public void sliceCountsNegativeIndicesFromTheEnd() {
        byte[] data = BytesCodec.hexToBytes("00A5FF10");
        assertArrayEquals(new byte[] {0, (byte) 0xA5}, BytesCodec.sliceBytes(data, 0, -2));
        assertArrayEquals(new byte[] {(byte) 0xFF, 0x10}, BytesCodec.sliceBytes(data, -2, null));
        org.junit.Assert.assertEquals("00A5FF10", BytesCodec.bytesToHex(data));
    }
}
