/*
 * Declares no methods; PaymentProcessor accepts an instance through setCallback.
 */
package com.meldadex.code.pay;

public interface PayCallback {
}
