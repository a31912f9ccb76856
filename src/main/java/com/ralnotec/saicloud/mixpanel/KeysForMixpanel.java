/*
 * Holds the string keys and event names that the reporting code sends to Mixpanel. The value
 * strings are what Mixpanel records, so changing one files later data under a new name while
 * earlier data keeps the old one. In the feedback code, Feedback_Value, Feedback_Comment and the
 * account id are property keys. Feedback_Slider_Only, Feedback_With_Comment and Feedback_Canceled
 * are event names passed to DataReporter.reportFeedback.
 */
package com.ralnotec.saicloud.mixpanel;

public class KeysForMixpanel 
{
	// SaiCloud standard values for Mixpanel
	public static final String MIXPANEL_SAICLOUD_ACCOUNT_ID = "$saicloud_account_id";
	public static final String MIXPANEL_SAICLOUD_IS_GUILD_MEMBER = "$saicloud_is_guild_member";
	public static final String MIXPANEL_SAICLOUD_SUBSCRIPTION = "$saicloud_subscription";
	public static final String MIXPANEL_SAICLOUD_SANDBOX = "$saicloud_sandbox";
	public static final String MIXPANEL_SAICLOUD_HAS_SIGN_DOT_COM = "$saicloud_sign_dot_com";
	public static final String MIXPANEL_SAICLOUD_HAS_MICROSITE = "$saicloud_microsite";
	
	// Keys
	public static final String MIXPANEL_ANDROID_WEAR_USED = "Android_Wear_Used";

	// Sign jobs
	public static final String MIXPANEL_SIGN_COM_AVAILABLE_JOBS = "SIGN_AvailableJobs";
	public static final String MIXPANEL_SIGN_COM_ARCHIVED_JOBS = "SIGN_ArchivedJobs";
	/**
	 * The value differs from the constant name, so search Mixpanel for "SIGN_UnfinishedJobs".
	 */
	public static final String MIXPANEL_SIGN_COM_UNFULFILLED_JOBS = "SIGN_UnfinishedJobs";
	public static final String MIXPANEL_SIGN_COM_PAYMENT_LIST = "SIGN_PaymentList";
	
	public static final String MIXPANEL_MESSAGE_LIST = "MessagesList";
	
	// Buttons
	public static final String MIXPANEL_BUTTON_JOIN_GUILD = "ButtonJoinGuild";

	// Feedback
	public static final String MIXPANEL_FEEDBACK_TYPE = "Feedback_Type";
	/**
	 * Carries the 0 to 10 slider rating in all three feedback events.
	 */
	public static final String MIXPANEL_FEEDBACK_VALUE = "Feedback_Value";
	public static final String MIXPANEL_FEEDBACK_APP = "Feedback_App";
	public static final String MIXPANEL_FEEDBACK_CANCELED = "Feedback_Canceled";
	public static final String MIXPANEL_FEEDBACK_ORGANIZATION = "Feedback_Organization";
	public static final String MIXPANEL_FEEDBACK_COMMENT = "Feedback_Comment";
	public static final String MIXPANEL_FEEDBACK_SLIDER_ONLY = "Feedback_Slider_Only";
	public static final String MIXPANEL_FEEDBACK_WITH_COMMENT = "Feedback_With_Comment";

	// Before login
	public static final String MIXPANEL_BEFORE_LOGIN_APP_STARTED = "App Started - Signed In";
	public static final String MIXPANEL_BEFORE_LOGIN_BENEFIT_LIST = "BeforeLogin_BenefitList";
	public static final String MIXPANEL_BEFORE_LOGIN_GUILD_OVERVIEW = "BeforeLogin_GuildOverview";
	public static final String MIXPANEL_BEFORE_LOGIN_SPONSOR_LIST = "BeforeLogin_SponsorList";
}
