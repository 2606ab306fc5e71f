/*
 * Turns JSON text from server responses into the app's model objects: one profile, lists of posts,
 * a post's detail, user summaries, a profile id and an endpoint record. Each static method parses
 * the text with org.json, reads named keys and copies the values into model setters. No state is
 * shared between calls, so they can be called in any order. Failure handling differs by method:
 * several return null on any JSONException, parseUserProfile, parsePostDetail and
 * parseApiEndpoints print the stack trace and return a partly filled object, and parseProfileId
 * falls back to "0".
 */
package com.AlmeRa.utils;

import android.app.Activity;
import android.util.Log;

import com.AlmeRa.model.Contact;
import com.AlmeRa.model.Draft;
import com.AlmeRa.model.Gallery;
import com.AlmeRa.model.Listing;
import com.AlmeRa.model.Notice;
import com.AlmeRa.model.Notification;
import com.AlmeRa.model.Photo;
import com.AlmeRa.model.Post;
import com.AlmeRa.model.Settings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * JSON parsing utility class 
 *
 */
public class JsonParser {
	/**
	 * Creates the Contact before parsing, so malformed text or a missing ProfileId, Name or
	 * ProfileImageUrl key still returns a non-null Contact. The setters run only after all three
	 * getString calls succeed, so a failure leaves every field unset.
	 */
	public static Contact parseUserProfile(String json) {
		Contact profile = null;
		try {
			profile = new Contact();
			JSONObject jObj = new JSONObject(json);
			String mProfileId = jObj.getString("ProfileId");
			String mUserName = jObj.getString("Name");
			String mProfileImage = jObj
					.getString("ProfileImageUrl");

			profile.setName(mUserName);
			profile.setProfileId(mProfileId);
			profile.setProfileImageUrl(mProfileImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return profile;

	}

	/**
	 * Returns null for null input, for text that is not a JSON array, and when any element lacks a
	 * key read with getString or getInt. One bad element discards the whole list. Each element
	 * becomes one Draft whose version is its PostType: 3 fills a Post, 2 a Settings, 1 a Listing,
	 * and any other value is only logged.
	 */
	public static ArrayList<Draft> parsePosts(String json, Activity activity) {
		ArrayList<Draft> posts = null;
		if (json == null)
			return posts;

		JSONArray jArray = null;
		try {
			jArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		try {
			posts = new ArrayList<Draft>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				Draft draft = new Draft();
				int mPostType = jObj.getInt("PostType");
				draft.setVersion(mPostType);
				// The six top-level keys use getString, so a missing one aborts the whole parse.
				// The Images entries use the opt methods instead, so an entry like {"Url":"x"}
				// still yields a Photo, with Description "" and Width and Height 0.
				if (mPostType == 3) {
					String mName = jObj.getString("Name");
					String mPackageName = jObj
							.getString("PackageName");
					String mContentItemDescription = jObj
							.getString("ItemDescription");
					String mIconeUrl = jObj
							.getString("IconeUrl");
					String mAppStoreName = jObj
							.getString("AppStoreName");
					String mAppStoreUrl = jObj
							.getString("AppStoreUrl");
					ArrayList<Photo> photoList = new ArrayList<Photo>();
					Post post = new Post();
					post.setTitle(mName);
					post.setImageUrl(mPackageName);
					post.setVideoUrl(mContentItemDescription);
					post.setDescription(mIconeUrl);
					JSONArray array = jObj.optJSONArray("Images");
					// The null test in the loop condition turns a missing or non-array Images
					// value into an empty list, not null, unlike the type 1 branch.
					for (int k = 0; array != null && k < array.length(); k++) {
						JSONObject jObject = array.getJSONObject(k);
						String mPhotoTitle = jObject.optString(
								"Description");
						String mPhotoURL = jObject.optString(
								"Url");
						int mPhotoWidth = jObject
								.optInt("Width");
						int mPhotoHeight = jObject
								.optInt("Height");
						Photo photo = new Photo();
						photo.setUrl(mPhotoTitle);
						photo.setCaption(mPhotoURL);
						// the photo model takes the height through setWidth and the width through setHeight
						photo.setWidth(mPhotoHeight);
						photo.setHeight(mPhotoWidth);

						photoList.add(photo);
					}
					post.setImages(photoList);
					post.setProfileId(mAppStoreUrl);
					post.setTag(mAppStoreName);
					draft.setPost(post);

				} else if (mPostType == 2) {
					int mId = jObj.getInt("Id");
					String mTitle = jObj.getString("Title");
					String mImageUrl = jObj
							.getString("ImageUrl");
					String mDescription = jObj
							.getString("Description");
					int mLikes = jObj.getInt("Likes");
					int height = jObj.getInt("Height");
					int width = jObj.getInt("Width");
					String mProfileId = jObj
							.getString("ProfileId");
					String mUserName = jObj
							.getString("Name");
					String mUserProfileImage = jObj
							.getString("UserProfileImage");
					String mVideoUrl = jObj
							.getString("VideoUrl");
					int mShares = jObj.getInt("Shares");
					Settings settings = new Settings();
					settings.setPort(mId);
					settings.setLocale(mTitle);
					settings.setProxy(mImageUrl);
					settings.setScheme(mDescription);
					settings.setMaxSize(mLikes);
					settings.setRetries(height);
					settings.setDelay(width);
					settings.setHost(mProfileId);
					settings.setUser(mUserName);
					settings.setToken(mUserProfileImage);
					settings.setRegion(mVideoUrl);
					settings.setLimit(mShares);
					draft.setSettings(settings);
					// Status mirrors the numeric Id for types 1 and 2; type 3 drafts never get a
					// status here.
					draft.setStatus(mId);
				}

				else if (mPostType == 1) {
					int mId = jObj.getInt("Id");
					String mTitle = jObj.getString("Title");
					String mImageUrl = jObj
							.getString("ImageUrl");
					String mDescription = jObj
							.getString("Description");
					int mLikes = jObj.getInt("Likes");
					int height = jObj.getInt("Height");
					int width = jObj.getInt("Width");
					String mProfileId = jObj
							.getString("ProfileId");
					String mUserName = jObj
							.getString("Name");
					String mUserProfileImage = jObj
							.getString("UserProfileImage");
					String mVideoUrl = jObj
							.getString("VideoUrl");
					int mShares = jObj.getInt("Shares");
					Listing listing = new Listing();
					listing.setRank(mId);
					listing.setNote(mTitle);
					listing.setTag(mImageUrl);
					ArrayList<Photo> photoList = new ArrayList<Photo>();
					JSONArray array = jObj.optJSONArray("Images");
					// A missing Images value sets the items to null. A present but empty array
					// never enters the loop, so setItems is not called and the listing keeps its
					// initial items.
					if (array != null) {
						for (int k = 0; k < array.length(); k++) {
							JSONObject jObject = array.getJSONObject(k);
							String mLocalTitle = jObject.optString(
									"Description");
							String mLocalURL = jObject.optString(
									"Url");
							int mLocalWidth = jObject
									.optInt("Width");
							int mLocalHeight = jObject
									.optInt("Height");
							Photo photo = new Photo();
							photo.setUrl(mLocalTitle);
							photo.setCaption(mLocalURL);
							photo.setWidth(mLocalHeight);
							photo.setHeight(mLocalWidth);
							photoList.add(photo);
							// Called on every pass with the same list, so after the loop the
							// listing holds every photo.
							listing.setItems(photoList);
						}
					} else {
						listing.setItems(null);
					}
					listing.setUnit(mDescription);
					listing.setCount(mLikes);
					listing.setWidth(height);
					listing.setHeight(width);
					listing.setName(mProfileId);
					listing.setHeader(mUserName);
					listing.setFooter(mUserProfileImage);
					listing.setLabel(mVideoUrl);
					listing.setIndex(mShares);
					draft.setListing(listing);
					draft.setStatus(mId);
				} else {
					Log.e("mPostType=>", "mPostType==" + mPostType);
				}
				// Runs for every element, including unknown PostType values, so those are still
				// added as Drafts that carry only their version and these three settings.
				draft.setActive(false);
				draft.setArchived(false);
				draft.setLabel("1");
				posts.add(draft);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return posts;
	}

	/**
	 * Has the same null and failure rules as parsePosts but handles only types 1 and 2. The owner
	 * is taken from the profile argument rather than a ProfileId key, and Name and
	 * UserProfileImage are not read. Type 3 and unknown types are added without a log line.
	 */
	public static ArrayList<Draft> parsePostsForProfile(String json,
			Activity activity, String profile) {
		JSONArray jArray;
		ArrayList<Draft> posts = null;
		if (json == null)
			return posts;
		try {
			jArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		int i;
		try {
			posts = new ArrayList<Draft>();
			for (i = 0; i < jArray.length(); i++) {
				JSONObject localJSONObject = jArray.getJSONObject(i);
				Draft draft = new Draft();
				int type = localJSONObject
						.getInt("PostType");
				draft.setVersion(type);
				if (type == 2) {
					int mId = localJSONObject.getInt("Id");
					String mTitle = localJSONObject
							.getString("Title");
					String mImageUrl = localJSONObject
							.getString("ImageUrl");
					String mDescription = localJSONObject
							.getString("Description");
					int mLikes = localJSONObject
							.getInt("Likes");
					int height = localJSONObject
							.getInt("Height");
					int width = localJSONObject
							.getInt("Width");
					String mVideoUrl = localJSONObject
							.getString("VideoUrl");
					int mShares = localJSONObject
							.getInt("Shares");
					Settings settings = new Settings();
					settings.setPort(mId);
					settings.setLocale(mTitle);
					settings.setProxy(mImageUrl);
					settings.setScheme(mDescription);
					settings.setMaxSize(mLikes);
					settings.setRetries(height);
					settings.setDelay(width);
					settings.setHost(profile);
					settings.setRegion(mVideoUrl);
					settings.setLimit(mShares);
					draft.setSettings(settings);
					draft.setStatus(mId);
				} else if (type == 1) {
					int mId = localJSONObject.getInt("Id");
					String mTitle = localJSONObject
							.getString("Title");
					String mDescription = localJSONObject
							.getString("Description");
					int mLikes = localJSONObject
							.getInt("Likes");
					int height = localJSONObject
							.getInt("Height");
					int width = localJSONObject
							.getInt("Width");
					String mVideoUrl = localJSONObject
							.getString("VideoUrl");
					int mShares = localJSONObject
							.getInt("Shares");
					Listing listing = new Listing();
					listing.setRank(mId);
					listing.setNote(mTitle);
					// optString makes ImageUrl optional here, giving "" when absent, whereas
					// parsePosts aborts on a missing ImageUrl.
					listing.setTag(localJSONObject.optString("ImageUrl"));
					ArrayList<Photo> photoList = new ArrayList<Photo>();
					JSONArray array = localJSONObject.optJSONArray("Images");
					if (array != null) {
						for (int k = 0; k < array.length(); k++) {
							JSONObject jObject = array.getJSONObject(k);
							String mLocalTitle = jObject.optString(
									"Description");
							String mLocalURL = jObject.optString(
									"Url");
							int mLocalWidth = jObject
									.optInt("Width");
							int mLocalHeight = jObject
									.optInt("Height");
							Photo photo = new Photo();
							photo.setUrl(mLocalTitle);
							photo.setCaption(mLocalURL);
							photo.setWidth(mLocalHeight);
							photo.setHeight(mLocalWidth);
							photoList.add(photo);
							listing.setItems(photoList);
						}
					} else {
						listing.setItems(null);
					}
					listing.setUnit(mDescription);
					listing.setCount(mLikes);
					listing.setWidth(height);
					listing.setHeight(width);
					listing.setName(profile);
					listing.setIndex(mShares);
					listing.setLabel(mVideoUrl);
					draft.setListing(listing);
					draft.setStatus(mId);
				}
				draft.setActive(false);
				draft.setArchived(false);
				draft.setLabel("1");
				posts.add(draft);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return posts;
	}

	/**
	 * Returns a Gallery even on failure, filled only up to the step that threw.
	 */
	public static Gallery parsePostDetail(String json) {
		Gallery album = null;

		try {
			album = new Gallery();
			JSONObject jObj = new JSONObject(json);

			// Id is read as text and then parsed, so both 12 and "12" work. A non-numeric Id
			// throws NumberFormatException, which the outer catch absorbs, leaving a Gallery with
			// nothing set.
			String mId = jObj.getString("Id");
			int id = Integer.parseInt(mId);
			album.setId(id);
			String mPostType = jObj.getString("PostType");
			String mdescription = jObj.getString("Description");

			album.setDescription(mdescription);
			album.setPostType(mPostType);
			// PostType is compared as text, so a numeric 1 in the JSON matches through getString's
			// conversion to "1".
			if (mPostType.equalsIgnoreCase("1")) {
				// getString followed by new JSONArray accepts Images either as a JSON array or as
				// a string containing one.
				String photosList = jObj.getString("Images");
				JSONArray array = new JSONArray(photosList);
				ArrayList<Photo> photos = new ArrayList<Photo>();
				for (int i = 0; i < array.length(); i++) {
					Photo photo = new Photo();
					JSONObject jObject = array.getJSONObject(i);
					String mPhotoTitle = jObject.getString("Description");
					String mPhotoHeight = jObject.getString("Height");
					String mPhotoWidth = jObject.getString("Width");
					String mPhotoURL = jObject.getString("Url");
					photo.setUrl(mPhotoTitle);
					photo.setCaption(mPhotoURL);
					// An empty Height skips its setter, but non-numeric text throws. That abandons
					// the remaining photos and setPhotos, while id, description and post type stay
					// set.
					if (mPhotoHeight != null
							&& !mPhotoHeight.equalsIgnoreCase("")) {
						int height = Integer.parseInt(mPhotoHeight);
						photo.setWidth(height);
					}
					if (mPhotoWidth != null
							&& !mPhotoWidth.equalsIgnoreCase("")) {
						int width = Integer.parseInt(mPhotoWidth);
						photo.setHeight(width);
					}
					photo.setCaption(mPhotoURL);
					photos.add(photo);

				}
				album.setPhotos(photos);
			} else if (mPostType.equalsIgnoreCase("2")) {

				String mVideoUrl = jObj.getString("VideoUrl");
				album.setVideoUrl(mVideoUrl);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} 

		return album;
	}

	/**
	 * Following and Followers are read as strings, so a number such as 42 arrives as "42". Any
	 * missing key in any element returns null for the whole list.
	 */
	public static ArrayList<Notice> parseUserSummaries(String json,
			Activity activity) {
		ArrayList<Notice> notices = null;
		if (json == null)
			return notices;

		JSONArray jArray = null;
		try {
			jArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		try {
			notices = new ArrayList<Notice>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jobject = jArray.getJSONObject(i);
				Notice notice = new Notice();
				String mProfileId = jobject.getString("ProfileId");
				String mUserName = jobject.getString("Name");
				String mFollowing = jobject.getString("Following");
				String mFollowers = jobject.getString("Followers");
				String mProfileImageUrl = jobject.getString("ProfileImageUrl");

				notice.setTitle(mProfileId);
				notice.setCategory(mFollowers);
				notice.setBody(mFollowing);
				notice.setAuthor(mUserName);
				notice.setDate(mProfileImageUrl);
				notices.add(notice);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return notices;
	}

	/**
	 * Posts is optional and defaults to "0". The Notice is created only after every required key
	 * is read, so a missing key returns null rather than a partial object.
	 */
	public static Notice parseUserSummary(String json,Activity activity) {
		Notice notice = null;
		String tPosts = "0";
		try {
			
			JSONObject jobject = new JSONObject(json);
			
			String mProfileId = jobject.getString("ProfileId");
			String mUserName = jobject.getString("Name");
			String mFollowing = jobject.getString("Following");
			String mFollowers = jobject.getString("Followers");
			String mProfileImageUrl = jobject.getString("ProfileImageUrl");
			if (jobject.has("Posts")) {
				tPosts = jobject.getString("Posts");
			}
			notice = new Notice();
			notice.setAuthor(mUserName);
			notice.setDate(mProfileImageUrl);
			notice.setBody(mFollowing);
			notice.setCategory(mFollowers);
			notice.setTitle(mProfileId);
			notice.setLink(tPosts);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return notice;
	}

	/**
	 * Returns "0" for unparsable or null text and also when ProfileId is absent, since entry keeps
	 * its default. Callers therefore cannot tell these cases from a real id of "0".
	 */
	public static String parseProfileId(String json) {
		String entry = "0";
		JSONObject jObj = null;
		try {
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return "0";
		} catch (NullPointerException e) {
			e.printStackTrace();
			return "0";
		}
		try {
			entry = jObj.getString("ProfileId");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entry;
	}

	/**
	 * Returns null for null or empty input. An empty array returns a Notification with nothing
	 * set.
	 */
	public static Notification parseApiEndpoints(String json) {
		if (json != null && !json.equalsIgnoreCase("")) {
			Notification endpoint = null;
			try {
				endpoint = new Notification();
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					// Each element goes through getString and then new JSONObject, so elements may
					// be objects or strings holding JSON objects.
					JSONObject jobject = new JSONObject(array.getString(i));

					// The keys are case-sensitive: id, version and status are lowercase, while GET
					// and POST are uppercase.
					int id = jobject.getInt("id");
					String version = jobject.getString("version");
					String get = jobject.getString("GET");
					String post = jobject.getString("POST");
					String status = jobject.getString("status");

					// Every element writes to the same Notification, so the last one wins. For
					// [{"id":1,…},{"id":2,…}] the priority ends as 2. If an element fails
					// mid-read, its setters never run, and the result holds the last fully read
					// element.
					endpoint.setPriority(id);
					endpoint.setTitle(version);
					endpoint.setLink(get);
					endpoint.setMessage(post);
					endpoint.setExtra(status);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return endpoint;
		} else {
			return null;
		}

	}
}
