/*
 * Collects build details, up to four device ids, the SIM list and method signatures into an object
 * that Gson serializes under the @SerializedName names, with source and prefs excluded. The
 * numeric id is kept in the MatPulsaPrefs preferences as phoneId, encrypted by AesCipher keyed
 * with the sorted device ids; savePhoneId writes it and load reads it back. The constructor sets
 * the shared static prefs, so load and savePhoneId depend on an instance having been built first,
 * which load does itself.
 */
package com.rensafen.matpulsa.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.rensafen.matpulsa.utils.AesCipher;
import com.rensafen.matpulsa.utils.SimDeviceIds;
import com.rensafen.matpulsa.utils.SimInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;

public class DeviceInfo {

    @Expose
    @SerializedName("id")
    public int id=0;

    @Expose(serialize = false, deserialize = false)
    private SimDeviceIds source;

    @Expose
    @SerializedName("brand")
    private String brand;

    @Expose
    @SerializedName("model")
    private String model;

    @Expose
    @SerializedName("osVersion")
    private String osVersion;

    @Expose
    @SerializedName("os")
    private int os = 1;

    @Expose
    @SerializedName("softwareVersion")
    private String softwareVersion;

    @Expose
    @SerializedName("buildHost")
    private String buildHost;

    @Expose
    @SerializedName("buildVersionInc")
    private String buildVersionInc;

    @Expose
    @SerializedName("imei1")
    private String imei1;

    @Expose
    @SerializedName("imei2")
    private String imei2;

    @Expose
    @SerializedName("imei3")
    private String imei3;

    @Expose
    @SerializedName("imei4")
    private String imei4;

    @Expose
    @SerializedName("simInfos")
    private ArrayList<SimCard> simInfos;

    @Expose(serialize = false, deserialize = false)
    private static SharedPreferences prefs;

    @Expose
    @SerializedName("methods")
    private ArrayList<String> methods;


    /**
     * Leaves the SIM list and method signatures null; load builds its instance this way.
     */
    private DeviceInfo(Context context,SimDeviceIds simDeviceIdsObject) {

        this(context, simDeviceIdsObject, null);
    }

    public DeviceInfo(Context context, SimDeviceIds simDeviceIdsObject, SimInfo simInfos) {

        source = simDeviceIdsObject;

        brand = Build.BRAND;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        os = 1;
        softwareVersion = "1.2.9";
        buildHost = Build.HOST;
        buildVersionInc = Build.VERSION.INCREMENTAL;

        //Filling imei fields
        ArrayList<String> deviceIds = simDeviceIdsObject.deviceIds;
        // Sorts the SimDeviceIds list in place, so imei1 to imei4 come out in the same order
        // however the ids were reported, a null one first. Ids beyond the fourth are dropped, and
        // unfilled slots stay null.
        Collections.sort(deviceIds, SimDeviceIds.ID_ORDER);
        int imeiPosition = 0;
        for(String d: deviceIds){
            imeiPosition++;
            switch(imeiPosition){
                case 1:
                    imei1=d;
                    break;
                case 2:
                    imei2=d;
                    break;
                case 3:
                    imei3=d;
                    break;
                case 4:
                    imei4=d;
                    break;

            }
        }

        if (prefs == null) {
            prefs = context.getSharedPreferences("MatPulsaPrefs", Context.MODE_PRIVATE);
        }

        // A null SimInfo leaves simInfos and methods null.
        if(simInfos!=null){
            this.simInfos =simInfos.simCards;
            this.methods=simInfos.methodSignatures;
        }
    }

    /**
     * Stores id only when it is non-zero, returning false otherwise; the cipher is re-keyed with
     * the current sorted device ids first, so the same ids are needed to read the value back.
     */
    public final boolean savePhoneId() {

        if(id==0 ) return false;

        AesCipher.setKey(source.getSortedDeviceIds());
        String enc = AesCipher.encrypt(String.valueOf(id).trim());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("phoneId", enc);
        editor.commit();

        return true;
    }

    public static DeviceInfo load(Context context){

        SimDeviceIds simDeviceIdsObject= SimDeviceIds.getInstance(context);
        DeviceInfo deviceInfo = new DeviceInfo(context,simDeviceIdsObject);

        String enc = null;
        int serialNumber =0;
        // prefs was set by the constructor call just above, which is why the instance is built
        // before this read.
        enc = prefs.getString("phoneId", null);
        if(enc != null) {
            try {
                AesCipher.setKey(simDeviceIdsObject.getSortedDeviceIds());
                // decrypt leaves its result in AesCipher.lastDecrypted; text that is not an
                // integer leaves id at 0, as does a missing phoneId entry.
                AesCipher.decrypt(enc.trim());
                serialNumber = Integer.parseInt(AesCipher.lastDecrypted);
                deviceInfo.id = serialNumber;
            } catch (NumberFormatException e) {
            }
        }

        deviceInfo.id= serialNumber;

        return deviceInfo;
    }
}
