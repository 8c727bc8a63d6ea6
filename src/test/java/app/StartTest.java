package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;

import app.base.BaseApplication;
import app.http.HttpClient;

import com.torrirex.gbs.alra.phone.GBSApplication;
import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.login.LoginActivity;

import java.util.Calendar;

import org.junit.Test;

public class StartTest extends AppTestSupport {

    @Test
    public void applicationLoadsItsSettingsAndTheLoginScreenShowsItsForm() {
        LoginActivity login = startLogin();
        GBSApplication app = BaseApplication.getInstance();
        assertEquals(server.baseUrl(), HttpClient.getBaseUrl());
        assertEquals("en", app.getPref(BaseApplication.PropertyKey.LANGUAGE.name(), null));
        assertEquals("ar", app.getPref(BaseApplication.PropertyKey.SWITCHLANG.name(), null));
        // The device ID is read from the notifications preferences file, the same file
        // PushNotificationTest writes sender IDs into.
        String deviceId = app.getSharedPreferences("notifications", Context.MODE_PRIVATE).getString("deviceID", null);
        assertNotNull(deviceId);
        assertEquals(deviceId, app.getAppDeviceId());
        assertEquals(View.VISIBLE, login.findViewById(R.id.usernameEditText).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.passwordEditText).getVisibility());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "\u00A9", text(login, R.id.copyrightYearTextView));
    }
}
