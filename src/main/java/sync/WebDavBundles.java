/*
 * Converts a WebDavConfig to and from an Android Bundle under fixed upper-case keys, with null
 * mapping to null in both directions.
 */
package sync;

import android.os.Bundle;

public class WebDavBundles {

	public static Bundle toBundle(WebDavConfig config) {
		if (config == null) return null;
		Bundle bundle = new Bundle();
		bundle.putString("URL", config.getUrl());
		bundle.putString("USERNAME", config.getUser());
		bundle.putString("PASSWORD", config.getPass());
		bundle.putBoolean("DIGEST_AUTH", config.isDigestAuth());
		bundle.putString("PATH", config.getPath());
		return bundle;
	}

	public static WebDavConfig fromBundle(Bundle bundle) {
		// A null or empty bundle gives null. Missing keys default to empty strings and false, and
		// the constructor then turns an empty URL into null.
		if (bundle == null || bundle.isEmpty()) return null;
		return new WebDavConfig(
				bundle.getString("URL", ""),
				bundle.getString("USERNAME", ""),
				bundle.getString("PASSWORD", ""),
				bundle.getBoolean("DIGEST_AUTH", false),
				bundle.getString("PATH", "")
		);
	}

}
