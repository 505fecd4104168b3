/*
 * Exposes Android cellular signal and cell-identity readings to a JavaScript front end, through
 * script-callable methods and global events. The calls are meant to run in this order:
 * requestPermissions, initializationDatas to get the telephony and subscription services,
 * getActiveSimCardCount to fix how many SIMs are used, prepareToListenPhoneState to build one
 * TelephonyManager per subscription, then openOrUpdatePhoneStateListener for a chosen SIM.
 * Registered-cell identities and per-technology signal measurements are merged into two shared
 * JSON objects, which are wrapped in a third. That same table is published as an event on each
 * signal or cell-info change, and closePhoneStateListener detaches the shared listener from the
 * prepared managers.
 */
package com.xl.uniplugin_signaldetect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.common.core.permission.PermissionControler;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SignalDetectModule extends UniModule {
    /**
     * Log tag for this module's own messages; the listener callbacks log under their own
     * per-callback tags instead.
     */
    private final String TAG = "SignalDetectModule";
    /**
     * Lets onRequestPermissionsResult pick out the results of this module's own permission request
     * and ignore other results passing through the same callback.
     */
    private final int REQUEST_CODE = 4096;
    /**
     * Location permissions plus phone-state permission; only the phone-state one is checked again,
     * before subscription queries in getActiveSimCardCount and prepareToListenPhoneState.
     */
    private final String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Upper bound on SIMs handled: it sizes m_multiPhoneManagers and caps the active count, so SIM
     * indexes run from 0 to 4.
     */
    private final static int MAX_NUM_OF_SIM_CARDS = 5;

    /**
     * Default manager, used for the slot count and as the source of per-subscription managers; if
     * it is null, initializationDatas reports code 1.
     */
    private TelephonyManager m_telephonyManager;
    /**
     * Per-subscription managers indexed like m_subscriptionInfos; slots stay null until
     * prepareToListenPhoneState fills the first m_iActiveSimCardCount of them.
     */
    private TelephonyManager[] m_multiPhoneManagers;

    private SubscriptionManager m_subscriptionManager;
    /**
     * Snapshot of active subscriptions taken in prepareToListenPhoneState; updateGeneralInfo reads
     * MCC and MNC from it at m_iCurrSimCard.
     */
    private List<SubscriptionInfo> m_subscriptionInfos;

    private SimpleDateFormat m_simpleDateFormat;

    /**
     * One listener instance shared by every SIM manager, so closing and registering both act on
     * the same object.
     */
    private PhoneStateListener m_phoneStateListener;
    /**
     * SIM index chosen by the latest openOrUpdatePhoneStateListener call; updateGeneralInfo reads
     * both arrays at this index.
     */
    private int m_iCurrSimCard = 0;
    /**
     * Set by getActiveSimCardCount and reused as the loop bound in prepareToListenPhoneState and
     * closePhoneStateListener, so it must be computed before either runs.
     */
    private int m_iActiveSimCardCount = 0;

    /**
     * Outer event payload holding generalInfo and networkInfo; the same object is reused for every
     * event rather than built anew.
     */
    private JSONObject m_jsonTable = new JSONObject();
    /**
     * Accumulates measurement and identity keys across callbacks; keys are removed only when
     * openOrUpdatePhoneStateListener clears it, so values from earlier updates or from other
     * technologies stay in place.
     */
    private JSONObject m_jsonNetInfo = new JSONObject();
    private JSONObject m_jsonGenInfo = new JSONObject();

    @UniJSMethod(uiThread = true)
    public void requestPermissions() {
        // Without a context there is no activity to ask, so nothing happens and no result event
        // fires.
        if(null == mUniSDKInstance.getContext()) return;

        Activity activity = (Activity)mUniSDKInstance.getContext();

        try {
            // Fetched here as well as in initializationDatas, so the manager exists even if only
            // permissions are requested; a failure is printed and the request still goes ahead.
            m_telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The outcome arrives later in onRequestPermissionsResult under REQUEST_CODE.
        PermissionControler.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code goes straight to the superclass call.
        if(requestCode == REQUEST_CODE) {
            boolean isAllGranted = true;

            // One denied entry is enough to report failure: fine location granted but phone state
            // denied gives code 1. An empty result array counts as all granted.
            for(int i = 0; i < permissions.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            JSONObject jsonResult = new JSONObject();
            jsonResult.put("code", isAllGranted ? 0 : 1);
            jsonResult.put("message", (isAllGranted ? "权限申请成功" : "权限申请被拒绝"));
            jsonResult.put("data", permissions);
            // Reported as a global event because the request method takes no callback to answer
            // through.
            mUniSDKInstance.fireGlobalEventCallback("SIGNAL_DETECT_PERMISSIONS_REQUEST", jsonResult);
        }

        // Always forwarded, whether or not the request code matched.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UniJSMethod(uiThread = true)
    public void gotoApplicationInfoPage() {
        // An Activity context is needed to start the settings screen; without one the call is
        // ignored.
        if(null != mUniSDKInstance && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            // The package-scheme URI points the app-details settings screen at this app's own
            // package.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);

            activity.startActivity(intent);
        }
    }

    @UniJSMethod(uiThread = false)
    public void initializationDatas(UniJSCallback uniJSCallback) {
        // Formatter for the time field stamped by handleSignalStrength; it is recreated on every
        // initialization.
        m_simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

        // Each call replaces the listener and the manager array, so managers prepared earlier are
        // discarded and prepareToListenPhoneState must run again.
        m_phoneStateListener = new UserPhoneStateListener();

        m_multiPhoneManagers = new TelephonyManager[MAX_NUM_OF_SIM_CARDS];

        // Without an Activity context both services keep their previous values, which may be null
        // or may come from requestPermissions.
        if(null != mUniSDKInstance && mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();

            m_telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

            m_subscriptionManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }

        if(null != uniJSCallback) {
            JSONObject jsonResult = new JSONObject();
            // Success is judged only by the default TelephonyManager; a missing subscription
            // manager still gives code 0.
            jsonResult.put("code", (null != m_telephonyManager ? 0 : 1));
            jsonResult.put("message", (null != m_telephonyManager ? "初始化成功" : "初始化失败"));
            jsonResult.put("data", "TelephonyManager： " + (m_telephonyManager != null ? m_telephonyManager.toString() : "null"));
            uniJSCallback.invoke(jsonResult);
        }
    }

    @UniJSMethod(uiThread = false)
    public int getSimCardSlotCount() {
        // Reports physical slots, which can be more than the active subscriptions; returns 0
        // before initialization.
        if(null != m_telephonyManager)
            return m_telephonyManager.getPhoneCount();

        return 0;
    }

    @UniJSMethod(uiThread = false)
    public int getActiveSimCardCount() {
        // Reset first so that each early return reports 0.
        m_iActiveSimCardCount = 0;
        if (null != m_subscriptionManager) {
            Log.e(TAG, "getActiveSimCardCount---m_subscriptionManager normal");
            // Subscription queries need phone-state permission; without it the count stays 0 and
            // later loops over active SIMs do nothing.
            if(PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.READ_PHONE_STATE)) {
                Log.e(TAG, "getActiveSimCardCount---has no permission");
                return m_iActiveSimCardCount;
            }

            m_iActiveSimCardCount = m_subscriptionManager.getActiveSubscriptionInfoCount();
            // Clamped so it never indexes past m_multiPhoneManagers: a count of 7 becomes 5, while
            // 2 stays 2.
            m_iActiveSimCardCount = m_iActiveSimCardCount >= MAX_NUM_OF_SIM_CARDS ? MAX_NUM_OF_SIM_CARDS : m_iActiveSimCardCount;
        }
        return m_iActiveSimCardCount;
    }

    @UniJSMethod(uiThread = false)
    public void prepareToListenPhoneState() {
        // Returns early without permission, leaving the manager slots as they were.
        if(PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            Log.e(TAG, "prepareToListenPhoneState---has no permission");
            return;
        }

        // Create a TelephonyManager for each active subscription
        m_subscriptionInfos = m_subscriptionManager.getActiveSubscriptionInfoList();
        // Takes the first m_iActiveSimCardCount subscriptions, so getActiveSimCardCount must have
        // run; slot i matches list entry i, which updateGeneralInfo relies on.
        for (int i = 0; i < m_iActiveSimCardCount; ++i) {
            m_multiPhoneManagers[i] = m_telephonyManager.createForSubscriptionId(m_subscriptionInfos.get(i).getSubscriptionId());
        }
    }

    @UniJSMethod(uiThread = false)
    public void openOrUpdatePhoneStateListener(int simCardIndex, UniJSCallback uniJSCallback){
        int iResult = 1;
        // Clearing all three objects drops values from a previously selected SIM before new
        // readings arrive.
        m_jsonTable.clear();
        m_jsonGenInfo.clear();
        m_jsonNetInfo.clear();

        m_iCurrSimCard = simCardIndex;
        // Final copy for capture by the anonymous callback, so the listener is registered on the
        // SIM chosen for this call.
        final int currSimCard = simCardIndex;
        try {
            // An index outside 0..4 throws and is caught, and an unprepared slot is null; both
            // leave iResult at 1.
            if(null != m_multiPhoneManagers[simCardIndex]) {
                // The reply is delivered on the main thread through the context's main executor.
                m_multiPhoneManagers[simCardIndex].requestCellInfoUpdate(mUniSDKInstance.getContext().getMainExecutor(), new TelephonyManager.CellInfoCallback() {
                    @Override
                    public void onCellInfo(List<CellInfo> list) {
                        Log.e("requestCellInfoUpdate:: ", list.toString());
                        handleCellInfo(list);
                        // The listener is attached only after this first cell-info reply, so
                        // signal-strength events begin after it.
                        m_multiPhoneManagers[currSimCard].listen(m_phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO | PhoneStateListener.LISTEN_CELL_LOCATION);
                    }
                });
                // Code 0 only means the request was submitted; the script callback below runs
                // before onCellInfo has delivered anything.
                iResult = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "openOrUpdatePhoneStateListener:: " + (iResult != 0));

        if(null != uniJSCallback) {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("code", iResult);
            jsonResult.put("message", (iResult != 0 ? "requestCellInfoUpdate初始化失败" : "requestCellInfoUpdate初始化成功"));
            jsonResult.put("data", "requestCellInfoUpdate");
            uniJSCallback.invoke(jsonResult);
        }
    }

    @UniJSMethod(uiThread = false)
    public void closePhoneStateListener() {
        for (int i = 0; i < m_iActiveSimCardCount; ++i) {
            // Touches only the first m_iActiveSimCardCount slots, the ones
            // prepareToListenPhoneState filled.
            m_multiPhoneManagers[i].listen(m_phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Writes the identity fields of registered cells into m_jsonNetInfo, keyed by
     * technology-specific names.
     */
    private void handleCellInfo(List<CellInfo> cellInfoList) {
        for(CellInfo cell : cellInfoList) {
            // Neighbour cells are skipped; if several registered cells appear, later ones
            // overwrite shared keys such as tac, pci or cid.
            if(!cell.isRegistered())
                continue;

            if(cell instanceof CellInfoLte) {
                CellInfoLte cellInfoLte = (CellInfoLte)cell;
                m_jsonNetInfo.put("tac", cellInfoLte.getCellIdentity().getTac());
                m_jsonNetInfo.put("pci", cellInfoLte.getCellIdentity().getPci());
                m_jsonNetInfo.put("ci", cellInfoLte.getCellIdentity().getCi());
                m_jsonNetInfo.put("earfcn", cellInfoLte.getCellIdentity().getEarfcn());
                // Bands need API level R or later and may come back as an empty array; only the
                // first band is kept.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && cellInfoLte.getCellIdentity().getBands().length > 0)
                    m_jsonNetInfo.put("band", cellInfoLte.getCellIdentity().getBands()[0]);
            }
            else if(cell instanceof  CellInfoCdma) {
                CellInfoCdma cellInfoCdma = (CellInfoCdma)cell;
                m_jsonNetInfo.put("lat", cellInfoCdma.getCellIdentity().getLatitude());
                m_jsonNetInfo.put("lng", cellInfoCdma.getCellIdentity().getLongitude());
                m_jsonNetInfo.put("bsid", cellInfoCdma.getCellIdentity().getBasestationId());
                m_jsonNetInfo.put("sid", cellInfoCdma.getCellIdentity().getSystemId());
                m_jsonNetInfo.put("nid", cellInfoCdma.getCellIdentity().getNetworkId());
            }
            else if(cell instanceof  CellInfoGsm) {
                CellInfoGsm cellInfoGsm = (CellInfoGsm)cell;
                m_jsonNetInfo.put("lac", cellInfoGsm.getCellIdentity().getLac());
                m_jsonNetInfo.put("cid", cellInfoGsm.getCellIdentity().getCid());
                m_jsonNetInfo.put("bsic", cellInfoGsm.getCellIdentity().getBsic());
                m_jsonNetInfo.put("arfcn", cellInfoGsm.getCellIdentity().getArfcn());
            }
            else if(cell instanceof  CellInfoWcdma) {
                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma)cell;
                m_jsonNetInfo.put("lac", cellInfoWcdma.getCellIdentity().getLac());
                m_jsonNetInfo.put("cid", cellInfoWcdma.getCellIdentity().getCid());
                m_jsonNetInfo.put("psc", cellInfoWcdma.getCellIdentity().getPsc());
                m_jsonNetInfo.put("uarfcn", cellInfoWcdma.getCellIdentity().getUarfcn());
            }
            else if(cell instanceof CellInfoNr) {
                CellInfoNr cellInfoNr = (CellInfoNr)cell;
                // getCellIdentity on CellInfoNr returns the generic identity type, so a cast is
                // needed to reach the NR fields.
                m_jsonNetInfo.put("tac", ((CellIdentityNr)cellInfoNr.getCellIdentity()).getTac());
                m_jsonNetInfo.put("nci", ((CellIdentityNr)cellInfoNr.getCellIdentity()).getNci());
                m_jsonNetInfo.put("pci", ((CellIdentityNr)cellInfoNr.getCellIdentity()).getPci());
                m_jsonNetInfo.put("nrarfcn", ((CellIdentityNr)cellInfoNr.getCellIdentity()).getNrarfcn());
            }
            else if(cell instanceof CellInfoTdscdma) {
                CellInfoTdscdma cellInfoTdscdma = (CellInfoTdscdma)cell;
                m_jsonNetInfo.put("cid", cellInfoTdscdma.getCellIdentity().getCid());
                m_jsonNetInfo.put("lac", cellInfoTdscdma.getCellIdentity().getLac());
                m_jsonNetInfo.put("cpid", cellInfoTdscdma.getCellIdentity().getCpid());
                m_jsonNetInfo.put("uarfcn", cellInfoTdscdma.getCellIdentity().getUarfcn());
            }
        }
    }

    /**
     * Each reported strength writes its fields and overwrites nettype, so the last entry decides.
     * A list with LTE then NR leaves nettype as NR and nettypedesc as NR/5G, while the LTE fields
     * stay in networkInfo.
     */
    private void handleSignalStrength(SignalStrength signalStrength) {
        for(CellSignalStrength signal : signalStrength.getCellSignalStrengths()) {
            if(signal instanceof CellSignalStrengthLte) {
                CellSignalStrengthLte strengthLte = (CellSignalStrengthLte)signal;
                m_jsonNetInfo.put("rsrq", strengthLte.getRsrq());
                m_jsonNetInfo.put("rsrp", strengthLte.getRsrp());
                m_jsonNetInfo.put("sinr", strengthLte.getRssnr());
                m_jsonNetInfo.put("cqi", strengthLte.getCqi());
                m_jsonNetInfo.put("rssi", strengthLte.getRssi());
                m_jsonNetInfo.put("dbm", strengthLte.getDbm());
                m_jsonNetInfo.put("asulevel", strengthLte.getAsuLevel());

                m_jsonGenInfo.put("nettype", TelephonyManager.NETWORK_TYPE_LTE);
                m_jsonGenInfo.put("nettypedesc", getNetworkTypeName(TelephonyManager.NETWORK_TYPE_LTE));
            }
            else if(signal instanceof CellSignalStrengthCdma) {
                CellSignalStrengthCdma strengthCdma = (CellSignalStrengthCdma)signal;
                // CDMA, GSM, TD-SCDMA and WCDMA all store dBm under the same sign key, so
                // whichever of them comes last wins.
                m_jsonNetInfo.put("sign", strengthCdma.getDbm());
                m_jsonNetInfo.put("evdosnr", strengthCdma.getEvdoSnr());
                m_jsonNetInfo.put("cdmaecio", strengthCdma.getCdmaEcio());
                m_jsonNetInfo.put("evdoecio", strengthCdma.getEvdoEcio());

                m_jsonGenInfo.put("nettype", TelephonyManager.NETWORK_TYPE_CDMA);
                m_jsonGenInfo.put("nettypedesc", getNetworkTypeName(TelephonyManager.NETWORK_TYPE_CDMA));
            }
            else if(signal instanceof CellSignalStrengthNr) {
                CellSignalStrengthNr strengthNr = (CellSignalStrengthNr)signal;
                m_jsonNetInfo.put("csirsrq", strengthNr.getCsiRsrq());
                m_jsonNetInfo.put("csirsrp", strengthNr.getCsiRsrp());
                m_jsonNetInfo.put("csisinr", strengthNr.getCsiSinr());
                m_jsonNetInfo.put("ssrsrq", strengthNr.getSsRsrq());
                m_jsonNetInfo.put("ssrsrp", strengthNr.getSsRsrp());
                m_jsonNetInfo.put("sssinr", strengthNr.getSsSinr());

                m_jsonGenInfo.put("nettype", TelephonyManager.NETWORK_TYPE_NR);
                m_jsonGenInfo.put("nettypedesc", getNetworkTypeName(TelephonyManager.NETWORK_TYPE_NR));
            }
            else if(signal instanceof CellSignalStrengthGsm) {
                CellSignalStrengthGsm strengthGsm = (CellSignalStrengthGsm)signal;
                m_jsonNetInfo.put("sign", strengthGsm.getDbm());

                m_jsonGenInfo.put("nettype", TelephonyManager.NETWORK_TYPE_GSM);
                m_jsonGenInfo.put("nettypedesc", getNetworkTypeName(TelephonyManager.NETWORK_TYPE_GSM));
            }
            else if(signal instanceof CellSignalStrengthTdscdma) {
                CellSignalStrengthTdscdma strengthTdscdma = (CellSignalStrengthTdscdma)signal;
                m_jsonNetInfo.put("sign", strengthTdscdma.getDbm());

                m_jsonGenInfo.put("nettype", TelephonyManager.NETWORK_TYPE_TD_SCDMA);
                m_jsonGenInfo.put("nettypedesc", getNetworkTypeName(TelephonyManager.NETWORK_TYPE_TD_SCDMA));
            }
            else if (signal instanceof CellSignalStrengthWcdma) {
                CellSignalStrengthWcdma strengthWcdma = (CellSignalStrengthWcdma)signal;
                m_jsonNetInfo.put("sign", strengthWcdma.getDbm());

                m_jsonGenInfo.put("nettype", TelephonyManager.NETWORK_TYPE_UMTS);
                m_jsonGenInfo.put("nettypedesc", getNetworkTypeName(TelephonyManager.NETWORK_TYPE_UMTS));
            }
        }

        // The pattern "HH" is 24-hour: 14:05:09 is shown as 14:05:09.
        m_jsonNetInfo.put("time", m_simpleDateFormat.format(new Date()));
    }

    /**
     * Reads operator, MCC and MNC for m_iCurrSimCard, so prepareToListenPhoneState must have
     * filled both arrays at that index.
     */
    private void updateGeneralInfo() {
        m_jsonGenInfo.put("operName", m_multiPhoneManagers[m_iCurrSimCard].getNetworkOperatorName());
        m_jsonGenInfo.put("mcc", m_subscriptionInfos.get(m_iCurrSimCard).getMccString());
        m_jsonGenInfo.put("mnc", m_subscriptionInfos.get(m_iCurrSimCard).getMncString());
        // Joined with a dash: brand X and model Y give X-Y.
        m_jsonGenInfo.put("phoneModel", Build.BRAND + "-" + Build.MODEL);
        m_jsonGenInfo.put("sdk", Build.VERSION.SDK_INT);
    }

    /**
     * Maps a network type constant to a label; any constant not listed yields UNKNOWN. The callers
     * here pass only LTE, CDMA, NR, GSM, TD_SCDMA and UMTS.
     */
    private String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:   //2G
                return "CDMA - 1xRTT";
            case TelephonyManager.NETWORK_TYPE_CDMA:    //2G
                return "CDMA/2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:    //2G
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:  //3G
                return "CDMA - EvDo rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:  //3G
                return "CDMA - EvDo rev. A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:  //3G
                return "CDMA - EvDo rev. B";
            case TelephonyManager.NETWORK_TYPE_GPRS:    //2G
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:   //3G
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:    //3G
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:   //3G
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_HSUPA:   //3G
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_UMTS:    //3G
                return "UMTS/3G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:   //3G
                return "CDMA - eHRPD";
            case TelephonyManager.NETWORK_TYPE_IDEN:    //2G
                return "iDEN";
            case TelephonyManager.NETWORK_TYPE_LTE:     //4G
                return "LTE/4G";
            case TelephonyManager.NETWORK_TYPE_GSM:     //2G
                return "GSM/2G";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA://3G
                return "TD_SCDMA/3G";
            case TelephonyManager.NETWORK_TYPE_NR:      //5G
                return "NR/5G";
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "IWLAN";
            default:
                break;
        }

        return "UNKNOWN";
    }

    /**
     * An inner class, so its callbacks reach the module's shared JSON objects and instance. Both
     * data callbacks merge new readings into the accumulated state and publish the whole table.
     */
    class UserPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            Log.e("onSignalStrengthsChanged:: ", signalStrength.toString());

            // Signal fields are merged before the general info so the event carries the network
            // type just derived.
            handleSignalStrength(signalStrength);

            updateGeneralInfo();

            // Both entries are put again on every event because openOrUpdatePhoneStateListener
            // clears the table.
            m_jsonTable.put("generalInfo", m_jsonGenInfo);
            m_jsonTable.put("networkInfo", m_jsonNetInfo);
            mUniSDKInstance.fireGlobalEventCallback("SIGNAL_DETECT_STRENGTHS_CHANGED", m_jsonTable);
        }

        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfoList) {
            super.onCellInfoChanged(cellInfoList);
            Log.e("onCellInfoChanged:: ", cellInfoList.toString());

            // Identity fields go into the same object as the signal readings, so this event also
            // carries the last signal values.
            handleCellInfo(cellInfoList);

            updateGeneralInfo();

            m_jsonTable.put("generalInfo", m_jsonGenInfo);
            m_jsonTable.put("networkInfo", m_jsonNetInfo);
            mUniSDKInstance.fireGlobalEventCallback("SIGNAL_DETECT_CELLINFO_CHANGED", m_jsonTable);
        }

        @Override
        public void onCellLocationChanged(CellLocation cellLocation) {
            super.onCellLocationChanged(cellLocation);
            // Location changes are only logged; no event is published.
            Log.e("onCellLocationChanged:: ", cellLocation.toString());
        }
    }
}
