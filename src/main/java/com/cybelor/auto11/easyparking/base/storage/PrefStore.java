/*
 * Reads and writes strings in one private SharedPreferences file; init must run first, or prefs is
 * null.
 */
package com.cybelor.auto11.easyparking.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {

	private SharedPreferences prefs;
	
	public void init(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = context.getSharedPreferences("easypking_common_share_preferences", 0);
	}
	
	public String getString(String key) {
		// A missing key reads as "", not null.
		return prefs.getString(key, "");
	}
	
	public void putString(String key,String value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		editor.commit();
	}
}
