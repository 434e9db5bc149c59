package com.rensafen.matpulsa.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.rensafen.matpulsa.model.SimCard;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class SimInfo implements Parcelable {
    private static SimInfo instance;
    /**
     * Cards found across all managers, with at most one entry per distinct serial number;
     * readSimCards appends to it and may remove an entry and add it again.
     */
    public ArrayList<SimCard> simCards = new ArrayList<>();
    /**
     * Serials of the cards in simCards. It is kept in step with that list so that a repeated
     * serial can be found and its card replaced.
     */
    private ArrayList<String> serialNumbers = new ArrayList<>();
    /**
     * Set to true only when more than one card was collected during construction.
     */
    public boolean multipleSims = false;

    private ArrayList<TelephonyManager> telephonyManagers;
    private Method[] telephonyMethods;

    /**
     * Holds the toString of every public TelephonyManager method from the latest scan. It is
     * rebuilt on each scan and written to the Parcel.
     */
    public ArrayList<String> methodSignatures;

    /**
     * These four objects are recreated on every scan, so their flags describe only the methods
     * found by the most recent scan.
     */
    private NetworkOperatorApi networkOperatorApi;
    private OperatorNameApi operatorNameApi;
    private SimSerialApi simSerialApi;
    private Line1NumberApi line1NumberApi;

    private SimDeviceIds telephonyWrapper;

    /**
     * Reads cards from every manager in turn. Serials collected from earlier managers are checked
     * by later ones, so a SIM reported by two managers ends up as one card.
     */
    private SimInfo(TelephonyManager telephonyManager) {
        telephonyWrapper = SimDeviceIds.getInstance(telephonyManager);
        telephonyManagers = telephonyWrapper.managers;
        for (TelephonyManager tm: telephonyManagers) {
            readSimCards(tm);
        }

        // Flag cards lacking a serial number or any other identifying info
        boolean sufficientInfoPresent = true;
        for (SimCard sim: simCards) {
            // Because && binds tighter than ||, this means "serial blank, or msisdn, operator and
            // operator name all blank". A card with a serial and only an operator code passes,
            // while a card with a serial but none of the other three fails. Once any card fails,
            // the flag stays false for the remaining cards.
            if (   sufficientInfoPresent
                && (    sim.simSerialNo        == null || sim.simSerialNo.trim().equals("")
                     || (sim.msisdn            == null || sim.msisdn.trim().equals(""))
                     && (sim.networkOperator   == null || sim.networkOperator.trim().equals(""))
                     && (sim.networkOperatorName== null || sim.networkOperatorName.trim().equals(""))
              )
              ) {
                sufficientInfoPresent = false;
            }
            StringBuilder sb=new StringBuilder();
            sb.append("List slot no:");
            sb.append(sim.slotNo);
            sb.append("\n");
            sb.append("SIM serial no: ");
            sb.append(sim.simSerialNo);
            sb.append("\n");
            sb.append("Line 1 no: ");
            sb.append(sim.msisdn);
            sb.append("\n");
            sb.append("Network operator: ");
            sb.append(sim.networkOperator);
            sb.append("\n");
            sb.append("Network operator name: ");
            sb.append(sim.networkOperatorName);
            sb.append("\n");
        }
        // The count covers cards from all managers after duplicates by serial were merged, so two
        // managers reporting one SIM still give a single card and multipleSims stays false.
        if (simCards.size() > 1) {
            multipleSims = true;
            StringBuilder sb=new StringBuilder();
            sb.append("This device has multiple sim card. Sim card count:");
            sb.append(simCards.size());
        }
        else multipleSims = false;
    }

    /**
     * Returns the one shared instance. The manager is looked up on every call, but scanning and
     * SIM reading happen only on the first call, so later calls return the cards found then.
     */
    public static SimInfo getInstance(Context ctx) {
        TelephonyManager telephonyManager =
                (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        if (null == instance) {
            instance = new SimInfo(telephonyManager);
        }
        return instance;
    }


    /**
     * Probes slot numbers 0 to 8 on one manager. A slot is kept only if it yields a non-blank
     * serial, and each other field is then filled by falling back from a slot-indexed method, to a
     * no-argument method, to the platform value. Because several slots or managers may report the
     * same SIM, a serial that was already collected reuses the earlier card instead of adding a
     * second one.
     */
    private void readSimCards(TelephonyManager telephonyManager) {
        SimCard simCard = null;
        int simCount = 9;
        int slotNo;
        String simSerialNo;

        // The scan must come before the slot loop, because the method names chosen below depend on
        // the flags it sets.
        scanTelephonyMethods();
        StringBuilder sb = new StringBuilder();
        for (slotNo = 0; slotNo < simCount; slotNo++) {
            // The plain platform call takes no slot, so it returns the same value on every pass.
            // It is kept only as the fallback for when no variant yields a serial.
            simSerialNo = telephonyManager.getSimSerialNumber();    // AOSP method
            // Second attempt: vendor methods with a "Gemini" or "Ds" suffix
            String method = null;
            // The first available slot-indexed serial variant wins, in the order Gemini, Ds, long,
            // int. The long and int forms share one name and differ only in the parameter type
            // passed below.
            if (simSerialApi.useGeminiSimSerial()) {
                method = "getSimSerialNumberGemini";
            }
            else if (simSerialApi.useDsSimSerial()) {
                method = "getSimSerialNumberDs";
            }
            else if (simSerialApi.useSimSerialLong()) {
                method = "getSimSerialNumber";
            }
            else if (simSerialApi.useSimSerialInt()) {
                method = "getSimSerialNumber";
            }
            // The slot is passed as a long when a long serial form exists and as an int otherwise.
            // This type comes from its own check, separate from the chain that picked the method
            // name.
            String simSerialFromMethod = TelephonyReflector.invokeStringMethodWithInt(telephonyManager, method, slotNo,
                                         simSerialApi.useSimSerialLong() ? long.class : int.class);
            // When there is no slot-indexed result, the no-argument Gemini variant is tried; it
            // returns the same value for every slot.
            if (simSerialFromMethod == null)
                simSerialFromMethod = TelephonyReflector.invokeStringMethod(telephonyManager,
                        simSerialApi.useGeminiSimSerialNoArg() ? "getSimSerialNumberGemini" : null);
            // Only a non-blank variant result replaces the platform serial.
            if ( simSerialFromMethod != null && ! simSerialFromMethod.trim().equals("") )
                // Overwrite it with one we got from a stronger method if possible
                simSerialNo = simSerialFromMethod;

            // Skip slots without a usable serial number
            if (   simSerialNo == null
                || simSerialNo.trim().equals("")
                || (     serialNumbers.contains(simSerialNo)
                     && (    serialNumbers.size() <= 0)
                   )
               ) {
                continue;
            }
            // A serial that is already known means this slot, or an earlier manager, reported the
            // same SIM. The matching card is taken out of both lists and reused with its fields
            // intact, so the blank checks below skip lookups it has already done, and it is
            // appended again at the end. For example, if slots 0 and 1 both report serial X, slot
            // 1 removes the slot-0 card and adds it back, leaving one card with slotNo 0.
            if (    serialNumbers.size() > 0
                 && serialNumbers.contains(simSerialNo) ) {
                boolean snFound = false;
                Iterator<SimCard> i = simCards.iterator();
                while (i.hasNext() && ! snFound) {
                    simCard = i.next();
                    if (simCard.simSerialNo.equals(simSerialNo)) {
                        snFound = true;
                        i.remove();
                        serialNumbers.remove(simSerialNo);
                    }
                }
            }
            else {
                // A new serial gets a fresh card that records the slot which produced it.
                simCard = new SimCard();
                simCard.simSerialNo = simSerialNo;
                simCard.slotNo = slotNo;
            }
            // Read up front so it can serve as the last-resort operator code.
            String networkOperator = telephonyManager.getNetworkOperator();
            // The operator code is filled only when the card lacks one, so a reused card keeps its
            // earlier value. Variants are tried in the order Gemini, Ds, int, long, then
            // getSimOperator(int).
            if (    simCard.networkOperator == null
                 || simCard.networkOperator.trim().equals("")
                 ) {
                method = null;
                if (NetworkOperatorApi.useGeminiNetworkOperator()) {
                    method = "getNetworkOperatorGemini";
                }
                else if (NetworkOperatorApi.useDsNetworkOperator()) {
                    method = "getNetworkOperatorDs";
                }
                else if (NetworkOperatorApi.useNetworkOperatorInt()) {
                    method = "getNetworkOperator";
                }
                else if (NetworkOperatorApi.useNetworkOperatorLong()) {
                    method = "getNetworkOperator";
                }
                else if (NetworkOperatorApi.useSimOperatorInt()) {
                    method = "getSimOperator";
                }
                // The slot goes in as a long only when the long getNetworkOperator form is
                // reported available, and as an int otherwise.
                simCard.networkOperator = TelephonyReflector.invokeStringMethodWithInt(
                        telephonyManager,
                        method,
                        slotNo,
                        NetworkOperatorApi.useNetworkOperatorLong() ? long.class : int.class
                );
            }
            // The second stage calls a variant that takes no slot, so its value is not tied to
            // this slot. Whenever this stage runs, slotNo is reset to 0, even if the call also
            // returns nothing.
            if (    simCard.networkOperator == null
                 || simCard.networkOperator.trim().equals("")
                 ) {
                method = null;
                if (NetworkOperatorApi.useGeminiNetworkOperatorNoArg()) {
                    method = "getNetworkOperatorGemini";
                }
                else if (NetworkOperatorApi.useSimOperatorNoArg()) {
                    method = "getSimOperator";
                }
                simCard.networkOperator = TelephonyReflector.invokeStringMethod(
                        telephonyManager,
                        method
                );
                simCard.slotNo = 0;
            }
            // Nothing found? As a last resort, use the value stored by AOSP
            if (    simCard.networkOperator == null
                 || simCard.networkOperator.trim().equals("")
            ) {
                // The platform value is the last resort, so a card whose variants all came back
                // blank gets whatever the plain call reports for this manager.
                simCard.networkOperator = networkOperator;
            }



            // The operator name goes through the same three stages as the operator code, but its
            // no-argument stage leaves slotNo unchanged.
            String networkOperatorName = telephonyManager.getNetworkOperatorName();
            if (       simCard.networkOperatorName == null
                    || simCard.networkOperatorName.trim().equals("")) {
                method = null;
                if (OperatorNameApi.useGeminiOperatorName()) {
                    method = "getNetworkOperatorNameGemini";
                }
                else if (OperatorNameApi.useDsOperatorName()) {
                    method = "getNetworkOperatorNameDs";
                }
                else if (OperatorNameApi.useOperatorNameInt()) {
                    method = "getNetworkOperatorName";
                }
                else if (OperatorNameApi.useOperatorNameLong()) {
                    method = "getNetworkOperatorName";
                }
                else if (OperatorNameApi.useSimOperatorNameInt()) {
                    method = "getSimOperatorName";
                }
                simCard.networkOperatorName = TelephonyReflector.invokeStringMethodWithInt(
                                                   telephonyManager,
                                                   method,
                                                   slotNo,
                                                   OperatorNameApi.useOperatorNameLong() ? long.class: int.class
                                               );
            }
            if (       simCard.networkOperatorName == null
                    || simCard.networkOperatorName.trim().equals("")) {
                method = null;
                if (OperatorNameApi.useGeminiOperatorNameNoArg()) {
                    method = "getNetworkOperatorNameGemini";
                }
                else if (OperatorNameApi.useSimOperatorNameNoArg()) {
                    method = "getSimOperatorName";
                }
                simCard.networkOperatorName = TelephonyReflector.invokeStringMethod(
                        telephonyManager,
                        method
                );
            }
            if (       simCard.networkOperatorName == null
                    || simCard.networkOperatorName.trim().equals("")
                    ) {
                simCard.networkOperatorName = networkOperatorName;
            }



            // Get the user line 1 phone number via AOSP call
            String line1number = telephonyManager.getLine1Number();
            if (    simCard.msisdn == null
                 || simCard.msisdn.trim().equals("") ) {
                method = null;
                Class<?> intType = int.class;
                if (Line1NumberApi.useLine1NumberForSubscriberLong()) {
                    method = "getLine1NumberForSubscriber";
                    intType = long.class;
                }
                else if (Line1NumberApi.useLine1NumberForSubscriberInt()) {
                    method = "getLine1NumberForSubscriber";
                }
                else if (Line1NumberApi.useGeminiLine1Number()) {
                    method = "getLine1NumberGemini";
                }
                else if (Line1NumberApi.useDsLine1Number()) {
                    method = "getLine1NumberDs";
                }
                else if (Line1NumberApi.useLine1NumberInt()) {
                    method = "getLine1Number";
                }
                else if (Line1NumberApi.useLine1NumberLong()) {
                    method = "getLine1Number";
                    intType = long.class;
                }
                else if (Line1NumberApi.useMsisdnInt()) {
                    method = "getMsisdn";
                }
                simCard.msisdn = TelephonyReflector.invokeStringMethodWithInt(
                           telephonyManager,
                           method,
                           slotNo,
                           intType
                       );
            }
            // Nothing found? Try the no-arg vendor methods
            if (    simCard.msisdn == null
                    || simCard.msisdn.trim().equals("")
            ) {
                // The no-argument stage tries Gemini, then getLine1NumberForSubscriber(), then
                // getMsisdn(); as with the operator name, slotNo is not touched.
                method = null;
                if (Line1NumberApi.useGeminiLine1NumberNoArg()) {
                    method = "getLine1NumberGemini";
                }
                else if (Line1NumberApi.useLine1NumberForSubscriberNoArg()) {
                    method = "getLine1NumberForSubscriber";
                }
                else if (Line1NumberApi.useMsisdnNoArg()) {
                    method = "getMsisdn";
                }
                simCard.msisdn = TelephonyReflector.invokeStringMethod(
                        telephonyManager,
                        method
                );
            }
            if (    simCard.msisdn == null
                    || simCard.msisdn.trim().equals("")
            ) {
                simCard.msisdn = line1number;
            }



            // Get the Subscriber ID via AOSP call
            String imsi = telephonyManager.getSubscriberId();
            // The subscriber ID has only a Gemini or long slot-indexed variant and no no-argument
            // stage before it falls back to the platform value. Its availability checks are static
            // calls on SubscriberIdApi.
            if (    simCard.subscriberId == null
                    || simCard.subscriberId.trim().equals("") ) {
                method = null;
                Class<?> intType = int.class;
                if (SubscriberIdApi.useSubscriberIdGemini()) {
                    method = "getSubscriberIdGemini";
                }
                else if (SubscriberIdApi.useSubscriberIdLong()) {
                    method = "getSubscriberId";
                    intType = long.class;
                }
                simCard.subscriberId = TelephonyReflector.invokeStringMethodWithInt(
                        telephonyManager,
                        method,
                        slotNo,
                        intType
                );
            }
            if (    simCard.subscriberId == null
                    || simCard.subscriberId.trim().equals("")
                    ) {
                simCard.subscriberId = imsi;
            }
            // The card and its serial are appended together so the two lists stay parallel. A
            // reused card moves to the end of the list.
            simCards.add(simCard);
            serialNumbers.add(simSerialNo);
        }

        sb.append("Sim card count: ").append(simCards.size()).append("\n");
    }

    /**
     * Scans the public methods of TelephonyManager for vendor-specific SIM variants
     * and records which ones are available. Returns true if a per-slot variant was found.
     */
    private boolean scanTelephonyMethods() {
        // Only matches of slot-indexed variants set this flag; no-argument and subscriber ID
        // matches leave it unchanged.
        boolean weirdMethodFound = false;
        // Fresh objects are created on each scan, so flags set while scanning an earlier manager
        // do not carry over into these objects.
        networkOperatorApi = new NetworkOperatorApi();
        operatorNameApi = new OperatorNameApi();
        simSerialApi = new SimSerialApi();
        line1NumberApi = new Line1NumberApi();
        try {
            methodSignatures = new ArrayList<>();
            // getMethods lists public methods, including inherited ones. Each is matched by its
            // full toString signature, so a method counts only when its modifiers, return type and
            // parameter list match exactly; for example, a static or non-String form with the same
            // name is not recorded.
            telephonyMethods = TelephonyManager.class.getMethods();
            // The else-if chain means each method can set at most one flag, and every method's
            // signature is recorded whether or not it matches.
            for (int i = 0; i < telephonyMethods.length; ++i) {
                methodSignatures.add(telephonyMethods[i].toString());
                if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getNetworkOperatorGemini(int)")) {
                    networkOperatorApi.geminiNetworkOperator = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getNetworkOperatorDs(int)")) {
                    networkOperatorApi.dsNetworkOperator = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getNetworkOperator(int)")) {
                    networkOperatorApi.networkOperatorInt = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getNetworkOperator(long)")) {
                    networkOperatorApi.networkOperatorLong = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getSimOperator(int)")) {
                    networkOperatorApi.simOperatorInt = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getNetworkOperatorGemini()")) {
                    // No-argument variants record that they exist but do not count toward
                    // weirdMethodFound.
                    networkOperatorApi.geminiNetworkOperatorNoArg = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getSimOperator()")) {
                    networkOperatorApi.simOperatorNoArg = true;

                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getNetworkOperatorNameGemini(int)")) {
                    operatorNameApi.geminiOperatorName = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getNetworkOperatorNameDs(int)")) {
                    operatorNameApi.dsOperatorName = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getNetworkOperatorName(int)")) {
                    operatorNameApi.operatorNameInt = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getNetworkOperatorName(long)")) {
                    operatorNameApi.operatorNameLong = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getSimOperatorName(int)")) {
                    operatorNameApi.simOperatorNameInt = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getNetworkOperatorNameGemini()")) {
                    operatorNameApi.geminiOperatorNameNoArg = true;
                }
                else if (telephonyMethods[i].toString()
                    .equals("public java.lang.String android.telephony.TelephonyManager.getSimOperatorName()")) {
                    operatorNameApi.simOperatorNameNoArg = true;

                }

                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getSimSerialNumberGemini(int)")) {
                    simSerialApi.geminiSimSerial = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getSimSerialNumberDs(int)")) {
                    simSerialApi.dsSimSerial = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getSimSerialNumber(long)")) {
                    simSerialApi.simSerialLong = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getSimSerialNumber(int)")) {
                    simSerialApi.simSerialInt = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getSimSerialNumberGemini()")) {
                    // Some variants register through a detect call on their object rather than by
                    // setting a field directly.
                    simSerialApi.detectGeminiSimSerialNoArg();
                }


                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getLine1NumberGemini(int)")) {
                    line1NumberApi.geminiLine1Number = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getLine1NumberGemini()")) {
                    line1NumberApi.detectGeminiLine1NumberNoArg();
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getLine1NumberDs(int)")) {
                    line1NumberApi.dsLine1Number = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getLine1Number(long)")) {
                    line1NumberApi.line1NumberLong = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getLine1Number(int)")) {
                    line1NumberApi.line1NumberInt = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getLine1NumberForSubscriber(long)")) {
                    line1NumberApi.line1NumberForSubscriberLong = true;
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getLine1NumberForSubscriber(int)")) {
                    line1NumberApi.detectLine1NumberForSubscriberInt();
                    weirdMethodFound = true;
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getLine1NumberForSubscriber()")) {
                    line1NumberApi.detectLine1NumberForSubscriberNoArg();
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getMsisdn(int)")) {
                    line1NumberApi.detectMsisdnInt();
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getMsisdn()")) {
                    line1NumberApi.detectMsisdnNoArg();
                }


                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getSubscriberId(long)")) {
                    // SubscriberIdApi is used only through static calls, unlike the four objects
                    // created at the start of the scan.
                    SubscriberIdApi.detectSubscriberIdLong();
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getSubscriberId(int)")) {
                    SubscriberIdApi.detectSubscriberIdInt();
                }
                else if (telephonyMethods[i].toString()
                        .equals("public java.lang.String android.telephony.TelephonyManager.getSubscriberId()")) {
                    SubscriberIdApi.detectSubscriberIdNoArg();
                }
                else {
                    // An unmatched method sets no flag; its signature was already added to
                    // methodSignatures above.
                    StringBuilder sb = new StringBuilder();
                    sb.append(telephonyMethods[i]).append(" declared by ")
                      .append(telephonyMethods[i].getDeclaringClass());
                }
            }
        } catch (Exception ex) {
            // Ignored; flags detected so far stay set
        }
        return weirdMethodFound;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in SimInfo(Parcel): card list, serials,
        // signatures, then the flag as 1 or 0. Managers, reflected methods and the API-variant
        // objects are not written.
        out.writeTypedList(simCards);
        out.writeStringList(serialNumbers);
        out.writeStringList(methodSignatures);
        out.writeInt(multipleSims ? 1 : 0);
    }

    /**
     * Android looks up this field by name when it rebuilds a SimInfo from a Parcel.
     */
    public static final Parcelable.Creator<SimInfo> CREATOR
        = new SimInfoCreator();

    /**
     * Restores only the fields that were written. telephonyManagers, telephonyWrapper,
     * telephonyMethods and the API-variant objects stay null, and the new object is not stored as
     * the shared instance that getInstance returns.
     */
    protected SimInfo(Parcel in) {
        simCards = in.createTypedArrayList(SimCard.CREATOR);
        serialNumbers = in.createStringArrayList();
        methodSignatures = in.createStringArrayList();
        // Reads back the int written for multipleSims, where 1 means true and any other value
        // means false.
        multipleSims = in.readInt() == 1;
    }
}
