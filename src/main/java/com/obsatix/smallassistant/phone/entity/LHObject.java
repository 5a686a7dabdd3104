/*
 * Gives the entity classes a shared Serializable base with a fixed serialVersionUID.
 */
package com.obsatix.smallassistant.phone.entity;

import java.io.Serializable;

public abstract class LHObject implements Serializable{
	private static final long serialVersionUID = -3232537009648404733L;
}
