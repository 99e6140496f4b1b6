// Replacement for ZXingLite 2.x (not served here): decodes one grayscale camera frame.
package com.king.zxing.analyze;

import com.google.zxing.Result;

public interface Analyzer {

    /**
     * @param data one luminance byte per pixel, row by row
     * @return the decoded code, or null when the frame holds none
     */
    Result analyze(byte[] data, int width, int height);
}
