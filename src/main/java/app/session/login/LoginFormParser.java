package app.session.login;

import app.login2.LoginXmlParser;
import app.login2.XmlNamespace;
import app.login.model2.BaseResponse;
import app.login.model2.LoginError;
import app.login.model2.LoginRequest;
import app.login.model2.SessionInfo;
import app.login.model2.SessionRequest;
import app.login.model2.TimedResponse;
import app.login.model.LoginResponse;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginFormParser extends LoginXmlParser {

    private void readLoginResponse(XmlPullParser xmlPullParser, LoginResponse loginResponse) throws IOException, XmlPullParserException {
        while (xmlPullParser.next() != 3) {
            if (xmlPullParser.getEventType() != 2) {
                continue;
            }
            String name = xmlPullParser.getName();
            if (name.equals("ReturnCode")) {
                loginResponse.resultCode = readTextElement(xmlPullParser, "ReturnCode");
            } else if (name.equals("ErrorCode")) {
                loginResponse.errorCode = readTextElement(xmlPullParser, "ErrorCode");
            } else if (name.equals("ErrorMessage")) {
                loginResponse.message = readTextElement(xmlPullParser, "ErrorMessage");
            } else if (name.equals("Token")) {
                loginResponse.token = readTextElement(xmlPullParser, "Token");
            } else if (name.equals("SecondLevelCheck")) {
                loginResponse.secondLevelCheck = readTextElement(xmlPullParser, "SecondLevelCheck");
            } else if (name.equals("HasToRedirect")) {
                loginResponse.externalLoginRequired = Boolean.parseBoolean(readTextElement(xmlPullParser, "HasToRedirect"));
            } else if (name.equals("RedirectURL")) {
                loginResponse.redirectUrl = readTextElement(xmlPullParser, "RedirectURL");
            } else {
                skipElement(xmlPullParser);
            }
        }
    }

    @Override
    public BaseResponse parseResponse(InputStream xmlStream) throws IOException, XmlPullParserException {
        XmlPullParser createParser = createParser(xmlStream);
        createParser.require(2, XmlNamespace.NAMESPACE, "main");
        BaseResponse result = null;
        while (createParser.next() != 3) {
            if (createParser.getEventType() != 2) {
                continue;
            }
            String name = createParser.getName();
            if (name.equals("RcmFirstLevelLogin")) {
                LoginResponse loginResponse = new LoginResponse(LoginError.LOGIN_NOERROR);
                result = loginResponse;
                createParser.require(2, XmlNamespace.NAMESPACE, "RcmFirstLevelLogin");
                readLoginResponse(createParser, loginResponse);
            } else if (name.equals("RcmSecondLevelLogin")) {
                LoginResponse loginResponse = new LoginResponse(LoginError.LOGIN_NOERROR);
                result = loginResponse;
                createParser.require(2, XmlNamespace.NAMESPACE, "RcmSecondLevelLogin");
                readLoginResponse(createParser, loginResponse);
            } else if (name.equals("datiUtente")) {
                LoginRequest loginRequest = new LoginRequest();
                result = loginRequest;
                createParser.require(2, XmlNamespace.NAMESPACE, "datiUtente");
                readUserData(createParser, loginRequest);
            } else if (name.equals("pagLoginFailed")) {
                SessionInfo sessionInfo = new SessionInfo();
                result = sessionInfo;
                createParser.require(2, XmlNamespace.NAMESPACE, "pagLoginFailed");
                readLoginFailedBody(createParser, sessionInfo);
            } else if (name.equals("pagMessaggio")) {
                // A message page ends parsing as a generic failure
                return new SessionRequest(LoginError.LOGIN_FAILED_GENERIC);
            } else if (name.equals("pagOpenTilaDeclaration")) {
                TimedResponse timedResponse = new TimedResponse();
                timedResponse.label = "OpenTilaDeclaration";
                return timedResponse;
            } else {
                skipElement(createParser);
            }
        }
        return result;
    }
}
