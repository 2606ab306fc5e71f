package com.ellevio.util;

import com.d.a.u;
import com.d.a.w;
import com.d.a.y;
import com.ellevio.RateAppHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class FeedbackSender {

    public String get(String url, String content) {
        String str;
        u client = new u();
        client.a(120L, TimeUnit.SECONDS);
        client.b(120L, TimeUnit.SECONDS);
        try {
            y response = client.a(new w.a_2().a(url + content).a("Accept", "text/json").a("X-Api-Version", "1.0").a("X-App-Version", RateAppHelper.appVersionCode + "").a()).a();
            str = response.e().e();
            if (response.e() != null) {
                response.e().close();
            }
        } catch (IOException io) {
            str = null;
            io.printStackTrace();
        }
        return str;
    }

}
