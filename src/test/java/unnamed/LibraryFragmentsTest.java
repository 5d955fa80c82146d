/*
 * Unit tests for assorted media and utility classes in this package: an HEVC decoder configuration
 * parser fed a hand-built record, a length-prefixed text reader, an Rx DisposableSubscriber, a
 * Kotlin Grouping count, an okio deflate helper, TypeKey's text form and ComparableEntry timestamp
 * ordering. Bits builds the SPS bit by bit and turns it into bytes. record then wraps that NAL
 * unit with a chosen declared length, so one test can make the length run past the data. The tests
 * share no state.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.media3.common.ParserException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;
import kotlin.collections.Grouping;
import kotlin.jvm.JvmClassMappingKt;
import okio.Buffer;
import okio.DeflaterSink;

/** media3 reads the device through android.os, so these run in Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {

    /** Writes bits, then bytes with H.265's emulation prevention. */
    private static final class Bits {
        /**
         * Holds one '0' or '1' character per bit, most significant bit first.
         */
        final StringBuilder bits = new StringBuilder();

        /**
         * Appends the low count bits of value, highest first; for example, put(5, 3) appends 101.
         * The shift is on a long, so count can go up to 64.
         */
        Bits put(long value, int count) {
            for (int i = count - 1; i >= 0; i--) bits.append(value >> i & 1);
            return this;
        }

        /**
         * Unsigned Exp-Golomb code: value + 1 in binary, preceded by one fewer zero bits than its
         * length. ue(3) writes 4 as 100 behind two zeros, giving 00100, and ue(0) is the single
         * bit 1. The long arithmetic keeps value + 1 from overflowing.
         */
        Bits ue(int value) {
            String code = Long.toBinaryString(value + 1L);
            return put(0, code.length() - 1).put(value + 1L, code.length());
        }

        /**
         * Pads the string with zero bits to a whole byte, then converts eight characters at a
         * time.
         */
        byte[] bytes(boolean emulationPrevention) {
            while (bits.length() % 8 != 0) bits.append(0);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int zeros = 0;
            for (int i = 0; i < bits.length(); i += 8) {
                int b = Integer.parseInt(bits.substring(i, i + 8), 2);
                // After two zero bytes, a byte of 0 to 3 gets a 0x03 written before it, and the
                // zero run restarts. For example, 00 00 01 comes out as 00 00 03 01.
                if (emulationPrevention && zeros >= 2 && b <= 3) {
                    out.write(3);
                    zeros = 0;
                }
                out.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return out.toByteArray();
        }
    }

    /** An SPS for 320x240 Main profile, level 3.1, with a conformance window of 2 and 3. */
    private static byte[] sps() {
        // Fields follow HEVC SPS order. The four ue values give sps id 0, chroma format 1, width
        // 320 and height 240. The conformance window puts 2 on the left, 3 on the right and 0 on
        // the top and bottom.
        Bits b = new Bits().put(0x4201, 16) // NAL header, type 33
                .put(0, 4).put(0, 3).put(1, 1) // vps id, max sub layers - 1, nesting
                .put(0, 2).put(0, 1).put(1, 5).put(0x60000000L, 32).put(0x900000000000L, 48).put(93, 8)
                .ue(0).ue(1).ue(320).ue(240)
                .put(1, 1).ue(2).ue(3).ue(0).ue(0) // conformance window
                .ue(0).ue(0).ue(4).put(1, 1).ue(4).ue(2).ue(0) // bit depths, poc, ordering
                .ue(0).ue(3).ue(0).ue(3).ue(0).ue(0) // block sizes, transform depths
                .put(0, 1).put(0, 1).put(0, 1).put(0, 1) // scaling list, amp, sao, pcm
                .ue(0).put(0, 1).put(0, 1).put(0, 1).put(0, 1) // ref pic sets, lt, tmvp, smoothing, vui
                .put(1, 1);
        // Escaping is on, so the parser has to strip any 0x03 bytes it meets before it can read
        // the fields.
        return b.bytes(true);
    }

    /**
     * The NAL unit goes in unchanged, while the NAL count and length bytes are produced by the ue
     * coder without escaping. declaredLength can differ from nal.length, which is how the failing
     * case is built.
     */
    private static byte[] record(byte[] nal, int declaredLength) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[21], 0, 21);
        out.write(0xFF); // length size minus one: 3
        out.write(1); // one array
        out.write(33); // of SPS units
        byte[] counts = new Bits().ue(1).bytes(false);
        out.write(counts, 0, counts.length);
        byte[] length = new Bits().ue(declaredLength).bytes(false);
        out.write(length, 0, length.length);
        out.write(nal, 0, nal.length);
        return out.toByteArray();
    }

    @Test
    public void hevcConfigReadsTheSpsAndRejectsLengthsPastTheData() throws ParserException {
        byte[] sps = sps();
        HevcConfig config = HevcConfig.parse(new ByteReader(record(sps, sps.length)));
        // Four is the length-size-minus-one value of 3 from the 0xFF byte, plus one.
        assertEquals(4, config.nalUnitLengthFieldLength);
        // For chroma format 1, conformance offsets count in pairs of luma samples, so width is 320
        // − 2 × (2 + 3) = 310. Height stays 240 because the top and bottom offsets are 0.
        assertEquals(320 - 2 * (2 + 3), config.width);
        assertEquals(240, config.height);
        assertEquals(2, config.cropLeft);
        assertEquals(3, config.cropRight);
        assertEquals("hvc1.1.6.L93.90", config.codecs);
        assertEquals(8, config.bitDepthLuma);
        assertEquals(1, config.nalUnits.size());
        // The stored unit is 4 bytes longer than the escaped SPS that was put into the record.
        assertEquals(4 + sps.length, config.nalUnits.get(0).length);
        try {
            // Declaring one byte more than the record holds must raise ParserException rather than
            // read past the end.
            HevcConfig.parse(new ByteReader(record(sps, sps.length + 1)));
            fail();
        } catch (ParserException expected) {
        }
    }

    @Test
    public void textBoxReadsALengthPrefixedString() {
        // The two characters take 6 bytes in UTF-8. The prefix is two bytes whose second byte
        // holds that length, and one spare byte follows the text.
        byte[] text = "来电".getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[2 + text.length + 1];
        data[1] = (byte) text.length;
        System.arraycopy(text, 0, data, 2, text.length);
        ByteReader reader = new ByteReader(data);
        assertEquals("来电", TextBox.parseFrom(reader).value);
        // The reader stops right after the text and leaves the trailing byte unread.
        assertEquals(2 + text.length, reader.getPosition());
    }

    @Test
    public void disposableSubscriberStartsOnceAndDisposesItsResources() {
        // onStart runs only for the first onSubscribe. A second upstream is disposed at once, and
        // the duplicate is reported through RxJavaPlugins.
        AtomicInteger starts = new AtomicInteger();
        DisposableSubscriber subscriber = new DisposableSubscriber() {
            @Override public void onStart() { starts.incrementAndGet(); }
            @Override public void onNext(Object o) { }
            @Override public void onError(Throwable e) { }
            @Override public void onComplete() { }
        };
        Disposable upstream = Disposables.empty(), second = Disposables.empty(), resource = Disposables.empty();
        // The no-op handler keeps that duplicate report away from RxJava's default handler, which
        // would pass it on to the thread's uncaught-exception handler. reset in finally restores
        // the default for later tests.
        RxJavaPlugins.setErrorHandler(e -> { });
        try {
            subscriber.onSubscribe(upstream);
            subscriber.onSubscribe(second);
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals(1, starts.get());
        assertTrue("a second upstream is refused", second.isDisposed());
        subscriber.add(resource);
        assertFalse(subscriber.isDisposed());
        // Disposing the subscriber disposes both the upstream and every resource added with add.
        subscriber.dispose();
        assertTrue(subscriber.isDisposed());
        assertTrue(upstream.isDisposed());
        assertTrue(resource.isDisposed());
    }

    @Test
    public void eachCountCountsKeysInFirstSeenOrder() {
        // "b" comes first in the input, so it must also be the first key, even though "a" sorts
        // ahead of it.
        List<String> words = Arrays.asList("b", "a", "b", "c", "b", "a");
        Map<String, Integer> counts = GroupingKtKt.eachCount(new Grouping<String, String>() {
            @Override public Iterator<String> sourceIterator() { return words.iterator(); }
            @Override public String keyOf(String element) { return element; }
        });
        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("b", 3);
        expected.put("a", 2);
        expected.put("c", 1);
        assertEquals(expected, counts);
        assertEquals(Arrays.asList("b", "a", "c"), Arrays.asList(counts.keySet().toArray()));
    }

    @Test
    public void deflatedSinkOutputInflatesBackToTheInput() throws Exception {
        // Twenty repeats of the same phrase compress well, so the output has to be smaller than
        // the input.
        byte[] input = "来电秀 来电秀 来电秀 call show".repeat(20).getBytes(StandardCharsets.UTF_8);
        Buffer compressed = new Buffer();
        DeflaterSink sink = DeflateExtensionsKt.deflate(compressed, new Deflater());
        sink.write(new Buffer().write(input), input.length);
        sink.close();
        assertTrue(compressed.size() < input.length);
        // A default Deflater writes the zlib format that a default Inflater expects. inflate
        // returns the number of bytes it wrote, which must equal the input length.
        Inflater inflater = new Inflater();
        inflater.setInput(compressed.readByteArray());
        byte[] output = new byte[input.length];
        assertEquals(input.length, inflater.inflate(output));
        assertArrayEquals(input, output);
    }

    @Test
    public void typeKeyTextIsTheFullClassName() {
        // The text is the JVM binary name, with $ before the nested class name.
        assertEquals("unnamed.NalUnitUtil$SpsInfo",
                new TypeKey(JvmClassMappingKt.getKotlinClass(NalUnitUtil.SpsInfo.class)).toString());
    }

    @Test
    public void isEarlierThanComparesTimestampsAndNeedsBoth() {
        ComparableEntry early = entry(100L), late = entry(200L), none = entry(null);
        assertTrue(early.isEarlierThan(late));
        assertFalse(late.isEarlierThan(early));
        assertFalse(early.isEarlierThan(early));
        assertFalse(none.isEarlierThan(late));
        assertFalse(early.isEarlierThan(none));
    }

    /**
     * Builds an entry whose timestamp is a lambda returning time, or null when time is null.
     * transform returns its input unchanged.
     */
    private static ComparableEntry entry(Long time) {
        return new ComparableEntry() {
            @Override public TimeStamp<?> getTimestamp() { return time == null ? null : (TimeStamp<Object>) () -> time; }
            @Override public Object transform(Object source) { return source; }
        };
    }
}
