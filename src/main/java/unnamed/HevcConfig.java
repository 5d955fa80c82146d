/*
 * Parses an HEVC decoder configuration record from a ByteReader into an immutable HevcConfig. A
 * first pass walks every NAL array to validate lengths and total the output size, then rewinds. A
 * second pass copies each NAL unit, prefixed with the start code, into one buffer. Picture details
 * come from the first SPS unit of each SPS array. Out-of-range reads surface as
 * malformed-container ParserExceptions.
 */
package unnamed;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.media3.common.ParserException;
import androidx.media3.common.util.CodecSpecificDataUtil;

import java.util.Collections;
import java.util.List;

@Keep
public final class HevcConfig {

    /**
     * NAL unit type compared against the low six bits of each array's header byte to find SPS
     * units.
     */
    public static final int SPS_NAL_UNIT_TYPE = 33;

    public final float pixelWidthHeightRatio;
    @Nullable public final String codecs;

    /** The length of the NAL unit length field in the bitstream's container, in bytes. */
    public final int nalUnitLengthFieldLength;

    /** The decoded video width, in pixels. */
    public final int width;

    /** The decoded video height, in pixels. */
    public final int height;
    public final int cropLeft;
    public final int cropRight;

    /** The bit depth of the luma sample of the video. */
    public final int bitDepthLuma;
    /** The bit depth of the chroma sample of the video. */
    public final int bitDepthChroma;

    /** The chroma format of the video. */
    public final int chromaFormat;

    /** The configuration for the NAL units in the samples. */
    public final List<byte[]> nalUnits;

    public HevcConfig(
            List<byte[]> nalUnits,
            int nalUnitLengthFieldLength,
            int width,
            int height,
            int cropLeft,
            int cropRight,
            int bitDepthLuma,
            int bitDepthChroma,
            int chromaFormat,
            float pixelWidthHeightRatio,
            @Nullable String codecs) {
        this.nalUnits = nalUnits;
        this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
        this.width = width;
        this.height = height;
        this.cropLeft = cropLeft;
        this.cropRight = cropRight;
        this.bitDepthLuma = bitDepthLuma;
        this.bitDepthChroma = bitDepthChroma;
        this.chromaFormat = chromaFormat;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.codecs = codecs;
    }

    public static HevcConfig parse(ByteReader data) throws ParserException {
        try {
            // This skip brings the reader to the byte that holds the length-size field.
            data.skipBytes(21);

            // Only the low two bits are kept, giving a NAL length-field size of 1 to 4 bytes; for
            // example 0xFF yields 3, and the stored size becomes 4.
            int lengthSizeMinusOne = data.readUnsignedByte() & 0x03;
            int numberOfArrays = data.readUnsignedByte();

            // Calculate total HEVC nal serialized size
            int startIndex = data.getPosition();
            int allHevcNalSize = 0;
            for (int i = 0; i < numberOfArrays; i++) {
                // The array header byte is skipped here; the second pass reads it again to get the
                // NAL type.
                data.skipBytes(1);
                // Counts and lengths are read with readUnsignedExpGolombCodedInt in both passes,
                // so each pass must read them the same way to stay in step.
                int numberOfNals = data.readUnsignedExpGolombCodedInt();
                for (int j = 0; j < numberOfNals; j++) {
                    int nalUnitLength = data.readUnsignedExpGolombCodedInt();
                    // The length must fit within the remaining data, and adding it plus the start
                    // code must not overflow int; otherwise the later arraycopy or allocation
                    // would fail.
                    if (nalUnitLength < 0
                            || nalUnitLength > data.getData().length - data.getPosition()
                            || allHevcNalSize > Integer.MAX_VALUE - NalUnitUtil.NAL_START_CODE.length - nalUnitLength) {
                        throw ParserException.createForMalformedContainer("Invalid HEVC NAL unit length", null);
                    }
                    // Each unit adds its own length plus one start code; two units of 10 and 20
                    // bytes with a 4-byte start code total 38.
                    allHevcNalSize +=  nalUnitLength + NalUnitUtil.NAL_START_CODE.length;
                    data.skipBytes(nalUnitLength);
                }
            }
            // Rewinding to the first array lets the second pass read the same fields again, this
            // time copying them.
            data.setPosition(startIndex);

            // Sized exactly from the first pass, so the copies below fill it completely.
            byte[] allNals = new byte[allHevcNalSize];
            int offset = 0;

            // Parse HEVC NAL Units
            float pixelWidthHeightRatio = 1;
            String codecs = null;
            int width = -1;
            int height = -1;
            int cropLeft = -1;
            int cropRight = -1;
            int bitDepthLuma = -1;
            int bitDepthChroma = -1;
            int chromaFormat = -1;
            for (int i = 0; i < numberOfArrays; i++) {
                // The low six bits carry the NAL unit type; the upper bits are ignored.
                int nalUnitTypeFlag = data.readUnsignedByte();
                int nalUnitType = nalUnitTypeFlag & 0x3F;
                int numberOfNals = data.readUnsignedExpGolombCodedInt();
                for (int j = 0; j < numberOfNals; j++) {
                    int nalUnitLength = data.readUnsignedExpGolombCodedInt();
                    // Each unit in allNals begins with a start code, then its payload follows at
                    // the new offset.
                    System.arraycopy(NalUnitUtil.NAL_START_CODE, 0, allNals, offset, NalUnitUtil.NAL_START_CODE.length);
                    offset += NalUnitUtil.NAL_START_CODE.length;
                    System.arraycopy(data.getData(), data.getPosition(), allNals, offset, nalUnitLength);
                    // Only the first SPS NAL unit is parsed.
                    if (nalUnitType == SPS_NAL_UNIT_TYPE && j == 0) {
                        // The SPS is parsed in place from the copied bytes, between offset and
                        // offset plus the unit length.
                        NalUnitUtil.SpsInfo spsData = NalUnitUtil.parseH265SpsNalUnit(allNals, offset, offset + nalUnitLength);
                        width = spsData.width;
                        height = spsData.height;
                        cropLeft = spsData.cropLeft;
                        cropRight = spsData.cropRight;
                        bitDepthLuma = spsData.bitDepthLuma;
                        bitDepthChroma = spsData.bitDepthChroma;
                        chromaFormat = spsData.chromaFormat;
                        pixelWidthHeightRatio = spsData.pixelWidthHeightRatio;
                        codecs = CodecSpecificDataUtil.buildHevcCodecString(spsData.generalProfileSpace, spsData.generalTierFlag, spsData.generalProfileIdc, spsData.generalProfileCompatibilityFlags, spsData.generalConstraintIndicatorFlags, spsData.generalLevelIdc);
                    }
                    // The output offset and the reader position advance together by the unit
                    // length, so the next unit starts right after this one.
                    offset += nalUnitLength;
                    data.skipBytes(nalUnitLength);
                }
            }
            // With no NAL bytes at all, the initialization data is an empty list rather than a
            // list holding an empty array.
            List<byte[]> initializationData = allHevcNalSize == 0 ? Collections.emptyList() : Collections.singletonList(allNals);
            // Adding one turns the stored size-minus-one into the real length-field size.
            return new HevcConfig(initializationData, lengthSizeMinusOne + 1, width, height, cropLeft, cropRight, bitDepthLuma, bitDepthChroma, chromaFormat, pixelWidthHeightRatio, codecs);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Any index error from reading or copying past the data is reported as a malformed
            // container, with the cause kept.
            throw ParserException.createForMalformedContainer("Error parsing HEVC config", e);
        }
    }

}
