// Stand-in for CameraX's DynamicRange (androidx.camera:camera-core is not served): the encoding and
// bit depth of a range.
package androidx.camera.core;

import java.util.Objects;

public final class DynamicRange {
    public static final int ENCODING_UNSPECIFIED = 0;
    public static final int ENCODING_SDR = 1;
    public static final int ENCODING_HDR_UNSPECIFIED = 2;
    public static final int ENCODING_HLG = 3;
    /**
     * Lacks CameraX's HDR10+ and Dolby Vision encodings and its preset ranges such as SDR.
     */
    public static final int ENCODING_HDR10 = 4;
    public static final int BIT_DEPTH_UNSPECIFIED = 0;
    public static final int BIT_DEPTH_8_BIT = 8;
    public static final int BIT_DEPTH_10_BIT = 10;

    private final int encoding;
    private final int bitDepth;

    public DynamicRange(int encoding, int bitDepth) {
        this.encoding = encoding;
        this.bitDepth = bitDepth;
    }

    public boolean isFullySpecified() {
        return encoding != ENCODING_UNSPECIFIED && encoding != ENCODING_HDR_UNSPECIFIED
                && bitDepth != BIT_DEPTH_UNSPECIFIED;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getEncoding() {
        return encoding;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicRange && ((DynamicRange) o).encoding == encoding && ((DynamicRange) o).bitDepth == bitDepth;
    }

    @Override
    public int hashCode() {
        return Objects.hash(encoding, bitDepth);
    }
}
