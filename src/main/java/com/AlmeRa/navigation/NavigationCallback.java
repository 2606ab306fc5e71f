package com.AlmeRa.navigation;

import android.os.Bundle;

public interface NavigationCallback {

	void navigateTo(int code, Bundle data);

	void showHome();

    void openProfile(Bundle bundle);

	void openLogin(Bundle bundle);

    void showMessage(String message);

    void goBack();

}
