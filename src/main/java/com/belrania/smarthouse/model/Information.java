/*
 * Public, mutable pairing of a title with an int iconId.
 */
package com.belrania.smarthouse.model;

public class Information {
	public String title;
	public int iconId;

}
