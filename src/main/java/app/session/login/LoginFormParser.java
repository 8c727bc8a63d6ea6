/*
 * Turns the server's XML login reply into a single response object, chosen by the recognised
 * children of the root main element. Login result elements fill a LoginResponse field by field,
 * and user data and failed-login pages are read by helpers of the base parser. Message and
 * declaration pages end parsing at once with a fixed result. Unknown elements are skipped whole,
 * so unexpected content does not stop the scan.
 */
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

    /**
     * Reads the children of a login result element up to its end tag, copying each known child's
     * text into the matching field; fields with no element stay as the constructor left them.
     */
    private void readLoginResponse(XmlPullParser parser, LoginResponse loginResponse) throws IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("ReturnCode")) {
                loginResponse.resultCode = readTextElement(parser, "ReturnCode");
            } else if (name.equals("ErrorCode")) {
                loginResponse.errorCode = readTextElement(parser, "ErrorCode");
            } else if (name.equals("ErrorMessage")) {
                loginResponse.message = readTextElement(parser, "ErrorMessage");
            } else if (name.equals("Token")) {
                loginResponse.token = readTextElement(parser, "Token");
            } else if (name.equals("SecondLevelCheck")) {
                loginResponse.secondLevelCheck = readTextElement(parser, "SecondLevelCheck");
            } else if (name.equals("HasToRedirect")) {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                // other text, empty included, means no redirect.
                loginResponse.externalLoginRequired = Boolean.parseBoolean(readTextElement(parser, "HasToRedirect"));
            } else if (name.equals("RedirectURL")) {
                loginResponse.redirectUrl = readTextElement(parser, "RedirectURL");
            } else {
                // Unknown children are skipped through their own end tag, so nested content inside
                // them cannot end this loop early.
                skipElement(parser);
            }
        }
    }

    @Override
    public BaseResponse parseResponse(InputStream xmlStream) throws IOException, XmlPullParserException {
        XmlPullParser parser = createParser(xmlStream);
        // The stream must open with main in the base parser's namespace, otherwise require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, XmlNamespace.NAMESPACE, "main");
        BaseResponse result = null;
        // The loop ends at the first end tag at this level, which is main's own, because each
        // handled child is consumed through its end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("RcmFirstLevelLogin")) {
                LoginResponse loginResponse = new LoginResponse(LoginError.LOGIN_NOERROR);
                // If several result elements appear, each later one replaces result, so the last
                // one read is returned.
                result = loginResponse;
                parser.require(XmlPullParser.START_TAG, XmlNamespace.NAMESPACE, "RcmFirstLevelLogin");
                readLoginResponse(parser, loginResponse);
            } else if (name.equals("RcmSecondLevelLogin")) {
                LoginResponse loginResponse = new LoginResponse(LoginError.LOGIN_NOERROR);
                result = loginResponse;
                parser.require(XmlPullParser.START_TAG, XmlNamespace.NAMESPACE, "RcmSecondLevelLogin");
                readLoginResponse(parser, loginResponse);
            } else if (name.equals("datiUtente")) {
                LoginRequest loginRequest = new LoginRequest();
                result = loginRequest;
                parser.require(XmlPullParser.START_TAG, XmlNamespace.NAMESPACE, "datiUtente");
                readUserData(parser, loginRequest);
            } else if (name.equals("pagLoginFailed")) {
                SessionInfo sessionInfo = new SessionInfo();
                result = sessionInfo;
                parser.require(XmlPullParser.START_TAG, XmlNamespace.NAMESPACE, "pagLoginFailed");
                readLoginFailedBody(parser, sessionInfo);
            } else if (name.equals("pagMessaggio")) {
                // A message page ends parsing as a generic failure
                return new SessionRequest(LoginError.LOGIN_FAILED_GENERIC);
            } else if (name.equals("pagOpenTilaDeclaration")) {
                // The declaration page returns at once without reading its content; the fixed
                // label is what callers get to identify it.
                TimedResponse timedResponse = new TimedResponse();
                timedResponse.label = "OpenTilaDeclaration";
                return timedResponse;
            } else {
                skipElement(parser);
            }
        }
        // Null when main held no recognised element.
        return result;
    }
}
