/*
 * Covers two login-screen paths. The first is the rooted-device warning, turned on through an
 * application subclass that forces the CHECK_ROOT property. The second is the virtual portfolio
 * login, which must open the trading screen and send a VirtualPortfolioLogin request carrying the
 * typed user name.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.torrirex.gbs.alra.phone.GBSApplication;
import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.login.LoginActivity;
import com.torrirex.gbs.alra.phone.trading.TradingActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

public class RootAndPortfolioTest extends AppTestSupport {

    /** The app with CHECK_ROOT set, as a bank's custom.properties would set it. */
    public static class CheckRootApplication extends GBSApplication {
        @Override
        public String getProperty(String key) {
            // Only CHECK_ROOT is answered here; every other key falls through to the application's
            // own properties.
            return "CHECK_ROOT".equals(key) ? "true" : super.getProperty(key);
        }
    }

    @Test
    @Config(application = CheckRootApplication.class)
    public void rootCheckWarnsOnATestKeysBuild() {
        // With Build.TAGS set to test-keys, the login screen must show the root warning in an
        // alert.
        ShadowBuild.setTags("test-keys");
        LoginActivity login = startLogin();
        assertEquals(login.getString(R.string.warn_root), alertMessage());
    }

    @Test
    public void virtualPortfolioLoginOpensTheTradingScreen() {
        LoginActivity login = startLogin();
        ((TextView) login.findViewById(R.id.usernameEditText)).setText("demo");
        ((TextView) login.findViewById(R.id.passwordEditText)).setText("Demo1234");
        login.onVirtualPortfolioLogin(null);
        Intent next = nextStarted(login);
        assertEquals(TradingActivity.class.getName(), next.getComponent().getClassName());
        // The login request is the latest one the server recorded, so it is read from the end of
        // the list.
        Map<String, String> request = server.requests().get(server.requests().size() - 1);
        assertEquals("VirtualPortfolioLogin", request.get("NameXsl"));
        assertEquals("demo", request.get("_user"));
    }
}
