// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads). A real, empty View: a load
// never fills, so the listener's failure callback a(int) runs on the main looper with
// AdRequest.ERROR_CODE_NO_FILL and the app shows its own fallback ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean loading;

    private final Runnable noFill = new Runnable() {
        public void run() {
            loading = false;
            if (listener != null)
                listener.a(AdRequest.ERROR_CODE_NO_FILL);
        }
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** loadAd: answered later, on the main looper, with "no fill". */
    public void a(AdRequest request) {
        loading = true;
        handler.post(noFill);
    }

    /** resume: a load held back by pause is answered now. */
    public void a() {
        if (loading) {
            handler.removeCallbacks(noFill);
            handler.post(noFill);
        }
    }

    /** pause: holds back the answer to a pending load until resume. */
    public void b() {
        handler.removeCallbacks(noFill);
    }
}
