package com.rensafen.matpulsa.utils;

// Which device id methods the telephony manager has; SimDeviceIds sets them.
final class DeviceIdMethods {
	boolean hasDeviceIdMethod = false;
	boolean hasDsMethod = false;
	boolean hasGeminiMethod = false;
	boolean hasGeminiSlotMethod = false;
	boolean hasDeviceIdSlotMethod = false;
	boolean hasTmBySlotMethod = false;
}
