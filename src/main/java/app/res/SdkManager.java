package app.res;

import android.content.Context;
import android.content.Intent;

import app.res.model.LoyaltyData;

/**
 * Passes the SDK screens' events on to the host's listener.
 */
public class SdkManager {
    private final f_2 listener;

    SdkManager(f_2 listener) {
        this.listener = listener;
    }

    /** Returns whether the SDK should close. */
    public boolean onGeneralError() {
        return listener.d();
    }

    /** The API key was refused; the SDK closes. */
    public boolean onVerificationError() {
        listener.f();
        return true;
    }

    public void onSessionClosed() {
        listener.b();
    }

    /** The user answered the EULA. */
    public void onEulaAnswer(boolean accepted) {
        listener.g(accepted);
    }

    /** Status 0 is success, any other is an error code. Returns whether the SDK should close. */
    public boolean notifyTransactionStatus(int status, String message) {
        return listener.k(status, message);
    }

    /** Hands an invoice to the host to pay; the SDK then follows its status on the server. */
    public void payInvoice(e.b.a.q.b invoice) {
        listener.l(invoice);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        listener.h(requestCode, resultCode, data);
    }

    /** Lets the host show its own dialog instead of the SDK's error screens. */
    public void reportError(Context context, int code, String message, LoyaltyData data) {
        listener.j(context, code, message, data);
    }
}
