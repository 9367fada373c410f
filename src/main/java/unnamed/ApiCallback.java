/*
 * Callback taking a JSON response and an error, where either may be null.
 */
package unnamed;

import org.json.JSONObject;

public interface ApiCallback 
{
	void onResult(JSONObject response, Exception error);
}
