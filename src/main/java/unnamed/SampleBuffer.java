/*
 * Provides a Media3 decoder input buffer in normal replacement mode, with an extra public timeUs
 * field.
 */
package unnamed;

import androidx.annotation.Keep;
import androidx.media3.decoder.DecoderInputBuffer;

@Keep
public final class SampleBuffer extends DecoderInputBuffer {

    public long timeUs;

    public SampleBuffer() {
        super(BUFFER_REPLACEMENT_MODE_NORMAL);
    }
}
