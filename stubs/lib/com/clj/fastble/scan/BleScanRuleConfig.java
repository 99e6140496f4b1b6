// Replacement for FastBle (not served here): the filter and timeout of a scan. Every rule that
// is set must match: all service UUIDs advertised, one of the names (fuzzy = the device name
// contains it, else equals it), the MAC (case-insensitive).
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {
    public UUID[] mServiceUuids;
    public String[] mDeviceNames;
    public String mDeviceMac;
    public boolean mAutoConnect;
    public boolean mFuzzy;
    public long mScanTimeOut = 10000;
}
