/*
 * Static checks that report whether a debugger is connected, whether a component is the default
 * NFC payment service, and whether the device supports host card emulation; the class keeps no
 * state.
 */
package com.sybetra.mpp;

import android.content.ComponentName;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Debug;

final class NfcDeviceChecks
{
    private NfcDeviceChecks(){}

    static boolean isDebuggerAttached()
    {
        return Debug.isDebuggerConnected();
    }

    static boolean isDefaultPaymentService(Context context, ComponentName componentName) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // A device without NFC has no adapter, so the component is reported as not the default
        // payment service.
        if (nfcAdapter != null) {
            CardEmulation cardEmulation = CardEmulation.getInstance(nfcAdapter);
            return cardEmulation.isDefaultServiceForCategory(componentName, CardEmulation.CATEGORY_PAYMENT);
        }

        return false;
    }

    static boolean hasHceFeature(Context context)
    {
        return context.getPackageManager().hasSystemFeature("android.hardware.nfc.hce");
    }
}
