package com.mivivel.PayByQR;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.PayByQR.activity.MainActivity;
import com.mivivel.PayByQR.activity.ScanQRActivity;
import com.mivivel.PayByQR.server.PayByQrServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.res.ResultCallback;
import app.res.e_2;
import app.res.f_2;
import id.dorbedor.barcodescanner.BarcodeCapture;
import id.dorbedor.papaya.app.R;

/**
 * The host's side of the SDK job tests: the SDK's server stand-in, the app opening the SDK as its
 * PayByQrManager does (listener calls recorded by name), and walking from screen to screen.
 */
final class SdkHost {
    final PayByQrServer server;
    /** The host listener's calls, by method name, with their last arguments. */
    final Map<String, Object[]> calls = new LinkedHashMap<>();
    private ActivityController<MainActivity> main;

    SdkHost() throws Exception {
        server = PayByQrServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(e_2.PREF_SERVER_URL, server.url()).commit();
    }

    void close() {
        if (main != null)
            main.pause().stop().destroy();
        server.stop();
    }

    /** The host builds, configures and starts the SDK; returns its main screen, the EULA accepted on a new phone. */
    MainActivity openSdk() {
        MainActivity main = startSdk();
        main.findViewById(R.id.fragment_eula_btn_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The host builds, configures and starts the SDK; returns its main screen as it opens. */
    MainActivity startSdk() {
        Activity hostScreen = Robolectric.buildActivity(Activity.class).setup().get();
        f_2 listener = (f_2) Proxy.newProxyInstance(f_2.class.getClassLoader(), new Class<?>[]{f_2.class}, (proxy, method, args) -> {
            calls.put(method.getName(), args);
            if (method.getName().equals("i"))
                ((ResultCallback) args[0]).onResult("api-key");
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        e_2 sdk = new e_2(hostScreen, listener);
        sdk.d(true);
        sdk.e(5000);
        sdk.f(e_2.b.SERVER_URL_DEV);
        sdk.g(1);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(hostScreen).getNextStartedActivity()).setup();
        return main.get();
    }

    /** The phone turns: the SDK's main screen is made again from its saved state. */
    MainActivity recreate() {
        return main.recreate().get();
    }

    /** The main screen's pay action opens the scan screen, the camera allowed. */
    ScanQRActivity openScan() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openSdk();
        main.findViewById(R.id.header_bar_action_pay).performClick();
        return next(main, ScanQRActivity.class);
    }

    /** The camera reads the text once the scan screen is scanning again. */
    static void scan(String text) throws InterruptedException {
        waitFor(() -> BarcodeCapture.deliver(text));
    }

    /** The screen that `from` started last, which must be a `screen`, set up and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The message of the dialog on top, closed with its positive button. */
    static String answerDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Binds row i through the list's own adapter and returns it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
