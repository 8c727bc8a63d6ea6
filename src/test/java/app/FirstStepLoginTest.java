package app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torrirex.gbs.alra.phone.login.LoginActivity;
import com.torrirex.gbs.alra.phone.login.SecondLevelLoginActivity;

import org.junit.Test;

public class FirstStepLoginTest extends AppTestSupport {

    @Test
    public void goodCredentialsOpenTheSecondLevelWithTheUserId() {
        LoginActivity login = startLogin();
        typeAndLogin(login, "demo", "Demo1234");
        Intent next = nextStarted(login);
        assertEquals(SecondLevelLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo", next.getStringExtra("userId"));
        assertEquals("demo", server.requests().get(server.requests().size() - 1).get("_user"));
    }
}
