/*
 * Extends the generic detector result (sampled bit matrix and corner points) with Aztec symbol
 * geometry: a compact flag, the layer count and the codeword bit size. All three are fixed at
 * construction and read through getters.
 */
package app.aztec;

import barcode.ResultPoint;

import common.BitMatrix;
import common.DetectorResult;

public final class AztecDetectionResult extends DetectorResult {
    private final boolean compact;
    private final int layers;
    private final int wordSize;

    public AztecDetectionResult(BitMatrix bits, ResultPoint[] points,
                                boolean compact, int layers, int wordSize) {
        super(bits, points);
        this.compact = compact;
        this.layers = layers;
        this.wordSize = wordSize;
    }

    public int getLayers() {
        return layers;
    }

    public int getWordSize() {
        return wordSize;
    }

    public boolean isCompact() {
        return compact;
    }

}
