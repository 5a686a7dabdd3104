/*
 * Holds a user's name, password, token and mod as plain fields, either filled together by the
 * four-argument constructor or left unset by the empty one; only name and token can be changed
 * afterwards.
 */
package com.obsatix.smallassistant.phone.entity;

/**
 * The logged-in user as the userinfo table keeps it; token "none" means logged out.
 */
public class UserInfo extends LHObject {

	private static final long serialVersionUID = 4839021750162957730L;

	private String name;
	private String pass;
	private String token;
	private int mod;

	public UserInfo() {
	}

	public UserInfo(String name, String pass, String token, int mod) {
		this.name = name;
		this.pass = pass;
		this.token = token;
		this.mod = mod;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getMod() {
		return mod;
	}
}
