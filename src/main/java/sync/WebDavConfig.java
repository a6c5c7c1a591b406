/*
 * WebDAV connection settings, made immutable by final fields. The URL is normalized to end in a
 * slash or become null. The user and password are encrypted with CredentialCrypt when written to
 * JSON and decrypted when read back, and empty values skip the crypt step in both directions.
 * isAnonymous reports whether any of URL, user or password is missing.
 */
package sync;

import app.files.CredentialCrypt;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDavConfig implements StorageConfig {
	
	public final String url;
	public final String user;
	public final String pass;
	public final boolean digestAuth;
	public final String path;

	public WebDavConfig() {
		this(null, null, null, false, null);
	}
	public static WebDavConfig fromJson(JSONObject json, String credentialKey, String credentialIv) {
		String url = json.optString("url");
		String user = json.optString("user");
		String pass = json.optString("pass");
		String path = json.optString("path");

		// An absent key reads as an empty string here, so only present credentials are decrypted.
		if (!user.isEmpty()) {
			user = CredentialCrypt.decrypt(credentialKey, credentialIv, user);
		}
		if (!pass.isEmpty()) {
			pass = CredentialCrypt.decrypt(credentialKey, credentialIv, pass);
		}
		return new WebDavConfig(url, user, pass, json.optBoolean("digestAuth", false), path);
	}
	@Override
	public boolean isAnonymous() {
		return url == null || url.isEmpty() || user == null || user.isEmpty() || pass == null || pass.isEmpty();
	}

	public JSONObject toJson(String credentialKey, String credentialIv) throws JSONException {
		JSONObject json = new JSONObject();

		// Null or empty strings are omitted, so fromJson reads them back as empty strings. Path is
		// always written, even when null.
		if (url != null && !url.isEmpty()) {
			json.put("url", url);
		}
		if (user != null && !user.isEmpty()) {
			json.put("user", CredentialCrypt.encrypt(credentialKey, credentialIv, user));
		}
		if (pass != null && !pass.isEmpty()) {
			json.put("pass", CredentialCrypt.encrypt(credentialKey, credentialIv, pass));
		}
		json.put("digestAuth", digestAuth);
		json.put("path", path);
		return json;
	}

	public WebDavConfig(String url, String user, String pass, boolean digestAuth, String path) {
		// A trailing slash lets joinPath append a relative path directly. For example, host/dav
		// becomes host/dav/, and an empty URL becomes null.
		if (url == null || url.isEmpty()) {
			url = null;
		} else if (url.charAt(url.length() - 1) != '/') {
			url = url + '/';
		}
		this.url = url;
		this.user = user;
		this.pass = pass;
		this.digestAuth = digestAuth;
		this.path = path;
	}
	
	// getters
	public String getUrl() {
		return url;
	}
	public String getUser() {
		return user;
	}
	public String getPass() {
		return pass;
	}
	public boolean isDigestAuth() {
		return digestAuth;
	}
	public String getPath() {
		return path;
	}

}
