package app.login.model2;

import java.io.Serializable;

/**
 * Push notification settings that the login result carries: the keys of a message's fields, the
 * sender ids and the channel.
 */
public class SessionDetails implements Serializable {
    public String notificationTitleKey;
    public String notificationBodyKey;
    public String notificationIconKey;
    public String dataTitleKey;
    public String dataBodyKey;
    public String dataIconKey;
    public String dataPageIdKey;
    public String dataUserIdKey;
    /**
     * Kept as one string; a login answer's "1|2" arrives here unchanged, not split into ids.
     */
    public String senderIds;
    public String dataChannelId;
}
