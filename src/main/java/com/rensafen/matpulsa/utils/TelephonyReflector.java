package com.rensafen.matpulsa.utils;

import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * This class wraps the reflection operations with TelephonyManager.
 */
public final class TelephonyReflector {

	/**
	 * Executes TelephonyManager using reflection. Mainly used to call getDeviceIdGemini and getDeviceIdDs to get a
	 * different device id for different SIM cards.
	 * 
	 * @param telephonyManager
	 * @param predictedMethodName
	 * @param simcardId
	 * @return the result as string, or null
	 */
	public static String invokeStringMethodWithInt(TelephonyManager telephonyManager, String predictedMethodName,
			int simcardId, Class<?> cls) {
		// Looks the method up on the runtime class, so vendor subclasses are searched. Any
		// failure, including one thrown by the target method, gives null.
		String result = null;

		try {
			Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());

			Method getSimID = telephonyClass.getMethod(predictedMethodName, cls);

			// simcardId is boxed to Integer; cls must be int.class to match a primitive int
			// parameter.
			Object ob_phone = getSimID.invoke(telephonyManager, simcardId);
			if (ob_phone != null) {
				result = ob_phone.toString();
			}

		} catch (Exception ex) {
			// method not available on this device
		}
		return result;
	}

	/**
	 * 
	 * Executes TelephonyManager using reflection.
	 * 
	 * Used to execute getDeviceId(). If Android device has only one SIM card then this method returns the device id.
	 * 
	 * @param telephonyManager
	 * @param predictedMethodName
	 * @return the result as string, or null
	 */
	public static String invokeStringMethod(TelephonyManager telephonyManager, String predictedMethodName) {
		String result = null;

		try {
			Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());

			Method getSimID = telephonyClass.getMethod(predictedMethodName);

			// A null return value and any exception both give null.
			Object ob_phone = getSimID.invoke(telephonyManager);

			if (ob_phone != null) {
				result = ob_phone.toString();

			}

		} catch (Exception ex) {

		}
		return result;
	}

	/**
	 * Invokes a static TelephonyManager method with one argument using reflection.
	 * 
	 * @param predictedMethodName
	 * @param slotID
	 * @param cls
	 * @return the returned TelephonyManager, or null
	 */
	public static TelephonyManager invokeStaticTelephonyMethod(String predictedMethodName, int slotID, Class<?> cls) {
		Object result = null;

		try {

			Method getSimID = TelephonyManager.class.getMethod(predictedMethodName, cls);
			// The null receiver only works for static methods.
			result = getSimID.invoke(null, slotID);
		} catch (Exception e) {
			// method not available on this device
		}

		// The cast is outside the try, so the invoked method must return a TelephonyManager.
		return (TelephonyManager) result;
	}
}
