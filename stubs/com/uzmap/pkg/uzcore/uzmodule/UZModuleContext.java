/*
 * Stand-in for the host engine's script call: its JSON parameters, and the script's callback, which
 * receives each answer until an answer removes it.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONObject;

public class UZModuleContext {
	/** The caller that made the context: the script's callback. */
	public interface Callback {
		void answer(JSONObject ret, JSONObject err);
	}

	private final Context context;
	private final JSONObject params;
	private Callback callback;

	public UZModuleContext(Context context, JSONObject params, Callback callback) {
		this.context = context;
		this.params = params;
		this.callback = callback;
	}

	public Context getContext() {
		return context;
	}

	public int optInt(String name, int defaultValue) {
		return params.optInt(name, defaultValue);
	}

	public String optString(String name, String defaultValue) {
		return params.optString(name, defaultValue);
	}

	public JSONObject optJSONObject(String name) {
		return params.optJSONObject(name);
	}

	public void success(JSONObject ret) {
		success(ret, true);
	}

	/** @param delete whether the callback is removed after this answer */
	public void success(JSONObject ret, boolean delete) {
		answer(ret, null, delete);
	}

	public void error(JSONObject err) {
		answer(null, err, true);
	}

	private void answer(JSONObject ret, JSONObject err, boolean delete) {
		if (callback != null) {
			callback.answer(ret, err);
		}
		if (delete) {
			callback = null;
		}
	}
}
