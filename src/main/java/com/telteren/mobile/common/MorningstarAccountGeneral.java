package com.telteren.mobile.common;

/**
 * Class for managing MorningstarAccount specific constants.
 * 
 */
public class MorningstarAccountGeneral {

	/**
	 * Account type id
	 */
	public static final String ACCOUNT_TYPE = "com.morningstar.mobile";

	/**
	 * TOKEN and AUTHTOKEN are separate keys. AUTHTOKEN is the literal stored as the auth token
	 * under AUTHTOKEN_TYPE_FULL_ACCESS by addOrUpdateAccount.
	 */
	public static final String TOKEN = "token";
	/**
	 * Authtoken type
	 */
	public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";

	/**
	 * auth_token
	 */
	public static final String AUTHTOKEN = "auth_token";

	/**
	 * Account username
	 */
	public static final String USERNAME = "username";

	/**
	 * Account password
	 */
	public static final String PASSWORD = "password";
}
