/*
 * Names the string keys used to store and read settings in a Bundle, such as the feedback address,
 * email subject, app-list URL, store name and app title.
 */
package com.ellevio.util;

public class BundleKeys {

    public static String feedbackEmail = "FEEDBACK_EMAIL";
    public static String emailSubject = "EMAIL_SUBJECT";
    public static String shareAppUrl = "SHARE_APP_URL";
    public static String shareMsg = "SHARE_MSG";
    public static String appGoogleplusLikeUrl = "APP_GOOGLEPLUS_LIKEURL";
    public static String deepLinkId = "DEEP_LINK_ID";
    public static String gplusMsg = "GPLUS_MSG";
    public static String playStoreName = "PLAY_STORE_NAME";
    public static String appTitle = "APP_TITLE";
    public static String moreAppApiUrl = "MORE_APP_API_URL";

}
