// Replacement for ZXingLite 2.x (not served here): the ZXing hints a decoder works with.
package com.king.zxing;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public class DecodeConfig {

    public Map<DecodeHintType, Object> hints = DecodeFormatManager.DEFAULT_HINTS;
}
