/*
 * Called on the main thread, at most once per request, by KTNetRequest.
 */
package com.kryptanium.net;

public interface KTNetRequestListener
{
    /** On success result is the answer, else clientData is the KTError. */
    void onNetRequestComplete(KTNetRequest request, boolean succeeded, Object result, Object clientData);
}
