package com.ellevio;

import com.AlmeRa.gen.R;

/**
 * The app's resources under the names the com.ellevio classes use.
 */
public final class R2 {

    public static final class Anim {
        public static final int slide_in_left = R.anim.slide_in_left;
        public static final int slide_out_right = R.anim.slide_out_right;
    }

    public static final class Id {
        public static final int uAppDesc = R.id.uAppDesc;
        public static final int uAppIcon = R.id.uAppIcon;
        public static final int uAppListInfo = R.id.uAppListInfo;
        public static final int uAppTitle = R.id.uAppTitle;
        public static final int uCloseIcon = R.id.uCloseIcon;
        public static final int uEmailId = R.id.uEmailId;
        public static final int uNoBtn = R.id.uNoBtn;
        public static final int uParentLayout = R.id.uParentLayout;
        public static final int uReportBtn = R.id.uReportBtn;
        public static final int uSubmitBtn = R.id.uSubmitBtn;
        public static final int uSuggestion = R.id.uSuggestion;
        public static final int uSureBtn = R.id.uSureBtn;
        public static final int uYesBtn = R.id.uYesBtn;
    }

    public static final class Layout {
        public static final int app_feedback = R.layout.app_feedback;
        public static final int more_app_info_list = R.layout.more_app_info_list;
        public static final int more_app_info_view = R.layout.more_app_info_view;
        public static final int rate_us = R.layout.rate_us;
        public static final int reportbug = R.layout.reportbug;
        public static final int write_suggestions = R.layout.write_suggestions;
    }

    public static final class Strings {
        public static final int app_working_for_you = R.string.app_working_for_you;
        public static final int invalid_email_address = R.string.invalid_email_address;
        public static final int need_Improvements = R.string.need_Improvements;
        public static final int noInternetConnection = R.string.noInternetConnection;
        public static final int tryAgain = R.string.tryAgain;
        public static final int writeSuggestion = R.string.writeSuggestion;
    }

    public static final class Style {
        public static final int SlideLeftAnimation = R.style.SlideLeftAnimation;
        public static final int SlideRightDialogAnimation = R.style.SlideRightDialogAnimation;
    }
}
