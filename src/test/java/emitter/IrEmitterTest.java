/*
 * Checks how a cycle-count pattern becomes what reaches the phone's IR hardware, by registering a
 * recording IConsumerIrService with Robolectric's service manager before each test so Android's
 * ConsumerIrManager hands its calls to it. The send helper builds a TransmitInfo for a given
 * transmitter type and passes it through reset and emit; the recorder keeps the last frequency and
 * pattern it received. Two tests go through IrEmitter with and without an emitter present, and the
 * third checks TransmitBuilder alone for two transmitter types that keep raw cycle counts.
 */
package emitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.hardware.IConsumerIrService;
import android.os.IBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import app.log.AndroidLogger;
import app.transmit.TransmitInfo;
import app.transmit.TransmitterType;
import pattern.PatternSeries;
import pattern.PatternType;
import pattern.TransmitBuilder;

/**
 * The emitter path of IrHandler.sendSignal, with the phone's consumer IR service replaced by one
 * that records what ConsumerIrManager hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class IrEmitterTest {

    // What IrHandler.parseSignal makes of "0000 006D 0002 0000 0156 00AB 0015 0040":
    // 1000000 / (0.241246 * 0x6D) Hz and the carrier-cycle counts after the four header words.
    private static final int FREQUENCY = 38028;
    private static final int[] CYCLES = {0x156, 0xAB, 0x15, 0x40};

    private final RecordingIrService service = new RecordingIrService();
    private final AndroidLogger logger = new AndroidLogger("IrEmitterTest");

    @Before
    public void installIrService() {
        // Runs before each test, ahead of any IrEmitter construction, so the emitter's lookup of
        // the IR service finds the recorder.
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, service);
    }

    private void send(IrEmitter emitter, TransmitterType device) {
        TransmitInfo info = new TransmitBuilder(logger, device)
                .build(new PatternSeries(PatternType.Cycles, FREQUENCY, CYCLES));
        // reset comes before emit on every send, so each test starts the emitter from the same
        // point.
        emitter.reset();
        emitter.emit(info);
    }

    @Test
    public void prontoCyclesLeaveConsumerIrManagerAsMicroseconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IrEmitter emitter = new IrEmitter(activity, logger);
        // The type reported by getDevice is handed back to setDevice and also used to build the
        // pattern, so what is built matches the transmitter the emitter detected.
        TransmitterType device = emitter.getDevice();
        emitter.setDevice(device);

        send(emitter, device);

        assertEquals(TransmitterType.Actual, device);
        assertEquals(FREQUENCY, service.frequency);
        // cycles * 1000000 / 38028, e.g. 342 cycles last 8993 µs
        assertArrayEquals(new int[]{8993, 4497, 552, 1683}, service.pattern);
    }

    @Test
    public void phoneWithoutEmitterSendsNothing() {
        // Set before the emitter is built, so hasIrEmitter already answers false when the
        // transmitter type is chosen, which gives Undefined.
        service.hasEmitter = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IrEmitter emitter = new IrEmitter(activity, logger);
        TransmitterType device = emitter.getDevice();
        emitter.setDevice(device);

        send(emitter, device);

        assertEquals(TransmitterType.Undefined, device);
        assertNull(service.pattern);
    }

    @Test
    public void htcAndObsoleteServicesGetCarrierCycles() {
        // For this type the timings stay the raw carrier-cycle counts instead of the microseconds
        // that reach the Actual transmitter.
        assertArrayEquals(CYCLES, new TransmitBuilder(logger, TransmitterType.HTC)
                .build(new PatternSeries(PatternType.Cycles, FREQUENCY, CYCLES)).timings);
        // The first payload string is the frequency followed by each count in decimal: 0x156 =
        // 342, 0xAB = 171, 0x15 = 21, 0x40 = 64.
        assertEquals("38028,342,171,21,64", new TransmitBuilder(logger, TransmitterType.Obsolete)
                .build(new PatternSeries(PatternType.Cycles, FREQUENCY, CYCLES)).payload[0]);
    }

    private static class RecordingIrService implements IConsumerIrService {
        /**
         * True by default so the emitter path is taken unless a test turns it off.
         */
        boolean hasEmitter = true;
        int frequency;
        /**
         * Stays null until transmit is called, which the no-emitter test relies on.
         */
        int[] pattern;

        @Override
        public boolean hasIrEmitter() {
            return hasEmitter;
        }

        @Override
        public void transmit(String packageName, int carrierFrequency, int[] pattern) {
            this.frequency = carrierFrequency;
            this.pattern = pattern;
        }

        @Override
        public int[] getCarrierFrequencies() {
            return new int[]{30000, 60000};
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
