/*
 * Drives the uniplugin_signaldetect module through UniPluginHost.call under Robolectric. Shadowed
 * TelephonyManager and SubscriptionManager supply the SIM, cell and signal data, and the tests
 * check both the host's recorded callbacks and the global events the module fires. The first test
 * walks the permitted path in order: grant permissions, initialise, prepare, open a listener on
 * slot 0, read the cell and signal events, then close. The second test covers permission results,
 * active SIM counts and the listener codes for slots and states that are refused.
 */
package com.xl.uniplugin_signaldetect;

import static com.xl.HostEvents.named;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniPluginHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignalDetectModuleTest {
    /**
     * The name under which the host looks up the module on every call.
     */
    private static final String MODULE = "uniplugin_signaldetect";
    private Activity activity;
    private UniPluginHost host;
    private TelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        // Each test starts with a fresh activity and host, so the host's callback and event lists
        // begin empty.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new UniPluginHost(activity);
        telephony = activity.getSystemService(TelephonyManager.class);
    }

    /**
     * Subscription ids run 7, 8 and so on, with MCC 460 and MNCs "00", "01" and so on. Each id is
     * mapped to the same TelephonyManager, so a per-subscription manager sees the same shadowed
     * data.
     */
    private void subscriptions(int count) {
        SubscriptionInfo[] infos = new SubscriptionInfo[count];
        for (int i = 0; i < count; i++) {
            infos[i] = SubscriptionInfoBuilder.newBuilder().setId(7 + i).setMcc("460").setMnc("0" + i).buildSubscriptionInfo();
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(7 + i, telephony);
        }
        // Replaces the active subscription list; its size is what getActiveSimCardCount is checked
        // against.
        shadowOf(activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(infos);
    }

    /**
     * The callback of the most recent call that answered one. It is cast to JSONObject because
     * these calls answer with JSON objects.
     */
    private JSONObject lastCallback() {
        return (JSONObject) host.callbacks.get(host.callbacks.size() - 1);
    }

    @Test
    public void reportsSignalAndCellInfoOfTheChosenSimOnceThePermissionsAreGranted() throws Exception {
        host.call(MODULE, "requestPermissions", "[]");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The module asks for its permissions with request code 4096, and only results that carry
        // this code are reported (see request 17 in the second test).
        assertEquals(4096, request.requestCode);
        // Granting on the application shadow makes the module's later permission checks pass. The
        // results passed next are three zeros, and each zero is PERMISSION_GRANTED.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        assertEquals(0, named(host, "SIGNAL_DETECT_PERMISSIONS_REQUEST").get(0).get("code"));

        // A phone count of 2 with one subscription makes the slot count 2 and the active count 1.
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setNetworkOperatorName("Operator");
        subscriptions(1);
        // A registered LTE cell with TAC 4660, PCI 101, CI 123456, EARFCN 1850 and band 3; the
        // cell-info event is expected to carry these values back.
        CellInfoLte lte = CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                .setTac(4660).setPci(101).setCi(123456).setEarfcn(1850).setBands(new int[] {3}).build()).build();
        List<CellInfo> cells = Collections.singletonList(lte);
        // The cells are set both for the cell-info update callback and for getAllCellInfo.
        shadowOf(telephony).setCallbackCellInfos(cells);
        shadowOf(telephony).setAllCellInfo(cells);
        shadowOf(telephony).setCellLocation(new GsmCellLocation());

        host.call(MODULE, "initializationDatas", "[]");
        assertEquals(0, lastCallback().getIntValue("code"));
        assertEquals(2, host.call(MODULE, "getSimCardSlotCount", "[]"));
        assertEquals(1, host.call(MODULE, "getActiveSimCardCount", "[]"));
        host.call(MODULE, "prepareToListenPhoneState", "[]");
        // The argument array selects slot 0. This call comes after prepareToListenPhoneState; the
        // second test shows the open call is refused with code 1 without that step.
        host.call(MODULE, "openOrUpdatePhoneStateListener", "[0]");
        assertEquals(0, lastCallback().getIntValue("code"));
        // Runs the callbacks posted to the main looper, so the cell-info event exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Object> cellEvent = named(host, "SIGNAL_DETECT_CELLINFO_CHANGED").get(0);
        JSONObject networkInfo = (JSONObject) cellEvent.get("networkInfo");
        JSONObject generalInfo = (JSONObject) cellEvent.get("generalInfo");
        assertEquals(4660, networkInfo.get("tac"));
        assertEquals(101, networkInfo.get("pci"));
        assertEquals(123456, networkInfo.get("ci"));
        assertEquals(3, networkInfo.get("band"));
        // operName comes from the network operator name set above, and mcc comes from the
        // subscription.
        assertEquals("Operator", generalInfo.get("operName"));
        assertEquals("460", generalInfo.get("mcc"));

        // LTE values: RSRP -95, RSRQ -10, RSSNR 12, RSSI -70. The event is read straight after
        // setSignalStrength with no looper idle, so the listener's report is expected during that
        // call.
        SignalStrength signal = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-10).setRssnr(12).setRssi(-70).build())).build();
        shadowOf(telephony).setSignalStrength(signal);
        Map<String, Object> signalEvent = named(host, "SIGNAL_DETECT_STRENGTHS_CHANGED").get(0);
        networkInfo = (JSONObject) signalEvent.get("networkInfo");
        generalInfo = (JSONObject) signalEvent.get("generalInfo");
        assertEquals(-95, networkInfo.get("rsrp"));
        // sinr carries the RSSNR value of 12.
        assertEquals(12, networkInfo.get("sinr"));
        // The time is expected as three pairs of digits separated by colons.
        assertTrue(networkInfo.getString("time").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, generalInfo.get("nettype"));
        assertEquals("LTE/4G", generalInfo.get("nettypedesc"));

        host.call(MODULE, "closePhoneStateListener", "[]");
        // After the listener is closed, a new signal strength must add no event, so the count
        // stays at 1.
        shadowOf(telephony).setSignalStrength(signal);
        assertEquals(1, named(host, "SIGNAL_DETECT_STRENGTHS_CHANGED").size());
    }

    @Test
    public void permissionResultsSimCountsAndEmptySlotsFollowTheirRules() throws Exception {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        host.call(MODULE, "initializationDatas", "[]");
        // One of the two permissions is denied, so the result gets code 1 and the denial message.
        host.onRequestPermissionsResult(4096, permissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Request code 17 is not the module's own request code, so it adds no event; that is why
        // exactly one result is expected.
        host.onRequestPermissionsResult(17, permissions, new int[2]);
        List<Map<String, Object>> results = named(host, "SIGNAL_DETECT_PERMISSIONS_REQUEST");
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).get("code"));
        assertEquals("权限申请被拒绝", results.get(0).get("message"));

        subscriptions(6);
        // Without READ_PHONE_STATE the count is 0. Once it is granted, six active subscriptions
        // report 5.
        assertEquals(0, host.call(MODULE, "getActiveSimCardCount", "[]"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(5, host.call(MODULE, "getActiveSimCardCount", "[]"));

        // Opening before prepareToListenPhoneState answers code 1.
        host.call(MODULE, "openOrUpdatePhoneStateListener", "[0]");
        assertEquals(1, lastCallback().getIntValue("code"));
        host.call(MODULE, "prepareToListenPhoneState", "[]");
        // Even after preparation, slot 5 is refused with code 1.
        host.call(MODULE, "openOrUpdatePhoneStateListener", "[5]");
        assertEquals(1, lastCallback().getIntValue("code"));
        // An empty cell list does not stop slot 4 from opening with code 0.
        shadowOf(telephony).setCallbackCellInfos(Collections.<CellInfo>emptyList());
        host.call(MODULE, "openOrUpdatePhoneStateListener", "[4]");
        assertEquals(0, lastCallback().getIntValue("code"));
    }
}
