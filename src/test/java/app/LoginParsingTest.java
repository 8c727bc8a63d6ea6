/*
 * Feeds hand-written XML answers, each wrapped in a main root element, to the two login parsers
 * and checks the fields they fill. LoginXmlParser turns failure pages into a SessionInfo with a
 * LoginError status, a description, a login code and push settings, and its Globali section sets
 * the portfolio URL on PortfolioConfig as a side effect. LoginFormParser reads the first-level
 * answer into a LoginResponse with success, action-required and redirect flags plus the token.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.http.HttpClient;
import app.login.model.LoginResponse;
import app.login.model2.LoginError;
import app.login.model2.PortfolioConfig;
import app.login.model2.SessionInfo;
import app.login2.LoginXmlParser;
import app.session.login.LoginFormParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which the server's login answers are read. */
@RunWith(RobolectricTestRunner.class)
public class LoginParsingTest {

    private static InputStream xml(String body) {
        // One root around every body lets several sibling sections form a single well-formed
        // document.
        return new ByteArrayInputStream(("<main>" + body + "</main>").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void failurePagesSetTheirStatusAndMessageAndGlobalsConfigureThePortfolio() throws Exception {
        HttpClient.setBaseUrl("http://127.0.0.1:18080");
        SessionInfo relogin = LoginXmlParser.parseLoginFailed(xml("<pagLoginFailed><msg>RELOGIN</msg>"
                + "<msgDescription>Log in again</msgDescription></pagLoginFailed>"
                + "<Globali><VirtualPortfolioURL>vp/login?</VirtualPortfolioURL></Globali>"));
        assertEquals(LoginError.LOGIN_FAILED_RELOGIN, relogin.status);
        assertEquals("Log in again", relogin.messageDescription);
        assertEquals("http://127.0.0.1:18080/vp/login", PortfolioConfig.getPortfolioUrl());

        // The KYC status comes from the loginCode, and GCM.SENDER_IDS fills details.senderIds even
        // with an unrelated GCM key beside it.
        SessionInfo kyc = LoginXmlParser.parseLoginFailed(xml("<pagLoginFailed><loginCode>KYCLoginBlocker</loginCode>"
                + "<gcmRoot><GCM.OTHER_KEY>x</GCM.OTHER_KEY><GCM.SENDER_IDS>1|2</GCM.SENDER_IDS></gcmRoot></pagLoginFailed>"));
        assertEquals(LoginError.LOGIN_FAILED_KYC, kyc.status);
        assertEquals("KYCLoginBlocker", kyc.loginCode);
        assertEquals("1|2", kyc.details.senderIds);

        // The generic parse picks the ChangePassword element's meaning: must-change-password,
        // although its msg says RELOGIN.
        SessionInfo change = (SessionInfo) LoginXmlParser.parse(xml("<ChangePassword><msg>RELOGIN</msg></ChangePassword>"));
        assertEquals(LoginError.LOGIN_FAILED_MUST_CHANGE_PASSWORD, change.status);
    }

    @Test
    public void firstLevelAnswerCarriesTheProviderCodeAndRedirect() throws Exception {
        LoginResponse response = (LoginResponse) new LoginFormParser().parseResponse(xml("<RcmFirstLevelLogin>"
                + "<ReturnCode>2</ReturnCode><ErrorCode>pwd08</ErrorCode><Token>t1</Token>"
                + "<HasToRedirect>true</HasToRedirect><RedirectURL>/ext</RedirectURL></RcmFirstLevelLogin>"));
        // ReturnCode 2 with an error code is not a success but an action, here an external login
        // with the RedirectURL and Token copied over.
        assertTrue(!response.isSuccess());
        assertTrue(response.isActionRequired());
        assertTrue(response.externalLoginRequired);
        assertEquals("/ext", response.redirectUrl);
        assertEquals("t1", response.getToken());
    }
}
