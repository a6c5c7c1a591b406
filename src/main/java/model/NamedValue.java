/*
 * Holds a single public name set by the constructor.
 */
package model;

public class NamedValue {

	public String name;
		
	public NamedValue(String name, int value) {
		this.name = name;
	}
}
