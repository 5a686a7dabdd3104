package com.obsatix.base.function.config;

import android.content.Context;
import android.net.Uri;

import com.obsatix.base.function.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The library's settings, read once from the app's assets file config.ini: "[section]" lines open
 * a section, "key=value" lines fill it.
 */
public class Config {

	private static final String CONFIG_FILE = "config.ini";

	private static final HashMap<String, HashMap<String, String>> sInfo = new HashMap<String, HashMap<String, String>>();

	public static void initConfigInfo(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8"));
			HashMap<String, String> section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]")) {
					section = new HashMap<String, String>();
					sInfo.put(line.substring(1, line.length() - 1), section);
				} else if (section != null && line.indexOf('=') > 0) {
					int index = line.indexOf('=');
					section.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			LogUtil.log("Config", android.util.Log.ERROR, "can't read " + CONFIG_FILE + ": " + e);
		}
	}

	/** The value of key in section, or "" when either is missing. */
	public static String getInfo(String section, String key) {
		HashMap<String, String> values = sInfo.get(section);
		String value = values == null ? null : values.get(key);
		return value == null ? "" : value;
	}

	public static String getUrl(String url) {
		return url;
	}

	/** url with each key=value pair appended to its query, encoded. */
	public static String getUrl(String url, String[] keys, String[] values) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (int i = 0; i < keys.length; i++) {
			builder.appendQueryParameter(keys[i], values[i]);
		}
		return builder.build().toString();
	}
}
