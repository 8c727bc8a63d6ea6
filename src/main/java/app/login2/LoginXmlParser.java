/*
 * Reads login-service XML responses from an InputStream into model objects with an Android pull
 * parser. The root must be a "main" element. parseResponse picks the result type from the known
 * child sections it finds, while parseLoginFailed fills one SessionInfo from failure and
 * change-password sections. Both pass nested elements to small reader methods that start on a
 * START_TAG and leave the parser on the matching END_TAG, with readLoginFields as the shared
 * per-field reader and skipElement discarding the rest. A "Globali" section becomes a ParamMap
 * that is attached to the result and also passed to PortfolioConfig.configure.
 */
package app.login2;

import android.util.Xml;

import app.base.AppLog;
import app.login.model2.BaseResponse;
import app.login.model2.LoggedSessionInfo;
import app.login.model2.Language;
import app.login.model2.LoginError;
import app.login.model2.LoginOptions;
import app.login.model2.LoginRequest;
import app.login.model2.LoginResult;
import app.login.model2.ParamMap;
import app.login.model2.PortfolioConfig;
import app.login.model2.SessionInfo;
import app.login.model2.SessionRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginXmlParser implements XmlNamespace {

	/**
	 * The instance has no fields, so both static entry points share it while each call builds its
	 * own parser.
	 */
	private static final LoginXmlParser instance = new LoginXmlParser();
	
	public static final BaseResponse parse(InputStream is)
			throws IOException, XmlPullParserException {
		return instance.parseResponse(is);
	}

	/**
	 * Unlike parse, this always returns a SessionInfo, even when the document holds none of the
	 * sections it knows.
	 */
	public static final SessionInfo parseLoginFailed(InputStream is) throws IOException, XmlPullParserException {
		return instance.parseLoginFailedDocument(is);
	}
	
	/**
	 * For an empty element such as <email/>, next() lands on END_TAG and "" is returned with the
	 * parser already there. For text content, nextTag moves on to the END_TAG. Either way the
	 * caller's END_TAG check then holds.
	 */
	private String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		int type = parser.next();
		if (type == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	protected String readTextElement(XmlPullParser parser, String name)
			throws IOException, XmlPullParserException {
		String result;
		// NAMESPACE is null, so require checks only the event type and the tag name, whatever
		// namespace the element has.
		parser.require(XmlPullParser.START_TAG, NAMESPACE, name);
		result = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, name);
		return result;
	}

	/**
	 * The depth count tracks nesting until the element's own END_TAG. For <a><b/></a>, starting on
	 * a: b opens (2), b closes (1), a closes (0), and the parser stops on a's END_TAG as the
	 * callers' loops expect.
	 */
	protected void skipElement(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

	protected void readUserData(XmlPullParser parser, LoginRequest result) throws IOException, XmlPullParserException {
		// Every child reader leaves the parser on that child's END_TAG, so next() moves past it.
		// The first END_TAG that next() itself returns is datiUtente's own, which ends the loop;
		// text and whitespace events are skipped.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("codiceABI")) {
				result.abiCode = readTextElement(parser, "codiceABI");
			} else if (name.equals("email")) {
				result.email = readTextElement(parser, "email");
			} else if (name.equals("nome")) {
				result.name = readTextElement(parser, "nome");
			} else if (name.equals("InfoProvSessionID")) {
				result.infoProvSessionId = readTextElement(parser,
						"InfoProvSessionID");
			} else if (name.equals("language")) {
				// The text is taken as an index into Language.values(), so it must be a valid
				// ordinal. A non-number throws NumberFormatException, and an out-of-range number
				// throws ArrayIndexOutOfBoundsException.
				int index = Integer
						.parseInt(readTextElement(parser, "language"));
				result.language = Language.values()[index];
			} else if (name.equals("cognome")) {
				result.surname = readTextElement(parser, "cognome");
			} else if (name.equals("maskCode")) {
				result.maskCode = readTextElement(parser, "maskCode");
			} else if (name.equals("mobile")) {
				result.mobile = readTextElement(parser, "mobile");
			} else if (name.equals("profilo")) {
				result.profile = readTextElement(parser, "profilo");
			} else if (name.equals("codice")) {
				result.code = readTextElement(parser, "codice");
			} else if (name.equals("userID")) {
				result.userId = readTextElement(parser, "userID");
			} else {
				skipElement(parser);
			}
		}
	}

	/**
	 * Handles exactly one element per call and needs the parser on that element's START_TAG; the
	 * callers loop over siblings. Unknown names are skipped, so the loops stay in step.
	 */
	protected void readLoginFields(XmlPullParser parser, SessionInfo result) throws IOException, XmlPullParserException {
		String name = parser.getName();
		if (name.equals("gcmRoot")) {
			parser.require(XmlPullParser.START_TAG, NAMESPACE, "gcmRoot");
			readGcmRoot(parser, result);
		} else if (name.equals("authKey")) {
			// The key is stored URL-encoded as UTF-8, so "a+b c" becomes "a%2Bb+c".
			result.authKey = URLEncoder.encode(readTextElement(parser, "authKey"), "UTF-8");
		} else if (name.equals("EnablePasswordEncryption")) {
			// Boolean.valueOf gives true only for "true" in any letter case; "1" or an empty
			// element gives false.
			result.passwordEncryptionEnabled = Boolean.valueOf(readTextElement(parser, "EnablePasswordEncryption"));
		} else if (name.equals("copyRightYear")) {
			result.copyrightYear = readTextElement(parser, "copyRightYear");
		} else if (name.equals("pk_exp")) {
			result.publicKeyExponent = readTextElement(parser, "pk_exp");
		} else if (name.equals("pk_mod")) {
			result.publicKeyModulus = readTextElement(parser, "pk_mod");
			AppLog.logInfo("PK_MOD", result.publicKeyModulus);
		} else if (name.equals("minStaticResVersion")) {
			result.minStaticResVersion = readTextElement(parser, "minStaticResVersion");
		} else if (name.equals("supportedAppVersion")) {
			result.supportedAppVersion = readTextElement(parser, "supportedAppVersion");
		} else if (name.equals("staticResVersion")) {
			result.staticResVersion = readTextElement(parser, "staticResVersion");
		} else if (name.equals("msg")) {
			result.message = readTextElement(parser, "msg");
			// a RELOGIN message marks the login as failed
			if (result.message.equalsIgnoreCase("RELOGIN")) {
				// The match ignores case, so "relogin" also counts. Other messages leave status
				// untouched. A later KYCLoginBlocker loginCode, or a ChangePassword section in the
				// callers, overwrites this status.
				result.status = LoginError.LOGIN_FAILED_RELOGIN;
			}
		} else if (name.equals("msgDescription")) {
			result.messageDescription = readTextElement(parser, "msgDescription");
		} else if (name.equals("msgCode")) {
			result.messageCode = readTextElement(parser, "msgCode");
		} else if (name.equals("userID")) {
			result.userId = readTextElement(parser, "userID");
		} else if (name.equals("loginCode")) {
			result.loginCode = readTextElement(parser, "loginCode");
			String loginCode = result.loginCode;
			// Unlike the msg check, this comparison is case-sensitive.
			if (loginCode != null && loginCode.equals("KYCLoginBlocker")) {
				result.status = LoginError.LOGIN_FAILED_KYC;
			}
		} else if (name.equals("SMSOTPPattern")) {
			result.smsOtpPattern = readTextElement(parser, "SMSOTPPattern");
		} else if (name.equals("MobileLoginMenuConfig")) {
			// Repeated MobileLoginMenuConfig elements accumulate in document order rather than
			// overwriting each other.
			result.loginMenuConfig.add(readTextElement(parser, "MobileLoginMenuConfig"));
		} else if (name.equals("otpResendTimeout")) {//read resend timer for OTP
			try {
				// An empty element reads as "", which fails to parse just like non-numeric text,
				// so both end up as 0.
				result.otpResendTimeout = Integer.parseInt(readTextElement(parser, "otpResendTimeout"));
			}
			catch (NumberFormatException nfe) {
				result.otpResendTimeout = 0;
			}
		} else if (name.equals("appStoreID")) {
			result.appStoreId = readTextElement(parser, "appStoreID");
		} else {
			skipElement(parser);
		}
	}

	/**
	 * Only three names are kept on the LoginOptions itself; every other child, known or not, goes
	 * to readLoginFields on result.sessionInfo.
	 */
	protected void readSecondStep(XmlPullParser parser, LoginOptions result) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("ExecuteSecondStep")) {
				result.executeSecondStep = Boolean
						.parseBoolean(readTextElement(parser, "ExecuteSecondStep"));
			} else if (name.equals("ReturnCode")) {
				result.returnCode = readTextElement(parser, "ReturnCode");
			} else if (name.equals("MobileNumber")) {
				result.mobileNumber = readTextElement(parser, "MobileNumber");
			} else {
				readLoginFields(parser, result.sessionInfo);
			}
		}
	}

	/**
	 * Same shape as readSecondStep, but it keeps Email instead of MobileNumber.
	 */
	protected void readSecondStepFields(XmlPullParser parser, LoginOptions result) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("ExecuteSecondStep")) {
				result.executeSecondStep = Boolean
						.parseBoolean(readTextElement(parser, "ExecuteSecondStep"));
			} else if (name.equals("ReturnCode")) {
				result.returnCode = readTextElement(parser, "ReturnCode");
			} else if (name.equals("Email")) {
				result.email = readTextElement(parser, "Email");
			} else {
				readLoginFields(parser, result.sessionInfo);
			}        
		}
	}

	/**
	 * Only msg is stored on the LoginResult; the rest fills result.sessionInfo.
	 */
	protected void readThirdStep(XmlPullParser parser, LoginResult result) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("msg")) {
				result.message = readTextElement(parser, "msg");
			} else {
				readLoginFields(parser, result.sessionInfo);
			}
		}
	}

	/**
	 * Every child is a session field of the result itself. updateTimestamp runs only after the
	 * section's END_TAG, once all fields are set.
	 */
	protected void readOtpRequest(XmlPullParser parser, LoggedSessionInfo result) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			readLoginFields(parser, result);
		}
		result.updateTimestamp();
	}

	/**
	 * Entered from readLoginFields with the parser on gcmRoot's START_TAG; the loop ends on
	 * gcmRoot's END_TAG, which then lets readLoginFields return.
	 */
	protected void readGcmRoot(XmlPullParser parser, SessionInfo parent) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			readGcmKeys(parser, parent);
		}
		parent.updateTimestamp();
	}

	/**
	 * Like the other readers, unrecognised elements are skipped, so the parser ends on their
	 * END_TAG.
	 */
	protected void readGcmKeys(XmlPullParser parser, SessionInfo parent) throws IOException, XmlPullParserException {
		String name = parser.getName();
		// Names must match exactly, including the dotted prefix and case, and every value goes
		// into parent.details rather than onto parent.
		if (name.equals("GCM.NOTIFICATION_TITLE_KEY")) {
			parent.details.notificationTitleKey = readTextElement(parser, "GCM.NOTIFICATION_TITLE_KEY");
		} else if (name.equals("GCM.NOTIFICATION_BODY_KEY")) {
			parent.details.notificationBodyKey = readTextElement(parser, "GCM.NOTIFICATION_BODY_KEY");
		} else if (name.equals("GCM.NOTIFICATION_ICON_KEY")) {
			parent.details.notificationIconKey = readTextElement(parser, "GCM.NOTIFICATION_ICON_KEY");
		} else if (name.equals("GCM.DATA_TITLE_KEY")) {
			parent.details.dataTitleKey = readTextElement(parser, "GCM.DATA_TITLE_KEY");
		} else if (name.equals("GCM.DATA_BODY_KEY")) {
			parent.details.dataBodyKey = readTextElement(parser, "GCM.DATA_BODY_KEY");
		} else if (name.equals("GCM.DATA_ICON_KEY")) {
			parent.details.dataIconKey = readTextElement(parser, "GCM.DATA_ICON_KEY");
		} else if (name.equals("GCM.DATA_PAGE_ID_KEY")) {
			parent.details.dataPageIdKey = readTextElement(parser, "GCM.DATA_PAGE_ID_KEY");
		} else if (name.equals("GCM.DATA_USER_ID_KEY")) {
			parent.details.dataUserIdKey = readTextElement(parser, "GCM.DATA_USER_ID_KEY");
		} else if (name.equals("GCM.SENDER_IDS")) {
			parent.details.senderIds = readTextElement(parser, "GCM.SENDER_IDS");
		} else if (name.equals("GCM.DATA_CHANNEL_ID")) {
			parent.details.dataChannelId = readTextElement(parser, "GCM.DATA_CHANNEL_ID");
		} else {
			skipElement(parser);
		}
	}

	/**
	 * Stores every child under its own tag name, so <Foo>bar</Foo> adds Foo mapped to bar. Each
	 * child must hold only text: a child with nested elements makes the END_TAG check in
	 * readTextElement throw.
	 */
	protected void readGlobals(XmlPullParser parser, ParamMap result) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			String text = readTextElement(parser, name);
			result.put(name, text);
		}
	}

	/**
	 * Called with the parser on a msg START_TAG inside Messaggio; only its codice child is kept.
	 */
	protected void readMessageCode(XmlPullParser parser, SessionRequest result) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("codice")) {
				result.code = readTextElement(parser, "codice");
			} else {
				skipElement(parser);
			}
		}
	}

	/**
	 * Walks the children of a Messaggio element. tipo is stored directly, while a nested msg
	 * element is read by readMessageCode.
	 */
	protected void readMessage(XmlPullParser parser, SessionRequest result) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("tipo")) {
				result.type = readTextElement(parser, "tipo");
			} else if (name.equals("msg")) {
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "msg");
				readMessageCode(parser, result);
			} else {
				skipElement(parser);
			}
		}
	}

	/**
	 * A null encoding lets the parser work out the encoding from the stream. nextTag moves past
	 * the prolog and whitespace to the root START_TAG and throws if something else comes first.
	 */
	protected XmlPullParser createParser(InputStream is) throws IOException, XmlPullParserException {
		XmlPullParser result = Xml.newPullParser();
		result.setInput(is, null);
		result.nextTag();
		return result;
	}

	protected BaseResponse parseResponse(InputStream is) throws IOException, XmlPullParserException {
		BaseResponse result = null;
		ParamMap globals = null;
		XmlPullParser parser = instance.createParser(is);
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "main");
		// Each recognised section replaces result, so if several appear, the last one wins.
		// Globali is kept apart, so its position relative to them does not matter.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("datiUtente")) {
				result = new LoginRequest();
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "datiUtente");
				readUserData(parser, (LoginRequest) result);
			} else if (name.equals("pagLoginFailed")) {
				result = new SessionInfo();
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "pagLoginFailed");
				readLoginFailedBody(parser, (SessionInfo) result);
			} else if (name.equals("ChangePassword")) {
				result = new SessionInfo();
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "ChangePassword");
				readLoginFailedBody(parser, (SessionInfo) result);
				// Set after the body is read, so it overrides any RELOGIN or KYC status taken from
				// the section's fields.
				result.status = LoginError.LOGIN_FAILED_MUST_CHANGE_PASSWORD;
			} else if (name.equals("pagMessaggio")) {
				// A message page starts out with a generic failure status. Its non-Messaggio
				// children go to the nested sessionInfo.
				result = new SessionRequest(LoginError.LOGIN_FAILED_GENERIC);
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "pagMessaggio");
				readMessageBody(parser, (SessionRequest) result);
			} else if (name.equals("ForgotPasswordOtpStep")) {
				result = new LoginOptions(LoginError.LOGIN_NOERROR);
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "ForgotPasswordOtpStep");
				readSecondStep(parser, (LoginOptions) result);
			} else if (name.equals("RequestOTP")) {
				result = new LoggedSessionInfo(LoginError.LOGIN_NOERROR);
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "RequestOTP");
				readOtpRequest(parser, (LoggedSessionInfo)result);
			} else if ("Globali".equals(name)) {
				globals = new ParamMap();
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "Globali");
				readGlobals(parser, globals);
			} else if (name.equals("VirtualPortfolioForgotPasswordFirstStep")) {
				result = new LoginOptions(LoginError.LOGIN_NOERROR);
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "VirtualPortfolioForgotPasswordFirstStep");
				readSecondStepFields(parser, (LoginOptions) result);
			} else if (name.equals("VirtualPortfolioForgotPasswordSecondStep")) {
				result = new LoginOptions(LoginError.LOGIN_NOERROR);
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "VirtualPortfolioForgotPasswordSecondStep");
				readSecondStepFields(parser, (LoginOptions) result);
			} else if (name.equals("VirtualPortfolioForgotPasswordThirdStep")) {
				result = new LoginResult(LoginError.LOGIN_NOERROR);
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "VirtualPortfolioForgotPasswordThirdStep");
				readThirdStep(parser, (LoginResult) result);
			} else {
				skipElement(parser);
			}
		}
		// globals stays null when no Globali section appeared and is passed on as it is.
		result.setParameters(globals);
		PortfolioConfig.configure(globals);
		return result;
	}

	protected void readMessageBody(XmlPullParser parser, SessionRequest result) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("Messaggio")) {
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "Messaggio");
				readMessage(parser, result);
			} else {
				// Non-Messaggio children fill result.sessionInfo, not result itself.
				readLoginFields(parser, result.sessionInfo);
			}
		}
	}

	/**
	 * Used for both pagLoginFailed and ChangePassword sections; every child is one session field
	 * of parent.
	 */
	protected void readLoginFailedBody(XmlPullParser parser, SessionInfo parent) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			readLoginFields(parser, parent);        
		}
		parent.updateTimestamp();
	}

	/**
	 * One SessionInfo is shared across all sections, so fields from a pagLoginFailed and a
	 * ChangePassword section merge, and later values overwrite earlier ones.
	 */
	private SessionInfo parseLoginFailedDocument(InputStream is) throws IOException, XmlPullParserException {
		XmlPullParser parser = createParser(is);
		SessionInfo result = new SessionInfo();
		ParamMap globals = null;
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "main");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("pagLoginFailed")) {
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "pagLoginFailed");
				readLoginFailedBody(parser, result);
			} else if (name.equals("ChangePassword")) {
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "ChangePassword");
				readLoginFailedBody(parser, result);
				// Applied after the body, so a ChangePassword section always ends with this status
				// whatever its fields set.
				result.status = LoginError.LOGIN_FAILED_MUST_CHANGE_PASSWORD;
			} else if ("Globali".equals(name)) {
				globals = new ParamMap();
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "Globali");
				readGlobals(parser, globals);
			} else {
				skipElement(parser);
			}
		}
		result.setParameters(globals);
		PortfolioConfig.configure(globals);
		return result;
	}

}
