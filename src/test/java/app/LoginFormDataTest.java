/*
 * Covers what LoginActivity does with the login data fetched as it opens and with connectivity
 * changes. The inherited server's setVersions chooses the versions the server announces, and each
 * triple is expected to bring its own dialog: an outdated-app message, an optional update question
 * or a mandatory one. Accepting the mandatory update rewrites the private cache folder from the
 * server. Without an active network the screen shows the no-connection message and disables its
 * form, both at start and when a connectivity broadcast arrives later.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.login.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginFormDataTest extends AppTestSupport {

    /**
     * Reads a string resource from the application, so the expected texts follow the current
     * locale.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void loginDataEnableTheMenuButton() {
        LoginActivity login = startLogin();
        assertTrue(login.findViewById(R.id.login_menubutton).isEnabled());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Passes when no dialog was shown at all or the last one is already dismissed.
        assertTrue(shown == null || !shown.isShowing());
    }

    @Test
    public void anOlderAppIsToldItIsNotUpToDate() {
        server.setVersions(11, 1, 1);
        startLogin();
        // contains rather than equals, since the shown message may hold more than this resource
        // text.
        assertTrue(alertMessage().contains(string(R.string.app_not_uptodate)));
    }

    @Test
    public void newerResourcesMayBeUpdated() {
        server.setVersions(10, 1, 2);
        startLogin();
        assertEquals(string(R.string.res_may_update_question), alertMessage());
    }

    @Test
    public void acceptingAMandatoryUpdateRebuildsTheCacheFromTheServer() throws Exception {
        server.setVersions(10, 2, 2);
        LoginActivity login = startLogin();
        assertEquals(string(R.string.res_must_update_question), alertMessage());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting starts the update; the copy runs after the click, hence the polling below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File cache = login.getDir("GBSApp", Context.MODE_PRIVATE);
        // the version file is written once the whole copy is done
        waitFor(() -> "2".equals(read(new File(cache, "version.txt")).trim()));
        // The stylesheet must now hold the content the server served for it.
        assertTrue(read(new File(cache, "gbsres/app.css")).contains("stand-in"));
    }

    /**
     * Returns an empty string when the file is missing or unreadable, so the polling simply
     * retries until the copy has written it.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void withoutAConnectionTheNoConnectionDialogShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, set before the screen is built so it starts offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(string(R.string.error_noconnection), alertMessage());
        // The form is disabled as well as the message shown.
        assertTrue(!login.findViewById(R.id.usernameEditText).isEnabled());
    }

    @Test
    public void losingTheConnectionDisablesTheFilledInForm() {
        LoginActivity login = startLogin();
        ((TextView) login.findViewById(R.id.usernameEditText)).setText("demo");
        ((TextView) login.findViewById(R.id.passwordEditText)).setText("Demo1234");
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // the screen ignores the first broadcast, the one Android sends when the receiver registers
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The second broadcast is the one the screen reacts to.
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advances the main looper by a second so the broadcasts and any delayed work run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(string(R.string.error_noconnection), alertMessage());
        assertFalse(login.findViewById(R.id.loginButton).isEnabled());
    }
}
