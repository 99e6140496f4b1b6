// Replacement for ZXingLite 2.x (not served here): the beep/vibrate switches of a scan. There is
// no sound or vibration hardware here, so the switches are only kept.
package com.king.zxing;

public class BeepManager {

    public boolean playBeep;

    public boolean vibrate;
}
