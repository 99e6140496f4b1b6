// Replacement for ZXingLite 2.x (not served here): camera selection settings. The camera stand-in
// has one fixed image source, so there is nothing to choose.
package com.king.zxing.config;

public class CameraConfig {
}
