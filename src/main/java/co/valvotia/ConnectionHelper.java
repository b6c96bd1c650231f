/*
 * Contract for a request: it supplies the URL and JSON parameters, then takes back either the JSON
 * result or the error text.
 */
package co.valvotia;

import org.json.JSONObject;

interface ConnectionHelper {
    JSONObject getJSONParams();

    String getUrl();

    void onFailure(String error);

    void postResult(JSONObject result);
}
