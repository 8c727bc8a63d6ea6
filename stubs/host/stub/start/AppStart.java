/*
 * The start of the app on this machine (the host side, not the app): Robolectric plays the phone.
 * It starts the stand-in bank server and the stand-in AndroidKeyStore, creates the Application
 * named by the manifest, starts the manifest's launcher activity, lets the main looper run until
 * the login data have arrived and prints what the screen shows. Run it with the README's start
 * command; the tests use its helpers.
 */
package stub.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.base.BaseApplication;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.keystore.AndroidKeyStoreProvider;
import stub.server.BankServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Runs the main looper, and lets the app's threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the manifest's launcher activity and waits until the login data have arrived. */
    public static ActivityController<? extends Activity> launch() {
        BankServer.start();
        AndroidKeyStoreProvider.install();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> activity;
        try {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        waitFor(() -> BaseApplication.getInstance().getAuthContext() != null);
        return activity;
    }

    /** One line a shown view: its class, id name, text and state. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, "", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.append(" \"").append(text.getText()).append('"');
            if (text.getHint() != null) out.append(" hint \"").append(text.getHint()).append('"');
        }
        if (view instanceof CompoundButton) out.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
        if (!view.isEnabled()) out.append(" (disabled)");
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent + "  ", out);
        }
    }

    @Test
    public void start() {
        Activity activity = launch().get();
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + '"');
        System.out.print(describe(activity.getWindow().getDecorView().findViewById(android.R.id.content)));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            System.out.print(describe(dialog.getWindow().getDecorView()));
        }
    }
}
