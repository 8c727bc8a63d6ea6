/*
 * Drives the first login step through LoginActivity against the inherited test server, one test
 * per kind of answer the server gives for a user name and password. Good credentials lead to the
 * second-level screen carrying the user id; empty fields are caught on the device before any
 * request; wrong and locked accounts stay on the screen with the server's message. Other answers
 * route to TradingActivity: an external-login or password-change answer after a confirmation
 * dialog, with an externalUrl extra, and a declaration answer with the page name to open. One test
 * checks that the remembered user name and price streaming choice survive destroying and
 * rebuilding the screen.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.CheckBox;

import app.base.BaseApplication;

import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.trading.TradingActivity;

import android.app.Activity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;

import com.torrirex.gbs.alra.phone.login.LoginActivity;
import com.torrirex.gbs.alra.phone.login.SecondLevelLoginActivity;

import org.junit.Test;

import stub.start.AppStart;

public class FirstStepLoginTest extends AppTestSupport {

    @Test
    public void goodCredentialsOpenTheSecondLevelWithTheUserId() {
        LoginActivity login = startLogin();
        // typeAndLogin fills both fields and taps login; the next started intent is the screen's
        // reaction.
        typeAndLogin(login, "demo", "Demo1234");
        Intent next = nextStarted(login);
        assertEquals(SecondLevelLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo", next.getStringExtra("userId"));
        // The login is the newest recorded request, since the screen also fetches its login data
        // when it opens.
        assertEquals("demo", server.requests().get(server.requests().size() - 1).get("_user"));
    }

    @Test
    public void emptyFieldsGiveTheirMessagesAndSendNothing() {
        LoginActivity login = startLogin();
        // Request count before typing; it must be unchanged at the end, proving validation happens
        // before anything is sent.
        int sent = server.requests().size();
        typeAndLogin(login, "", "Demo1234");
        assertEquals(login.getString(R.string.loginpage_error_nousername), alertMessage());
        // Clears the recorded dialogs so the next check sees only the password message.
        ShadowAlertDialog.reset();
        typeAndLogin(login, "demo", "");
        assertEquals(login.getString(R.string.loginpage_error_nopassword), alertMessage());
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void wrongCredentialsAreRejected() {
        LoginActivity login = startLogin();
        typeAndLogin(login, "demo", "wrong");
        // The message text comes from the server's answer, not from a resource string.
        assertEquals("Invalid user ID or password.", alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected login leaves the state logged out and the button enabled for another try.
        assertEquals(BaseApplication.LoginState.LOGGED_OUT, BaseApplication.getInstance().getLoginState());
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
    }

    @Test
    public void rememberedUserNameAndStreamingChoiceAreKept() {
        // The controller is kept so this screen can be paused, stopped and destroyed before a
        // fresh one is built.
        ActivityController<? extends Activity> controller = AppStart.launch();
        LoginActivity login = (LoginActivity) controller.get();
        ((CheckBox) login.findViewById(R.id.saveUsernameCheckbox)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.pricestreamingSwitch)).setChecked(true);
        typeAndLogin(login, "demo", "Demo1234");
        nextStarted(login);
        // The login request is identified by its NameXsl parameter, RcmFirstLevelLogin.
        assertTrue(server.requests().stream().anyMatch(r -> "RcmFirstLevelLogin".equals(r.get("NameXsl"))));
        controller.pause().stop().destroy();
        // A brand-new activity must restore the user name and both check boxes from storage, not
        // from the destroyed screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("demo", text(again, R.id.usernameEditText));
        assertTrue(((CheckBox) again.findViewById(R.id.saveUsernameCheckbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.pricestreamingSwitch)).isChecked());
    }

    /**
     * Confirms the dialog the answer raises and returns the intent started after it.
     */
    private static Intent confirmDialogAndGetNext(LoginActivity login) {
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return nextStarted(login);
    }

    @Test
    public void externalLoginAndProviderLinkAnswersOpenTheirTargets() {
        LoginActivity login = startLogin();
        typeAndLogin(login, "extern", "Extern1234");
        Intent external = confirmDialogAndGetNext(login);
        assertEquals(TradingActivity.class.getName(), external.getComponent().getClassName());
        // The URL must name the ExternalLogin page, carry a non-empty token and have APPOPTIONS
        // starting with DEVICETYPE@.
        Uri url = external.getParcelableExtra("externalUrl");
        assertEquals("ExternalLogin", url.getQueryParameter("NameXsl"));
        assertTrue(url.getQueryParameter("token").length() > 0);
        assertTrue(url.getQueryParameter("APPOPTIONS").startsWith("DEVICETYPE@"));

        ShadowAlertDialog.reset();
        // A fresh screen for the second user, with dialogs cleared so the helper confirms the new
        // one.
        LoginActivity again = startLogin();
        typeAndLogin(again, "expired", "Expired1234");
        Uri link = confirmDialogAndGetNext(again).getParcelableExtra("externalUrl");
        // An expired password leads to the ChangePassword page instead.
        assertEquals("ChangePassword", link.getQueryParameter("NameXsl"));
    }

    @Test
    public void declarationAnswerOpensTheDeclarationPage() {
        LoginActivity login = startLogin();
        typeAndLogin(login, "declare", "Declare1234");
        Intent next = nextStarted(login);
        assertEquals(TradingActivity.class.getName(), next.getComponent().getClassName());
        // String.valueOf turns the CharSequence extra into a String, giving "null" if the extra is
        // missing so the check fails.
        assertEquals("OpenTilaDeclaration", String.valueOf(next.getCharSequenceExtra("callNameXsl")));
    }

    @Test
    public void aLockedAccountShowsTheServerMessage() {
        LoginActivity login = startLogin();
        typeAndLogin(login, "locked", "Locked1234");
        // The locked answer's own text is shown and no screen is started.
        assertEquals("Your account is locked. Please call the bank.", alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
