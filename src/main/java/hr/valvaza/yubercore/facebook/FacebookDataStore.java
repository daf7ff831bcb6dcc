/*
 * Keeps one shared store of the signed-in user's Facebook profile, filled in the background by a
 * Graph "me" request. Creating the store starts the fetch at once, and the callback copies each
 * field it finds into the store. If the response contains a picture URL, an AsyncTask downloads
 * the image and scales it to a square size taken from a resource. When a Handler is set, it
 * receives what 1021 once the picture step ends, or what 1022 after a failure, and the caller can
 * then read the getters. Until that point the getters can return null.
 */
package hr.valvaza.yubercore.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.io.IOException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Holds the user's Facebook profile data, loaded through the Graph API.
 */
public class FacebookDataStore {

	private static final String tag = "FacebookDataStore";

	private String userId;
	private String firstName;
	private String lastName;
	private String email;
	private String gender; /* male | female */
	private Bitmap profilePicture;
	private String ageRange; /* json: {"min":21} */

	/**
	 * The shared store; it is replaced as a whole on each reload, so a reference taken earlier
	 * keeps the older data.
	 */
	private static FacebookDataStore instance = null;

	private Context context;
	private Handler handler;

	/**
	 * @param context
	 * @param accessToken
	 *            this is used to enable user to get user data from facebook
	 * @return instance
	 */
	public static FacebookDataStore getInstance(Context context, AccessToken accessToken) {
		// Only the first call creates the store and starts a fetch, with no handler; later calls
		// ignore both arguments and return the existing store.
		if (instance == null) {
			synchronized (FacebookDataStore.class) {
				if (instance == null) {
					instance = new FacebookDataStore(context, accessToken, null);
				}
			}
		}
		return instance;
	}

	/**
	 * Reload instance in case that you have new AccessToken
	 *
	 * @param context
	 * @param accessToken
	 * @param handler
	 * @return
	 */
	public static synchronized FacebookDataStore reloadConfiguration(Context context,
			AccessToken accessToken, Handler handler) {
		Log.d(tag, "reloadConfiguration");
		// Each call builds a new store and so starts a new Graph request, with this handler
		// notified when it finishes.
		instance = new FacebookDataStore(context, accessToken, handler);
		return instance;
	}

	/**
	 * Singleton ... only way to get instance of FacebookDataStore is with
	 * getInstance() or reloadConfiguration() method of this class.
	 *
	 * @param context
	 * @param accessToken
	 * @param handler
	 */
	private FacebookDataStore(Context context, AccessToken accessToken, Handler handler) {
		this.context = context;
		this.handler = handler;
		// The request is asynchronous, so the fields are still null when the constructor returns.
		fetchFacebookData(accessToken);
	}

	/**
	 * Calls the Facebook Graph API for the user's profile data. Graph response
	 * (GraphJSONObjectCallback.onCompleted) callback is implemented here.
	 */
	private void fetchFacebookData(AccessToken accessToken) {
		GraphRequest meRequest = GraphRequest.newMeRequest(accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject response, GraphResponse graphResponse) {
						try {
							if (response.has("id")) {
								userId = response.getString("id");
							}
							else {
								Log.w(tag, "FACEBOOK MISSING: id");
							}

							if (response.has("first_name")) {
								firstName = response.getString("first_name");
							}
							else {
								Log.w(tag, "FACEBOOK MISSING: first_name");
							}

							if (response.has("last_name")) {
								lastName = response.getString("last_name");
							}
							else {
								Log.w(tag, "FACEBOOK MISSING: last_name");
							}
							if (response.has("email")) {
								email = response.getString("email");
							}
							else {
								Log.w(tag, "FACEBOOK MISSING: email");
							}

							if (response.has("gender")) {
								gender = response.getString("gender");
							}
							else {
								Log.w(tag, "FACEBOOK MISSING: gender");
							}

							if (response.has("age_range")) {
								// age_range arrives as a JSON object, so getString stores its text
								// form, for example {"min":21}.
								ageRange = response.getString("age_range");
							}
							else {
								Log.w(tag, "FACEBOOK MISSING: age_range");
							}

							if (response.has("picture")) {
								String pictureURL = response.getJSONObject("picture").getJSONObject("data")
										.getString("url");
								// The handler is notified by the download task, not here, so the
								// caller hears back only after the picture step has ended.
								new ImageDownloaderTask(pictureURL).execute("");
							}
							else {
								Log.w(tag, "FACEBOOK MISSING: picture");
								if (FacebookDataStore.this.handler != null) {
									// Without a picture, 1021 is sent at once, so the caller gets
									// the same message as when a download finishes.
									FacebookDataStore.this.handler.sendMessage(Message.obtain(
											FacebookDataStore.this.handler, 1021));
								}
							}
						}
						catch (Exception e) {
							Log.e(tag, "fetchFacebookData Exception", e);
							if (FacebookDataStore.this.handler != null) {
								FacebookDataStore.this.handler.sendMessage(Message.obtain(
										FacebookDataStore.this.handler, 1022));
							}
						}
					}
				});
		Bundle parameters = new Bundle();
		// The fields list must name every key the callback reads; picture.type(large) produces the
		// picture.data.url path read above.
		parameters.putString("fields", "id,first_name,last_name,email,gender,picture.type(large),age_range");
		meRequest.setParameters(parameters);
		meRequest.executeAsync();
	}

	public String getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		email = value;
	}

	public String getGender() {
		return gender;
	}

	public Bitmap getProfilePicture() {
		return profilePicture;
	}

	public String getAgeRange() {
		return ageRange;
	}

	/**
	 * An inner class, so it writes the profilePicture field of the store that started it and uses
	 * that store's handler and context.
	 */
	class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private String pictureURL;

		public ImageDownloaderTask(String pictureURL) {
			this.pictureURL = pictureURL;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				URL url = new URL(pictureURL);
				Bitmap img = BitmapFactory.decodeStream(url.openConnection().getInputStream());
				if (img != null) {
					// SCALE IMAGE
					profilePicture = scaleImage(img);
				}
				else {
					Log.w(tag, "picture bitmap is NULL");
				}
				// This runs even when decoding gave a null bitmap, so the handler gets 1021 while
				// profilePicture keeps its previous value.
				if (FacebookDataStore.this.handler != null) {
					FacebookDataStore.this.handler.sendMessage(Message.obtain(
							FacebookDataStore.this.handler, 1021));
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				if (FacebookDataStore.this.handler != null) {
					FacebookDataStore.this.handler.sendMessage(Message.obtain(
							FacebookDataStore.this.handler, 1022));
				}
			}
			catch (Exception e) {
				Log.e(tag, "Getting user picture Exception:" + e);
				if (FacebookDataStore.this.handler != null) {
					FacebookDataStore.this.handler.sendMessage(Message.obtain(
							FacebookDataStore.this.handler, 1021));
				}
			}
			return profilePicture;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
		}
	}

	/**
	 * Reads the "img_96px" dimen resource by name from the app's package and converts it to whole
	 * pixels. Width and height both take that value, so a non-square picture is stretched to a
	 * square.
	 */
	private Bitmap scaleImage(Bitmap img) {
		int pixels =
				(int) context.getResources().getDimension(
						context.getResources().getIdentifier("img_96px", "dimen",
								context.getPackageName()));

		img = Bitmap.createScaledBitmap(img, pixels, pixels, false);
		return img;
	}
}
