package unnamed

import java.util.zip.Deflater
import okio.DeflaterSink
import okio.Sink

/** Wraps this sink in a [DeflaterSink] that uses [deflater]. */
fun Sink.deflate(deflater: Deflater = Deflater()): DeflaterSink = DeflaterSink(this, deflater)
