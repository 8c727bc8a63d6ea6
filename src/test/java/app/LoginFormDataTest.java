package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.login.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginFormDataTest extends AppTestSupport {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void loginDataEnableTheMenuButton() {
        LoginActivity login = startLogin();
        assertTrue(login.findViewById(R.id.login_menubutton).isEnabled());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown == null || !shown.isShowing());
    }

    @Test
    public void anOlderAppIsToldItIsNotUpToDate() {
        server.setVersions(11, 1, 1);
        startLogin();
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
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File cached = new File(login.getDir("GBSApp", Context.MODE_PRIVATE), "gbsres/app.css");
        waitFor(() -> server.requests().stream().anyMatch(r -> "/static/app.css".equals(r.get("_path"))));
        waitFor(() -> {
            try {
                return new String(Files.readAllBytes(cached.toPath())).contains("stand-in");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        assertEquals("2", new String(Files.readAllBytes(new File(cached.getParentFile().getParentFile(), "version.txt").toPath())).trim());
    }

    @Test
    public void withoutAConnectionTheNoConnectionDialogShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(string(R.string.error_noconnection), alertMessage());
        assertTrue(!login.findViewById(R.id.usernameEditText).isEnabled());
    }
}
