// Stand-in for the ad service's request (not rebuilt): it only carries the test devices.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
    final List<String> testDevices;

    private AdRequest(List<String> testDevices) { this.testDevices = testDevices; }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) { testDevices.add(deviceId); return this; }

        public AdRequest build() { return new AdRequest(testDevices); }
    }
}
