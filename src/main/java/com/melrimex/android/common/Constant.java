/*
 * Shared static values: the request code used to route login results, server address pieces,
 * message attribute keys, a debug switch and SMS gateway settings.
 */
package com.melrimex.android.common;

public class Constant {

	public static final String ID_PING_PLUS_PLUS = "";

	/**
	 * Read once, when the class loads, from the system property "melrimex.sms.host"; the literal
	 * default is used when the property is unset.
	 */
	public static final String HOST_VARIFY = System.getProperty("melrimex.sms.host", "https://sandboxapp.cloopen.com:8883");
	/**
	 * WebViewJSInterface passes this code to startActivityForResult for LoginActivity.
	 * CommonFragment.onActivityResult matches it and reloads the page.
	 */
	public static final int REQUEST_CODE_LOGIN = 10;
	// 服务器地址
	public final static String SERVER = "http://shop.example";
	// 服务器路径
	public final static String PATH = "/index.php?";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	// account conflict
	public static final String ACCOUNT_REMOVED = "account_removed";

	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	/**
	 * A compile-time true, so any check against it takes the true branch.
	 */
	public static final boolean DEBUG = true;

	public static final String PWD_HX_THIRDLOGIN = "YOUR_HX_THIRDLOGIN_PASSWORD";

	// 短信网关帐号（模板短信）
	public static final String SMS_ACCOUNT_SID = "YOUR_SMS_ACCOUNT_SID";
	/**
	 * Grouped with SMS_ACCOUNT_SID under the template-SMS gateway settings.
	 */
	public static final String SMS_AUTH_TOKEN = "YOUR_SMS_AUTH_TOKEN";
	public static final String SMS_APP_ID = "YOUR_SMS_APP_ID";
	public static final String SMS_TEMPLATE_ID = "YOUR_SMS_TEMPLATE_ID";
	
}
