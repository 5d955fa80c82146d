/*
 * Parses an H.265 sequence parameter set into SpsInfo in two passes. media3's parser fills the
 * size, bit depths, chroma format, aspect ratio and the profile, tier and level fields. A second
 * pass over the same bytes then walks the SPS header up to the conformance window to read its left
 * and right offsets. That pass must skip exactly the fields before them, so its reads follow the
 * SPS syntax order.
 */
package unnamed;

import androidx.media3.container.ParsableNalUnitBitArray;

/**
 * The SPS fields that HevcConfig reads. media3's parser gives the fields it holds; the
 * conformance window's left and right offsets are read here.
 */
public final class NalUnitUtil {

    public static final byte[] NAL_START_CODE = androidx.media3.container.NalUnitUtil.NAL_START_CODE;

    private NalUnitUtil() {
    }

    public static final class SpsInfo {
        public int width;
        public int height;
        public int cropLeft;
        public int cropRight;
        public int bitDepthLuma;
        public int bitDepthChroma;
        public int chromaFormat;
        public float pixelWidthHeightRatio;
        public int generalProfileSpace;
        public boolean generalTierFlag;
        public int generalProfileIdc;
        public int generalProfileCompatibilityFlags;
        public int[] generalConstraintIndicatorFlags;
        public int generalLevelIdc;
    }

    /** Parses the H.265 SPS NAL unit in data from offset (its two-byte header) to limit. */
    public static SpsInfo parseH265SpsNalUnit(byte[] data, int offset, int limit) {
        androidx.media3.container.NalUnitUtil.H265SpsData sps =
                androidx.media3.container.NalUnitUtil.parseH265SpsNalUnit(data, offset, limit);
        SpsInfo info = new SpsInfo();
        info.width = sps.width;
        info.height = sps.height;
        // media3 stores the depths less 8, so a stored 2 gives 10 bits.
        info.bitDepthLuma = sps.bitDepthLumaMinus8 + 8;
        info.bitDepthChroma = sps.bitDepthChromaMinus8 + 8;
        info.chromaFormat = sps.chromaFormatIdc;
        info.pixelWidthHeightRatio = sps.pixelWidthHeightRatio;
        info.generalProfileSpace = sps.generalProfileSpace;
        info.generalTierFlag = sps.generalTierFlag;
        info.generalProfileIdc = sps.generalProfileIdc;
        info.generalProfileCompatibilityFlags = sps.generalProfileCompatibilityFlags;
        info.generalConstraintIndicatorFlags = sps.constraintBytes;
        info.generalLevelIdc = sps.generalLevelIdc;

        // offset + 2 steps past the two-byte NAL header; the bit array also skips
        // emulation-prevention bytes, so the bit counts match the SPS syntax.
        ParsableNalUnitBitArray bits = new ParsableNalUnitBitArray(data, offset + 2, limit);
        bits.skipBits(4); // sps_video_parameter_set_id
        int maxSubLayersMinus1 = bits.readBits(3);
        bits.skipBits(1 + 88 + 8); // temporal id nesting, general profile and level
        int subLayerBits = 0;
        // Only the present flags of each sub-layer are read here; the data they announce (88
        // profile bits and 8 level bits each) comes after the alignment bits and is skipped below
        // in one go.
        for (int i = 0; i < maxSubLayersMinus1; i++) {
            subLayerBits += bits.readBit() ? 88 : 0;
            subLayerBits += bits.readBit() ? 8 : 0;
        }
        // With sub-layers present, reserved two-bit fields pad the flags to eight entries: for
        // maxSubLayersMinus1 = 1 with both flags set, 2 * 7 + 88 + 8 = 110 bits are skipped.
        bits.skipBits((maxSubLayersMinus1 > 0 ? 2 * (8 - maxSubLayersMinus1) : 0) + subLayerBits);
        bits.readUnsignedExpGolombCodedInt(); // sps_seq_parameter_set_id
        // chroma_format_idc: only value 3 is followed by the extra flag.
        if (bits.readUnsignedExpGolombCodedInt() == 3) {
            bits.skipBit(); // separate_colour_plane_flag
        }
        bits.readUnsignedExpGolombCodedInt(); // pic_width_in_luma_samples
        bits.readUnsignedExpGolombCodedInt(); // pic_height_in_luma_samples
        // conformance_window_flag: without it, cropLeft and cropRight stay 0. The offsets are kept
        // as read, not scaled.
        if (bits.readBit()) {
            info.cropLeft = bits.readUnsignedExpGolombCodedInt();
            info.cropRight = bits.readUnsignedExpGolombCodedInt();
        }
        return info;
    }
}
