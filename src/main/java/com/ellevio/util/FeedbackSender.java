/*
 * Performs a blocking HTTP GET with OkHttp, using a new client with 120-second timeouts, and
 * returns the response body as a string, so it must run off the main thread.
 */
package com.ellevio.util;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ellevio.RateAppHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class FeedbackSender {

    public String get(String url, String content) {
        String str;
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(120L, TimeUnit.SECONDS);
        client.setReadTimeout(120L, TimeUnit.SECONDS);
        try {
            // The request URL is url plus content with no separator; the body is returned whatever
            // the HTTP status, and an IOException yields null.
            Response response = client.newCall(new Request.Builder().url(url + content).header("Accept", "text/json").header("X-Api-Version", "1.0").header("X-App-Version", RateAppHelper.appVersionCode + "").build()).execute();
            str = response.body().string();
            if (response.body() != null) {
                response.body().close();
            }
        } catch (IOException io) {
            str = null;
            io.printStackTrace();
        }
        return str;
    }

}
