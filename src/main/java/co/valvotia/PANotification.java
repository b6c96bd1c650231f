/*
 * Holds one push's fields, copied from the Firebase data map; a missing key leaves its field null.
 */
package co.valvotia;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Map;

public class PANotification {
    static final String ID = "pa_id";

    final String id, title, message, url, extraData;
    final JSONArray actions;

    PANotification(Map<String, String> data) throws JSONException {
        this.id = data.get(ID);
        this.title = data.get("title");
        this.message = data.get("message");
        this.url = data.get("url");
        this.extraData = data.get("extra_data");
        // Absent actions become an empty array, so callers can loop without a null check.
        // Malformed JSON throws to the caller, which drops the message.
        this.actions = new JSONArray(data.containsKey("actions") ? data.get("actions") : "[]");
    }
}
