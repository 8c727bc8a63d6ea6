/*
 * Stand-in for Google Play services' SMS Retriever, which Robolectric does not have (without Play
 * services on the device, SmsRetrieverClient.startSmsRetriever fails with API_NOT_CONNECTED). A
 * Robolectric shadow of SmsRetriever.getClient(Context) that hands out a client whose retriever
 * session starts at once, as on a phone with Play services. The SMS itself comes, as on the
 * phone, as the SMS_RETRIEVED broadcast, which the host (a test) sends. Tests that need it name it
 * in @Config(shadows = ...).
 */
package stub.gms;

import android.content.Context;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SmsRetriever.class, isInAndroidSdk = false)
public class SmsRetrieverStandIn {

    /** How many retriever sessions were started. */
    public static int started;

    @Implementation
    protected static SmsRetrieverClient getClient(Context context) {
        return new Client(context);
    }

    static final class Client extends SmsRetrieverClient {
        Client(Context context) {
            super(context);
        }

        @Override
        public Task<Void> startSmsRetriever() {
            started++;
            // No timeout broadcast follows, unlike Play services.
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
            // The sender number is ignored.
            return Tasks.forResult(null);
        }
    }
}
