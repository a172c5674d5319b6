package audio;

import app.ir.IrKeyCodec;
import wave.BitWriter;

/**
 * Renders a key's burst to samples and plays them through the audio output.
 */
public class AudioToneSink implements IrKeyCodec.ToneSink {

    private final AudioOutput output;

    public AudioToneSink(AudioOutput output) {
        this.output = output;
    }

    @Override
    public void clear() {
        // Stops any burst that is still playing.
        output.stop();
    }

    @Override
    public void emit(IrKeyCodec.IrKey data) {
        // The output's rate is passed in so the burst is rendered at the rate it is played at.
        BitWriter writer = IrKeyCodec.writeWithDefaults(data.selectBurst(), new BitWriter(output.sampleRate()));
        output.play(writer.toArray());
    }
}
