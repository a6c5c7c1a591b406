package app.settings;

import app.proxy.ProxyController;

/**
 * Sets the injected {@link ProxyController} on a {@link ProxySettingsFragment}.
 */
public final class ProxyFragmentInjector {
	/**
	 * Plain assignment; a null controller is stored as given.
	 */
	public static void setProxyController(ProxySettingsFragment instance, ProxyController proxyController) {
		instance.proxyController = proxyController;
	}
}
