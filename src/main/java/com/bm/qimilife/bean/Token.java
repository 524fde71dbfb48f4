/*
 * Persists the login token as a row in the afinal FinalDb table named Token, and keeps a static
 * copy of the last token read or written. A write deletes every stored row before saving the new
 * one. A read fetches all rows and takes the first, so it always reflects the database rather than
 * the static copy.
 */
package com.bm.qimilife.bean;

import com.bm.qimilife.APP;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "Token")
public class Token implements Serializable {

	/**
	 * Marked transient so afinal does not map the serial id to a table column.
	 */
	@Transient
	private static final long serialVersionUID = 6430968981575647527L;

	public String id;
	public String token;
	public String userid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Transient
	private static Token currentToken;

	public static String getCurrentToken() {
		FinalDb db = APP.getDataDb();
		List<Token> list = db.findAll(Token.class);
		if (list != null && list.size() > 0) {
			currentToken = list.get(0);
		} else {
			currentToken = null;
		}
		// Gives "" instead of null when no row or no token exists.
		return currentToken == null || currentToken.token == null ? "" : currentToken.token;
	}

	// Keeps only one stored token: the previous one is removed first
	public static void setCurrentToken(String token) {
		// Null or empty input leaves the stored token unchanged.
		if (token == null) {
			return;
		}
		if (token.length() == 0) {
			return;
		}
		Token t = new Token();
		t.setToken(token);
		FinalDb db = APP.getDataDb();
		currentToken = t;
		db.deleteAll(Token.class);
		if (token != null && t != null) {
			db.save(t);
		}
	}

}
