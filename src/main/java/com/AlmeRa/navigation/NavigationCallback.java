/*
 * Host-activity contract for switching screens by number with arguments, plus sign-in and
 * following-list actions.
 */
package com.AlmeRa.navigation;

import android.os.Bundle;

public interface NavigationCallback {

	void navigateTo(int screen, Bundle bundle);

	void loadFollowingList();

    void signInWithTwitter(Bundle bundle);

	void continueAfterSignIn(Bundle bundle);

    void showTitle(String title);

    void updateFollowingCount();

}
