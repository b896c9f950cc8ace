/*
 * Decodes an Aztec symbol from a binarized image. The detector locates and samples the symbol, the
 * decoder turns the sampled bits into text, and the result carries the text, raw bytes, corner
 * points and any metadata. Detection and decoding run once normally and, if that fails, once
 * mirrored, with a single Detector over the image's black matrix serving both attempts. Hints are
 * used only to find a point callback, and the reader keeps no state between calls.
 */
package app.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.decoder.Decoder;

import barcode.BinaryBitmap;
import barcode.Reader;
import barcode.Result;
import barcode.ResultPoint;
import barcode.ResultPointCallback;

import java.util.List;
import java.util.Map;

import common.DecoderResult;
import detector.Detector;

public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // Same as the hinted overload with no hints, so no result-point callback is invoked.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
        throws NotFoundException, FormatException {

        AztecDetectionResult detectorResult;
        ResultPoint[] points = null;
        DecoderResult decoderResult = null;
        // At most one of these two is set, by whichever step failed on the first attempt, so that
        // the first error takes precedence over the mirrored attempt's error.
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        Detector detector = new Detector(image.getBlackMatrix());
        try {
            detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            Decoder decoder = new Decoder();
            decoderResult = decoder.decode(detectorResult);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }

        // Retry with the mirrored symbol; on failure report the first attempt's error
        if (decoderResult == null) {
            try {
                detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                Decoder decoder = new Decoder();
                decoderResult = decoder.decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }

        if (hints != null) {
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                // The points here always come from the attempt whose decode succeeded, because
                // each attempt assigns points before it decodes.
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }

        Result result = new Result(decoderResult.getText(),
                                    decoderResult.getRawBytes(),
                                    decoderResult.getNumBits(),
                                    points,
                                    BarcodeFormat.AZTEC,
                                    System.currentTimeMillis());

        // Byte segments and error-correction level are attached only when the decoder produced
        // them, so an absent metadata key means the decoder returned null for it.
        List<byte[]> byteSegments = decoderResult.getByteSegments();

        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        String ecLevel = decoderResult.getECLevel();

        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    /**
     * Nothing to clear, because decode keeps all its state in locals.
     */
    @Override
    public void reset() {

    }
}
