package com.AlmeRa.utils;

import android.os.Bundle;

import com.AlmeRa.fragments.NavFragmentDrawer;
import com.AlmeRa.main.MainActivity;
import com.AlmeRa.model.ImageItem;
import com.AlmeRa.model.ImagePost;
import com.d.a.s;
import com.d.a.t;
import com.d.a.u;
import com.d.a.w;
import com.d.a.x;
import com.d.a.y;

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

	public static String fetchOembedJson(String videoUrl) {
		if (videoUrl != null) {
			try {
				URL url = new URL("http://www.youtube.com/oembed?url="
						+ videoUrl + "&format=json");
				u client = new u();
				client.a(120, TimeUnit.SECONDS);
				client.b(120, TimeUnit.SECONDS);
				w request = new w.a_2().a(url).a();
				String ret = null;
				try {
					y resp = client.a(request).a();
					ret = resp.e().e();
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

	public y uploadImages(ImagePost post,
			ArrayList<ImageItem> imagesCollection, String url) {

		u client = new u();
		client.a(120, TimeUnit.SECONDS);
		client.b(120, TimeUnit.SECONDS);

		t builder = new t().a(t.e);

		for (int i = 0; i < imagesCollection.size(); i++) {
			currentImageFile = new File(imagesCollection.get(i).getPath());

			s MEDIA_TYPE = s
					.a("image/"
							+ imagesCollection
									.get(i)
									.getPath()
									.substring(
											imagesCollection.get(i).getPath()
													.lastIndexOf(".") + 1));

			builder.a("imagetoadd" + i, currentImageFile.getName(),
					x.a(MEDIA_TYPE, currentImageFile));

			builder.a("feed", post.toJson());

		}

		x requestBody = builder.a();

		w request = new w.a_2().a(url).a(requestBody).a();

		y response = null;

		try {
			response = client.a(request).a();
			String responseData = response.e().e();
			if (response.e() != null) {
				response.e().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			response = null;
		}

		return response;
	}

	public String postJson(Bundle parameters) {

		String returnString = null;

		s JSON = s.a("application/json; charset=utf-8");

		u client = new u();

		try {

			x body = x.a(JSON, parameters.getString("UrlParameters"));

			w request = new w.a_2()
					.a(parameters.getString("Url"))
					.a("Accept", "text/json")
					.a("Content-Type",
							"application/json")
					.a("X-App-Version",
							NavFragmentDrawer.appVersion)
					.a(body).a();
			y response = client.a(request).a();

			Constants.createdCode = response.b();

			returnString = response.e().e();
			if (response.e() != null) {
				response.e().close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			returnString = null;
		}

		return returnString;
	}

	public String fetchWithTimeout(String requestURL, int seconds) {

		u client = new u();
		client.a(seconds, TimeUnit.SECONDS);
		client.b(seconds, TimeUnit.SECONDS);

		w request = new w.a_2().a(requestURL).a();

		y response = null;
		String returnJson = "";
		try {
			response = client.a(request).a();
			returnJson = response.e().e();
			if (response.e() != null) {
				response.e().close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			returnJson = null;
		}

		return returnJson;

	}

	public String fetchWithSuffix(String urlPrefix, String urlSuffix) {

		String returnJson = "";
		

		u client = new u();
		client.a(120, TimeUnit.SECONDS);
		client.b(120, TimeUnit.SECONDS);

		w request = null;
		y response = null;

		try {

			request = new w.a_2()
					.a(urlPrefix + urlSuffix)
					.a("Accept", "text/json")
					.a("X-Api-Version", "1.0")
					.a("X-App-Version",
							MainActivity.appVersion)
					.a();
			response = client.a(request).a();
			returnJson = response.e().e();
			if (response.e() != null) {
				response.e().close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			returnJson = null;
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return returnJson;

	}

	public String fetchUrl(String requestURL) {

		String returnJson = "";

		u client = new u();
		client.a(120, TimeUnit.SECONDS);
		client.b(120, TimeUnit.SECONDS);

		w request = null;
		y response = null;

		try {

			request = new w.a_2()
					.a(requestURL)
					.a("Accept", "text/json")
					.a("X-Api-Version", "1.0")
					.a("X-App-Version",
							MainActivity.appVersion)
					.a();
			response = client.a(request).a();
			returnJson = response.e().e();
			if (response.e() != null) {
				response.e().close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			returnJson = null;
		}

		return returnJson;

	}

	public String postJsonBody(String requestURL2, String jsonBody2) {

		String returnString = null;
		s JSON = s.a("application/json; charset=utf-8");

		u client = new u();
		client.a(120, TimeUnit.SECONDS);
		client.b(120, TimeUnit.SECONDS);

		try {

			x body = x.a(JSON, jsonBody2);

			w request = new w.a_2()
					.a(requestURL2)
					.a("Content-Type", "application/json")
					.a("Accept", "application/json")
					.a("X-Api-Version", "1.0")
					.a("X-App-Version",
							MainActivity.appVersion)
					.a(body).a();
			y response = client.a(request).a();
			returnString = response.e().e();
			if (response.e() != null) {
				response.e().close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			returnString = null;
		}

		return returnString;
	}

}
