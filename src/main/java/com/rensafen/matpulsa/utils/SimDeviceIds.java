package com.rensafen.matpulsa.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.rensafen.matpulsa.MatPulsaApps;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Provide device ids of multi-sim cards.
 * 
 * Assume that the phone is a multiple-sim card device if more than one device id is found.
 * deviceIds: arrayList with all detected ids.
 * multiSim: boolean that indicates if this is a multi sim device.
 * phoneType: Identifies the type of device.
 * managers:
 * 	 Array that would hold the TelephonyManager connections.
 * instance: Singleton.
 */
public final class SimDeviceIds {
	public ArrayList<String> deviceIds = new ArrayList<String>();
	public boolean multiSim = false;
	private int phoneType;
	public ArrayList<TelephonyManager> managers = new ArrayList<TelephonyManager>();
	private static SimDeviceIds instance = null;
	/** Orders the ids with a null one first, as the plain id call may give none. */
	public static final Comparator<String> ID_ORDER = new Comparator<String>() {
		@Override
		public int compare(String a, String b) {
			return a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
		}
	};
	
	/**
	 * @param ctx 
	 * @return SimDeviceIds
	 */
	public static SimDeviceIds getInstance(Context ctx) {
		return getInstance((TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/**
	 * @param telephonyManager SIM information
	 * @return SimDeviceIds
	 */
	public static SimDeviceIds getInstance(TelephonyManager telephonyManager) {
		// Built once; later calls ignore their argument, even a different manager.
		if (instance == null) {
			instance = new SimDeviceIds(telephonyManager);
		}
		return instance;
	}

	private SimDeviceIds(TelephonyManager telephonyManager) {
		// A null manager falls back to the app context's telephony service.
		if (telephonyManager == null) {
			Context ctx = MatPulsaApps.getAppContext();
			managers.add((TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE));
		} else {
			managers.add(telephonyManager);
		}
		// Method detection uses only the first manager, and its result drives the handling of
		// every manager.
		DeviceIdMethods idMethods = detectDeviceIdMethods(managers
				.get(0));

		// The phone type is read only from the first manager.
		phoneType = managers.get(0).getPhoneType(); //Identifies the type of device.
		
		// Create list of TelephonyManager.
		if (idMethods.hasTmBySlotMethod) {
			int slot = 0;
			// Probes slots 0 to 7. Managers that are equal to one already held are skipped.
			while (slot < 8) {
				 
				TelephonyManager tm = TelephonyReflector.invokeStaticTelephonyMethod(
						"getTmBySlot",
						slot,
						int.class);
				if(tm != null && !managers.contains(tm)){
					managers.add(tm);
				}
				slot++;
			}
		}
		
		Iterator<TelephonyManager> itTelephonyManager = managers.iterator();
		while (itTelephonyManager.hasNext()) {
			TelephonyManager tm = itTelephonyManager.next();
			String deviceId = tm.getDeviceId();
			// A manager whose id was already seen is dropped, but it is still probed by the slot
			// method below. A null id is stored once like any other.
			if (deviceIds.contains(deviceId)) {
				itTelephonyManager.remove();
			} else {
				deviceIds.add(deviceId);
			}
			// Priority order is Gemini(int), then Ds(int), then getDeviceId(int). The variants
			// without a slot add no ids.
			if (idMethods.hasGeminiSlotMethod) {
				collectSlotDeviceIds("getDeviceIdGemini", tm);
			} else if (idMethods.hasDsMethod) {
				collectSlotDeviceIds("getDeviceIdDs", tm);
			} else if (idMethods.hasDeviceIdSlotMethod) {
				collectSlotDeviceIds("getDeviceId", tm);
			} else if (idMethods.hasGeminiMethod) {
				multiSim = false;
			} else if (idMethods.hasDeviceIdMethod) {
				multiSim = false;
			}
		}
		// Only the count of distinct ids decides this; for example, two ids set it to true.
		if (deviceIds.size() > 1) {
			multiSim = true;
		}
	}

	public final String getSortedDeviceIds() {
		String res = "";
		// Sorts the shared list in place and joins the ids with no separator: ["b","a"] gives
		// "ab". A null id sorts first and joins as "null".
		Collections.sort(deviceIds, ID_ORDER);
		for (String deviceId : deviceIds) {
			res += deviceId;
		}
		return res;
	}

	/**
	 * Use javaReflections to detect methods.The following methods can be used:
	 * 
	 * <ul>
	 * <li>getDeviceId()</li>
	 * <li>getDeviceIdDs(int)</li>
	 * <li>getDeviceIdGemini()</li>
	 * <li>getDeviceIdGemini(int)</li>
	 * <li>getDeviceId(int)</li>
	 * <li>getTmBySlot(int)</li>
	 * </ul>
	 * 
	 * @param telephonyManager
	 * @return the detected methods
	 */
	private static DeviceIdMethods detectDeviceIdMethods(
			TelephonyManager telephonyManager) {
		// Matches the exact Method.toString text, which includes the declaring class and
		// modifiers. A method overridden in a vendor subclass or declaring throws would not match.
		DeviceIdMethods idMethods = new DeviceIdMethods();
		try {
			
			Class<?> telephonyClass = Class.forName(telephonyManager.getClass()
					.getName());
			Method[] methods = telephonyClass.getMethods();
			for (int idx = 0; idx < methods.length; idx++) {
				if (methods[idx].toString()
						.equals("public java.lang.String android.telephony.TelephonyManager.getDeviceId()")) {
					idMethods.hasDeviceIdMethod = true;
				} else if (methods[idx]
						.toString()
						.equals("public java.lang.String android.telephony.TelephonyManager.getDeviceIdDs(int)")) {
					idMethods.hasDsMethod = true;
				} else if (methods[idx]
						.toString()
						.equals("public java.lang.String android.telephony.TelephonyManager.getDeviceIdGemini()")) {
					idMethods.hasGeminiMethod = true;
				} else if (methods[idx]
						.toString()
						.equals("public java.lang.String android.telephony.TelephonyManager.getDeviceIdGemini(int)")) {
					idMethods.hasGeminiSlotMethod = true;
				} else if (methods[idx]
						.toString()
						.equals("public java.lang.String android.telephony.TelephonyManager.getDeviceId(int)")) {
					idMethods.hasDeviceIdSlotMethod = true;
				} else if (methods[idx]
						.toString()
						.equals("public static android.telephony.TelephonyManager android.telephony.TelephonyManager.getTmBySlot(int)")) {
					idMethods.hasTmBySlotMethod = true;
				}
			}
		} catch (ClassNotFoundException e) {
			// no methods detected
		}
		
		return idMethods;
	}

	/**
	 * Check String representation of TelephonyManager slots 0 to 8 of Sim Cards. Possible is that device has less
	 * sim cards and methods do not respond. Depending on number of SIM cards of device call back methods give back
	 * different device Ids.
	 * 
	 * @param getDeviceIdMethodName
	 * @param telephonyManager
	 */
	private void collectSlotDeviceIds(String getDeviceIdMethodName,
			TelephonyManager telephonyManager) {
		// Slots 0 to 8 inclusive, 9 calls. Null results and ids already held are skipped.
		for (int cnt = 0; cnt <= 8; cnt++) {
			String imei = TelephonyReflector.invokeStringMethodWithInt(
					telephonyManager,
					getDeviceIdMethodName,
					cnt,
					int.class);
			if (imei != null) {
				if(!deviceIds.contains(imei)){
					deviceIds.add(imei);
				}
				
			}
		}
	}

}
