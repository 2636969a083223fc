/*
 * Loads experiment-to-variant choices from a JSON file in local storage into a static map and
 * serves them by experiment name. setContext must be called before get, which creates the single
 * instance and reloads the file on every call.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Experiment {
	private static Experiment experiment;
	/**
	 * Shared by all callers; loads only add or overwrite entries and never clear them.
	 */
	private static HashMap<String, String> map = new HashMap<String, String>();
	private String chosenVariant = null;
	private String chosenExp = null;
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	private Experiment() {

	}

	public static Experiment get() throws Exception {
		if (context == null)
			throw new Exception(
					"Experiment context must be initialized before asking for Experiment object.");
		if (experiment == null) {
			experiment = new Experiment();
		}
		experiment.load();
		return experiment;
	}

	public static String getChosenVariant(String exp) {
		if (map.containsKey(exp))
			return map.get(exp);
		// Experiments absent from the map fall back to variant "0".
		return "0";
	}

	public static HashMap getExpMap() {
		return map;
	}

	private boolean load() {
		try {

			String fileName = "dtc2_experiments.json";
			String res = GameSpecific.loadFromLocalStorage(fileName);
			// Expects {"arr": [{"expName": ..., "chosenVariant": ...}]}; a missing file or any
			// parse error jumps to the catch, and entries already put stay in the map.
			JSONObject jObject = new JSONObject(res);
			JSONArray arr = jObject.getJSONArray("arr");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject entry = arr.getJSONObject(i);
				map.put(entry.getString("expName"),
						entry.getString("chosenVariant"));
			}
			return true;
		} catch (Exception e) {
			Log.i("DTC2", "No data for Experiment yet.");
			return false;

		}

	}
}
