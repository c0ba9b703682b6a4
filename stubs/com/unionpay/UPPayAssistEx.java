/*
 * Stand-in for the UnionPay payment plug-in (not served; the plug-in is never installed here). startPay starts
 * nothing and returns -1 (plug-in absent): no payment is made, the order stays unpaid.
 */
package com.unionpay;

import android.content.Context;

public final class UPPayAssistEx {
    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return -1;
    }
}
