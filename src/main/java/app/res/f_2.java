package app.res;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.res.model.LoyaltyData;

/**
 * The host application's listener: the SDK reports its events through these callbacks.
 */
public interface f_2 {

    /** The connection to the SDK server was lost. */
    void a();

    /** The SDK closed. */
    void b();

    /** The user cancelled the transaction. */
    void c();

    /** An unknown error happened; returns whether the SDK should close. */
    boolean d();

    /** The scanned QR code is not valid; returns whether the SDK should close. */
    boolean e();

    /** The SDK could not authenticate with the API key. */
    void f();

    /** The user answered the EULA. */
    void g(boolean accepted);

    /** A result came back to an SDK screen. */
    void h(int requestCode, int resultCode, Intent data);

    /** The SDK asks for the API key, which the host hands back through the callback. */
    void i(ResultCallback callback);

    /** Shows the host's own dialog for an error code and message. */
    void j(Context context, int code, String message, LoyaltyData data);

    /** Reports a transaction status (0 is success); returns whether the SDK should close. */
    boolean k(int code, String message);

    /** Asks the host to pay an invoice. */
    void l(e.b.a.q.b invoice);

    /** The host's own fragment. */
    Fragment m();
}
