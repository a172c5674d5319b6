/*
 * Sends IR codes for remote buttons through a process-wide singleton. init must run first, because
 * it creates the logger and emitter and records whether an emitter device is defined. sendIr picks
 * a path from the static external-IR flag and the live plug state: headphone output through
 * IrKeyCodec, a toast when headphones are missing, or a background task that parses the hex code
 * and emits it through IrEmitter. The static enabled flag, settable through any instance, gates
 * every send.
 */
package remote.ir;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.core.util.Pair;

import app.ir.IrKeyCodec;
import app.log.AndroidLogger;
import app.prefs.AppPrefs;
import app.remote.ActivityUtils;
import app.remote7.AppStrings;
import app.transmit.TransmitInfo;
import app.transmit.TransmitterType;
import analytics.Analytics;
import pattern.PatternSeries;
import pattern.PatternType;
import pattern.TransmitBuilder;
import emitter.IrEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IrHandler {

    private static boolean headphonesPlugged;
    private static boolean enabled = true;
    private static IrHandler instance;
    private IrEmitter irEmitter;
    private TransmitterType irDevice;

    private AndroidLogger logger;

    /**
     * Index into the built transmit list; sendSignal builds one entry, so the index returns to 0
     * after each send.
     */
    private int cycleIndex = 0;

    public static IrHandler getInstance() {
        if (instance == null)
            instance = new IrHandler();
        return instance;
    }

    // Parses a space-separated hex code: skips the first word, reads the frequency word,
    // skips two more words and converts the remaining hex words to decimal values
    private static Pair<Integer, int[]> parseSignal(String signal) {
        // With fewer than four words, a remove throws IndexOutOfBoundsException; any word that
        // isn't hex makes parseInt throw NumberFormatException.
        List<String> signalList = new ArrayList<>(Arrays.asList(signal.split(" ")));
        signalList.remove(0);
        String frequencyStr = signalList.remove(0);
        int frequency = Integer.parseInt(frequencyStr, 16);
        signalList.remove(0);
        signalList.remove(0);
        for (int i = 0; i < signalList.size(); ++i) {
            int dec = Integer.parseInt(signalList.get(i), 16);
            String decimal = Integer.toString(dec);
            signalList.set(i, decimal);
        }
        // Example: "0000 006D 0000 0022 0156 00AB" gives frequency 0x6D = 109, so 1000000 /
        // (0.241246 × 109) ≈ 38028.9 truncates to 38028, and the values become {342, 171}.
        int pulseLength = (int) (1000000 / (.241246 * frequency));
        int[] signalInts = new int[signalList.size()];
        for (int i = 0; i < signalInts.length; ++i) {
            signalInts[i] = Integer.parseInt(signalList.get(i));
        }
        return new Pair<>(pulseLength, signalInts);
    }

    /**
     * Starts output through IrKeyCodec and stops it 200 ms later. The no-argument Handler posts to
     * the calling thread's Looper, so this must run on a thread that has one.
     */
    private void sendIrWithDelay(String keyData, Context context) {
        IrKeyCodec.send(context, IrKeyCodec.parseKey(keyData));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IrKeyCodec.stop();
            }
        }, 200);
    }

    private void sendAsync(String keyData) {
        new SendSignalTask(keyData).execute();
    }

    /**
     * Runs on the task's background thread: it parses the code, builds one TransmitInfo from it,
     * resets the emitter and emits.
     */
    private void sendSignal(String keyData) {
        List<PatternSeries> buttons = new ArrayList<>();
        Pair<Integer, int[]> signalInfo = parseSignal(keyData);
        buttons.add(new PatternSeries(PatternType.Cycles, signalInfo.first, signalInfo.second));
        TransmitBuilder builder = new TransmitBuilder(logger, irDevice);
        TransmitInfo[] infos = new TransmitInfo[buttons.size()];
        for (int index = 0; index < infos.length; ++index)
            infos[index] = builder.build(buttons.get(index));
        irEmitter.reset();
        TransmitInfo info = infos[cycleIndex];
        if (++cycleIndex >= infos.length)
            cycleIndex = 0;
        irEmitter.emit(info);
    }

    public void init(Activity activity) {
        logger = new AndroidLogger(IrHandler.class.getSimpleName());
        irEmitter = new IrEmitter(activity, logger);
        irDevice = irEmitter.getDevice();
        irEmitter.setDevice(irDevice);
        // The config flag records whether the emitter reports a device other than Undefined.
        boolean emitterDefined = !irDevice.name().equals("Undefined");
        Log.d("IRHandler", "emitter defined: " + emitterDefined);
        AppPrefs.getInstance().setConfigFlag(emitterDefined);
    }


    public void sendIr(String id, String irKeyData, Context context) {
        if (!enabled)
            return;
        if (irKeyData == null || id == null)
            return;
        Analytics.log("sent ir of btn " + id);
        // The first flag is the external-IR choice set by HeadsetReceiver.toggleExternalIr; the
        // second is the live plug state. If external IR is chosen but headphones are unplugged,
        // nothing is sent and a toast is shown.
        if (headphonesPlugged && HeadsetReceiver.isHeadphonesPlugged())
            sendIrWithDelay(irKeyData, context);
        else if (headphonesPlugged)
            ActivityUtils.showToast(context, context.getResources().getString(AppStrings.headphonesRequired));
        else
            sendAsync(irKeyData);
    }

    public static void setHeadphonesPlugged(boolean state) {
        headphonesPlugged = state;
    }

    public void setEnabled(boolean state) {
        enabled = state;
    }

    private class SendSignalTask extends AsyncTask<Void, Void, Void> {
        private final String signal;

        SendSignalTask(String signal) {
            this.signal = signal;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            sendSignal(signal);
            return null;
        }
    }
}
