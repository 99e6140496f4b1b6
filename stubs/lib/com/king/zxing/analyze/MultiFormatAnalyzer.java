// Replacement for ZXingLite 2.x (not served here): frame decoder on ZXing core's MultiFormatReader.
package com.king.zxing.analyze;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.DecodeConfig;

import java.util.EnumMap;
import java.util.Map;

public class MultiFormatAnalyzer implements Analyzer {

    private final MultiFormatReader reader = new MultiFormatReader();

    public MultiFormatAnalyzer(DecodeConfig config) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (config != null && config.hints != null) {
            hints.putAll(config.hints);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    public synchronized Result analyze(byte[] data, int width, int height) {
        // Decodes the whole frame, unlike ZXingLite, whose analyzer by default scans only a
        // central part of the frame set by its DecodeConfig.
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = decode(source);
        // light code on a dark background
        return result != null ? result : decode(source.invert());
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
