/*
 * Sends blocking HTTP requests through OkHttp and hands back the response body as a string, or for
 * the multipart upload the Response itself. Every method builds its own OkHttpClient, usually with
 * 120-second connect and read timeouts, then runs the call synchronously with execute(), so the
 * calling thread waits for the whole exchange. A failed call normally comes back as null rather
 * than an exception. The only shared state written here is Constants.lastResponseCode, set by
 * postJson.
 */
package com.AlmeRa.utils;

import android.os.Bundle;

import com.AlmeRa.fragments.NavFragmentDrawer;
import com.AlmeRa.main.MainActivity;
import com.AlmeRa.model.ImageItem;
import com.AlmeRa.model.ImagePost;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ApiClient {

	static InputStream inputStream = null;
	static String lastResponse = "";
	static JSONObject jsonBody = null;

	/**
	 * Builds the request URL from the server_url string resource plus the video URL as given. A
	 * null videoUrl, a network failure, or any other exception (for example
	 * Constants.currentActivity being null) all give null.
	 */
	public static String fetchOembedJson(String videoUrl) {
		if (videoUrl != null) {
			try {
				URL url = new URL(Constants.currentActivity.getString(com.AlmeRa.gen.R.string.server_url) + "oembed?url="
						+ videoUrl + "&format=json");
				OkHttpClient client = new OkHttpClient();
				// The same 120-second limit is applied to connecting and to each read.
				client.setConnectTimeout(120, TimeUnit.SECONDS);
				client.setReadTimeout(120, TimeUnit.SECONDS);
				Request request = new Request.Builder().url(url).build();
				String ret = null;
				try {
					Response resp = client.newCall(request).execute();
					ret = resp.body().string();
				} catch (IOException e) {
					e.printStackTrace();
					ret = null;
				}
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	File currentImageFile = null;

	/**
	 * Sends all images plus the post as one multipart form POST. The body is read and closed
	 * before returning, so callers get only the status and headers. The currentImageFile field is
	 * left pointing at the last image.
	 */
	public Response uploadImages(ImagePost post,
			ArrayList<ImageItem> imagesCollection, String url) {

		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(120, TimeUnit.SECONDS);
		client.setReadTimeout(120, TimeUnit.SECONDS);

		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);

		for (int i = 0; i < imagesCollection.size(); i++) {
			currentImageFile = new File(imagesCollection.get(i).getPath());

			// The MIME subtype is the text after the last dot of the path, so "/photos/cat.png" is
			// sent as "image/png".
			MediaType MEDIA_TYPE = MediaType
					.parse("image/"
							+ imagesCollection
									.get(i)
									.getPath()
									.substring(
											imagesCollection.get(i).getPath()
													.lastIndexOf(".") + 1));

			// Parts are named by position, so images go up as imagetoadd0, imagetoadd1 and so on,
			// in list order.
			builder.addFormDataPart("imagetoadd" + i, currentImageFile.getName(),
					RequestBody.create(MEDIA_TYPE, currentImageFile));

		}

		// The post travels as a plain text field named feed, after all image parts.
		builder.addFormDataPart("feed", post.toJson());

		RequestBody requestBody = builder.build();

		Request request = new Request.Builder().url(url).post(requestBody).build();

		Response response = null;

		try {
			response = client.newCall(request).execute();
			response.body().string();
			if (response.body() != null) {
				response.body().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			response = null;
		}

		return response;
	}

	/**
	 * Reads the target from the Bundle key "Url" and the raw JSON body text from "UrlParameters".
	 * Unlike the other methods, it keeps OkHttp's default timeouts and sends
	 * NavFragmentDrawer.appVersion as the app version.
	 */
	public String postJson(Bundle parameters) {

		String returnString = null;

		MediaType JSON = MediaType.parse("application/json; charset=utf-8");

		OkHttpClient client = new OkHttpClient();

		try {

			RequestBody body = RequestBody.create(JSON, parameters.getString("UrlParameters"));

			Request request = new Request.Builder()
					.url(parameters.getString("Url"))
					.header("Accept", "text/json")
					.header("Content-Type",
							"application/json")
					.header("X-App-Version",
							NavFragmentDrawer.appVersion)
					.post(body).build();
			Response response = client.newCall(request).execute();

			// The status is stored before the body is read, so the code is kept even if reading
			// the body then throws. Each later call overwrites it.
			Constants.lastResponseCode = response.code();

			returnString = response.body().string();
			if (response.body() != null) {
				response.body().close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			returnString = null;
		}

		return returnString;
	}

	/**
	 * The caller picks the timeout in seconds, used for both connect and read. This is a bare GET
	 * with no extra headers.
	 */
	public String fetchWithTimeout(String requestURL, int seconds) {

		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(seconds, TimeUnit.SECONDS);
		client.setReadTimeout(seconds, TimeUnit.SECONDS);

		Request request = new Request.Builder().url(requestURL).build();

		Response response = null;
		String returnJson = "";
		try {
			response = client.newCall(request).execute();
			returnJson = response.body().string();
			if (response.body() != null) {
				response.body().close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			returnJson = null;
		}

		return returnJson;

	}

	/**
	 * Prefix and suffix are joined with nothing in between, so "feed/" plus "42" requests
	 * "feed/42". Unlike fetchUrl, any exception from building or running the request, not only
	 * IOException, is turned into null.
	 */
	public String fetchWithSuffix(String urlPrefix, String urlSuffix) {

		String returnJson = "";
		

		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(120, TimeUnit.SECONDS);
		client.setReadTimeout(120, TimeUnit.SECONDS);

		Request request = null;
		Response response = null;

		try {

			request = new Request.Builder()
					.url(urlPrefix + urlSuffix)
					.header("Accept", "text/json")
					.header("X-Api-Version", "1.0")
					.header("X-App-Version",
							MainActivity.appVersion)
					.build();
			response = client.newCall(request).execute();
			returnJson = response.body().string();
			if (response.body() != null) {
				response.body().close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			returnJson = null;
		} catch (Exception exception) {
			exception.printStackTrace();
			returnJson = null;
		}

		return returnJson;

	}

	/**
	 * Sends the same headers as fetchWithSuffix, but only IOException is caught, so an invalid URL
	 * string escapes to the caller.
	 */
	public String fetchUrl(String requestURL) {

		String returnJson = "";

		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(120, TimeUnit.SECONDS);
		client.setReadTimeout(120, TimeUnit.SECONDS);

		Request request = null;
		Response response = null;

		try {

			request = new Request.Builder()
					.url(requestURL)
					.header("Accept", "text/json")
					.header("X-Api-Version", "1.0")
					.header("X-App-Version",
							MainActivity.appVersion)
					.build();
			response = client.newCall(request).execute();
			returnJson = response.body().string();
			if (response.body() != null) {
				response.body().close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			returnJson = null;
		}

		return returnJson;

	}

	/**
	 * POSTs the given JSON text with JSON Content-Type and Accept headers and returns the reply
	 * body, or null on IOException.
	 */
	public String postJsonBody(String requestURL, String json) {

		String returnString = null;
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");

		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(120, TimeUnit.SECONDS);
		client.setReadTimeout(120, TimeUnit.SECONDS);

		try {

			RequestBody body = RequestBody.create(JSON, json);

			Request request = new Request.Builder()
					.url(requestURL)
					.header("Content-Type", "application/json")
					.header("Accept", "application/json")
					.header("X-Api-Version", "1.0")
					.header("X-App-Version",
							MainActivity.appVersion)
					.post(body).build();
			Response response = client.newCall(request).execute();
			returnString = response.body().string();
			if (response.body() != null) {
				response.body().close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			returnString = null;
		}

		return returnString;
	}

}
