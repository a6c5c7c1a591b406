/*
 * Fluent builder for the "width", "height" and "gravity" argument keys that
 * FloatingPanelFragment.onAttach reads; each setter stores one int and returns this for chaining.
 */
package app.panel;

import app.view.BundleBuilder;

public class PanelArgsBuilder
		extends BundleBuilder {
	public static PanelArgsBuilder create2() {
		return new PanelArgsBuilder();
	}

	public PanelArgsBuilder setWidth(int width) {
		withInt("width", width);
		return this;
	}

	public PanelArgsBuilder setHeight(int height) {
		withInt("height", height);
		return this;
	}

	public PanelArgsBuilder setGravity(int gravity) {
		withInt("gravity", gravity);
		return this;
	}
}
