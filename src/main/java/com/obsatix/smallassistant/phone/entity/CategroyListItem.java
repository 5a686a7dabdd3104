package com.obsatix.smallassistant.phone.entity;

/**
 * One row of the settings list: a type (0 a group title, 1 an entry) and its text.
 */
public class CategroyListItem extends LHObject {

	private static final long serialVersionUID = 1960402583717309651L;

	private final int type;
	private final String text;

	public CategroyListItem(int type, String text) {
		this.type = type;
		this.text = text;
	}
}
