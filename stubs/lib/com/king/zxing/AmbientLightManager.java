// Replacement for ZXingLite 2.x (not served here): light-sensor settings that would show the
// flashlight button in the dark. There is no light sensor here, so the settings are only kept.
package com.king.zxing;

public class AmbientLightManager {

    public float darkLightLux;

    public float brightLightLux;

    public boolean lightSensorEnabled;
}
