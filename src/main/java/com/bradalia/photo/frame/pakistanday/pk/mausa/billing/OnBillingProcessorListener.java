/*
 * Callbacks for reporting billing connection state, connection errors with a code and message, and
 * purchase success or failure.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.billing;

public interface OnBillingProcessorListener {
    public void onBillingProcessorConnected();

    public void onBillingProcessorDisconnected();

    public void onPurchasedFailed();

    public void onBillingProcessorConnectionFailed(int errorCode, String errorMessage);

    public void onPurchasedSuccessful();
}
