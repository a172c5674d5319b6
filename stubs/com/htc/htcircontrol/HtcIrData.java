// Stand-in for HTC's CIR SDK class com.htc.htcircontrol.HtcIrData (not served; the HTC CIR service deserializes it on the device): one IR command, its repeat count, carrier frequency and frame of carrier cycles, read through the SDK's obfuscated getters.
package com.htc.htcircontrol;

import java.io.Serializable;

public class HtcIrData implements Serializable {
    private final int repeatCount;
    private final int frequency;
    private final int[] frame;

    public HtcIrData(int repeatCount, int frequency, int[] frame) {
        this.repeatCount = repeatCount;
        this.frequency = frequency;
        this.frame = frame;
    }

    public int d() {
        return repeatCount;
    }

    public int c() {
        return frequency;
    }

    public int[] b() {
        return frame;
    }
}
