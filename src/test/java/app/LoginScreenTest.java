/*
 * Tests the login screen's duties besides logging in, against the inherited test server. On first
 * start the screen builds a cache in its private GBSApp folder from the app's assets, and an empty
 * version file makes it rebuild; a failed rebuild is reported and leaves the version file empty.
 * The language switch stores the language and XSL context in preferences, and the next screen
 * sends that context to the server. The menu button opens ButtonMenuActivity with the served menu
 * items, help opens the server's help page, and the logo or options menu opens SettingsActivity,
 * which validates and saves the host name and copies API keys to the clipboard.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import app.base.BaseApplication;
import app.http.HttpClient;
import app.login.ui.SettingsActivity;
import app.resources.ViewIds;

import com.torrirex.gbs.alra.gui.ButtonMenuActivity;
import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.login.LoginActivity;
import com.torrirex.gbs.androidbase.gui.BareWebViewActivity;
import com.torrirex.gbs.androidbase.help.HelpActivity;

import java.io.File;

import net.selberex.ConfigParser;
import net.selberex.HostTable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The login screen's other jobs: cache, language, menu, help, settings. */
public class LoginScreenTest extends AppTestSupport {

    @Test
    public void firstStartBuildsTheStaticCacheFromTheAssets() {
        LoginActivity login = startLogin();
        File cache = login.getDir("GBSApp", Context.MODE_PRIVATE);
        // A built cache holds the stylesheet, the help page and the version stamp.
        assertTrue(new File(cache, "gbsres/app.css").isFile());
        assertTrue(new File(cache, "gbsres/help.html").isFile());
        assertTrue(new File(cache, "version.txt").isFile());
    }

    @Test
    public void anUnreadableVersionRebuildsTheCacheAndAFailedRebuildIsReportedUnversioned() throws Exception {
        // Prepared before the screen starts, so its first cache check meets these files.
        File cache = RuntimeEnvironment.getApplication().getDir("GBSApp", Context.MODE_PRIVATE);
        File version = new File(cache, "version.txt");
        assertTrue(version.createNewFile()); // empty, as after an interrupted write
        assertTrue(new File(cache, "gbsres").createNewFile()); // a file where the folder goes: copying fails
        // The expected text is read from the screen after it has already tried the rebuild.
        String failed = startLogin().getString(R.string.cache_rebuild_failed);
        // The failure dialog need not be the latest one, so every shown dialog is searched.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof AlertDialog
                && failed.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))));
        // A failed rebuild writes no version, so the file stays empty.
        assertEquals(0, version.length());
        assertEquals(1, server.requests().size()); // the login data are fetched once, after the failure
    }

    @Test
    public void cacheFoldersMayBeNamedAfterDottedHosts() {
        HostTable hosts = new ConfigParser("gbsres { alias = [static.bank.example], servname = static }").parse();
        // A path under the dotted alias host resolves into the gbsres folder, keeping the file
        // name.
        assertEquals("gbsres/app.css", hosts.resolveAlias("static.bank.example/app.css"));
    }

    @Test
    public void languageSwitchBringsTheScreenBackInTheOtherLanguage() {
        LoginActivity login = startLogin();
        String english = login.getString(R.string.login_buttonHelp);
        // The switch writes both preferences at once, before any new screen is built.
        login.onSwitchLanguage(login.findViewById(R.id.switchLangTextView));
        BaseApplication app = BaseApplication.getInstance();
        assertEquals("ar", app.getPref(BaseApplication.PropertyKey.LANGUAGE.name(), null));
        assertEquals("phone_ar", app.getPref(BaseApplication.PropertyKey.XSLCONTEXT.name(), null));
        // Cleared so that request 0 is the Arabic screen's first request.
        server.clearRecords();
        LoginActivity arabic = startLogin();
        // The help label changes text, showing the resources were reloaded in the new locale.
        assertTrue(!english.equals(arabic.getString(R.string.login_buttonHelp)));
        assertEquals("phone_ar", server.requests().get(0).get("XSLCONTEXT"));
        // Switching again goes back to en, so the control toggles between the two languages.
        arabic.onSwitchLanguage(arabic.findViewById(R.id.switchLangTextView));
        assertEquals("en", app.getPref(BaseApplication.PropertyKey.LANGUAGE.name(), null));
    }

    @Test
    public void menuButtonListsTheMenuItemsAndAnItemOpensItsUrl() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.login_menubutton).performClick();
        Intent menuIntent = nextStarted(login);
        assertEquals(ButtonMenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        ButtonMenuActivity menu = Robolectric.buildActivity(ButtonMenuActivity.class, menuIntent).setup().get();
        ViewGroup items = menu.findViewById(ViewIds.buttonmenu_items);
        // The served menu has three items.
        assertEquals(3, items.getChildCount());
        View first = items.getChildAt(0).findViewById(ViewIds.buttonmenu_item_button);
        // The button id repeats in every row, so this read finds the first row's button.
        assertEquals("Contact us", text(menu, ViewIds.buttonmenu_item_button));
        first.performClick();
        Intent web = nextStarted(menu);
        assertEquals(BareWebViewActivity.class.getName(), web.getComponent().getClassName());
        Uri page = web.getParcelableExtra("homepage");
        // The item opens BareWebViewActivity on the server's static help page.
        assertEquals(server.baseUrl() + "/static/help.html", page.toString());
    }

    @Test
    public void helpButtonOpensTheHelpPageAndHelpSectionsToggle() {
        LoginActivity login = startLogin();
        login.onHelpClick(null);
        Intent view = nextStarted(login);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Help goes to an ACTION_VIEW intent for the page under the current base URL.
        assertEquals(HttpClient.getBaseUrl() + "/static/help.html", view.getDataString());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        View detail = help.findViewById(R.id.helpHowToLogonDetail);
        assertEquals(View.GONE, detail.getVisibility());
        // One toggle shows the logon detail and its link; a second hides it again, while the
        // register detail stays hidden throughout.
        help.toggleHowToLogon(null);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.helpHowToLogonLink).getVisibility());
        help.toggleHowToLogon(null);
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.helpHowToRegisterDetail).getVisibility());
    }

    @Test
    public void logoTapAndOptionsMenuOpenTheSettings() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.alra_logo).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The options menu reaches the same settings screen as the logo tap.
        login.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(SettingsActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void settingsChangeTheHostNameShowTheBuildAndCopyAnApiKey() {
        startLogin();
        Context app = BaseApplication.getInstance();
        // Gives the package a signature before the settings screen reads its package info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0102030405")};
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The build number shown is the test build's version code.
        assertEquals("1", text(settings, R.id.text_buildnum));
        EditText host = settings.findViewById(R.id.text_hostname);
        assertEquals(server.baseUrl(), host.getText().toString());

        // An empty host is refused with a message and the base URL stays as it was.
        host.setText("");
        settings.saveSettings(null);
        assertEquals(settings.getString(R.string.msg_missing_hostname), alertMessage());
        assertEquals(server.baseUrl(), HttpClient.getBaseUrl());

        ShadowAlertDialog.reset();
        // A valid host is applied to HttpClient at once and saved under the HOSTNAME preference.
        host.setText("http://localhost:18080");
        settings.saveSettings(null);
        assertEquals(settings.getString(R.string.msg_updated_hostname), alertMessage());
        assertEquals("http://localhost:18080", HttpClient.getBaseUrl());
        assertEquals("http://localhost:18080", BaseApplication.getInstance().getPref("HOSTNAME", null));

        ListView keys = settings.findViewById(R.id.settings_apikeys);
        // Clicking the first key copies that same 11-character key to the clipboard.
        shadowOf(keys).performItemClick(0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String key = (String) keys.getItemAtPosition(0);
        assertEquals(11, key.length());
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
