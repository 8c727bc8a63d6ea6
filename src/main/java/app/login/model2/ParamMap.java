package app.login.model2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable string-to-string wrapper over a HashMap; get returns null for absent keys and put
 * replaces any existing value.
 */
public class ParamMap implements Serializable {
    private Map<String, String> values = new HashMap<String, String>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String val) {
        values.put(key, val);
    }
}
