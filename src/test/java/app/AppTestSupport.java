package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrirex.gbs.alra.phone.login.LoginActivity;
import com.torrirex.gbs.androidbase.notification.PageNotifier;

import java.util.List;
import java.util.Map;

import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.BankServer;
import stub.start.AppStart;

/** Runs each test in Robolectric with the stand-in server and key store, as the start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected BankServer server;

    @Before
    public void startHost() {
        server = BankServer.start();
        // Each test starts from default versions and an empty request log, so request counts start
        // at zero and no dialog from an earlier test can satisfy alertDialog().
        server.resetVersions();
        server.clearRecords();
        ShadowAlertDialog.reset();
    }

    /** The launcher activity, once the login data have arrived. */
    protected static LoginActivity startLogin() {
        return (LoginActivity) AppStart.launch().get();
    }

    protected static void waitFor(BooleanSupplier condition) {
        AppStart.waitFor(condition);
    }

    /** Types the credentials and taps the login button. */
    protected static void typeAndLogin(LoginActivity activity, String user, String password) {
        ((TextView) activity.findViewById(com.torrirex.gbs.alra.phone.R.id.usernameEditText)).setText(user);
        ((TextView) activity.findViewById(com.torrirex.gbs.alra.phone.R.id.passwordEditText)).setText(password);
        activity.onLoginClick(activity.findViewById(com.torrirex.gbs.alra.phone.R.id.loginButton));
    }

    /** Waits for the activity to start another one and returns the intent. */
    protected static Intent nextStarted(Activity activity) {
        // The one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // takes it off the queue, so it cannot be asked for twice.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for an alert dialog, not a progress one, to show and returns it. */
    protected static AlertDialog alertDialog() {
        // ProgressDialog extends AlertDialog, so it is excluded here; otherwise a progress spinner
        // could be returned instead of the answer.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for an alert dialog, not a progress one, to show and returns its message. */
    protected static String alertMessage() {
        return String.valueOf(shadowOf(alertDialog()).getMessage());
    }

    /** The intent each notification opens, by the page it names (the first, where two name one). */
    protected static Map<String, Intent> pagesOpened(List<Notification> shown) {
        // The merge function keeps the first intent where two notifications name the same page;
        // toMap would throw on the duplicate without it.
        return shown.stream().map(notification -> shadowOf(notification.contentIntent).getSavedIntent())
                .collect(Collectors.toMap(open -> open.getStringExtra(PageNotifier.gotoPageAction), open -> open, (first, next) -> first));
    }

    /**
     * Throws if the view is not a TextView, and fails on getText if the id is not in the layout.
     */
    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return String.valueOf(((TextView) view).getText());
    }
}
