package app.remote.sky;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import standins.SkyBox;

/**
 * The Sky box's command socket starts a new connection on a command once the last one has ended:
 * after an attempt that failed, and after a disconnect (the start tests' presenter only sends
 * while connected, so neither is reached from there).
 */
public class CommandSocketTest {

    private static class Listener implements PortConnectorListener {
        private final int port;
        volatile int successes;
        volatile int failures;

        Listener(int port) {
            this.port = port;
        }

        @Override public void onConnectionClosed() { }
        @Override public void onSuccess() { successes++; }
        @Override public String getDeviceIp() { return "127.0.0.2"; }
        @Override public void onFailure(Exception e) { failures++; }
        @Override public void onIoError(IOException e) { }
        @Override public int getPort() { return port; }
        @Override public void onTimeout() { }
        @Override public void onSocketError(IOException e) { }
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, then asserts the condition so that a
     * timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The 30-second timeout fails the test instead of letting it hang.
     */
    @Test(timeout = 30000)
    public void aCommandAfterAFailedConnectConnects() throws Exception {
        try (SkyBox box = new SkyBox("127.0.0.2", 0)) {
            Listener listener = new Listener(box.getPort());
            CommandSocket socket = new CommandSocket(listener);
            socket.connect("127.0.0.3", box.getPort());
            await(() -> listener.failures == 1);
            // The success count of 1 shows that the command opened a connection after the failed
            // attempt.
            socket.sendCommand(1);
            await(() -> listener.successes == 1);
        }
    }

    @Test(timeout = 30000)
    public void aCommandAfterADisconnectConnectsAgain() throws Exception {
        try (SkyBox box = new SkyBox("127.0.0.2", 0)) {
            Listener listener = new Listener(box.getPort());
            CommandSocket socket = new CommandSocket(listener);
            socket.connect("127.0.0.2", box.getPort());
            await(() -> listener.successes == 1);
            // disconnect ends the first connection, so the command that follows has to connect
            // again and raise the successes to 2.
            socket.disconnect();
            socket.sendCommand(1);
            await(() -> listener.successes == 2);
        }
    }
}
