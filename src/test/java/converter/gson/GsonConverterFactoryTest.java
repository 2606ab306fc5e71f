/*
 * Builds a Retrofit client with GsonConverterFactory against the local server and checks both
 * directions: a Map is written as the JSON request body, and the JSON answer is read into Profile.
 */
package converter.gson;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class GsonConverterFactoryTest {

    /**
     * Gson matches JSON keys to these field names as written, so their capitalization must match
     * the server's keys.
     */
    static class Profile {
        String ProfileId;
        String Name;
        int Posts;
    }

    interface Api {
        @POST("profile/create/")
        Call<Profile> create(@Body Map<String, String> account);

        @GET("profile/Creative/{id}")
        Call<Profile> profile(@Path("id") String id);
    }

    @Test
    public void convertsRequestAndResponseBodies() throws Exception {
        LocalServer.start();
        Api api = new Retrofit.Builder().baseUrl("http://localhost:8089/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
        Map<String, String> account = new HashMap<>();
        account.put("UserId", "retrofit-1");
        account.put("AccountType", "google_plus");
        account.put("Name", "Rita Field");

        // The id comes from the create answer, so the second call reads back the very profile just
        // made.
        String id = api.create(account).execute().body().ProfileId;
        Profile profile = api.profile(id).execute().body();

        assertEquals(id, profile.ProfileId);
        assertEquals("Rita Field", profile.Name);
        // A newly created profile is expected to have no posts.
        assertEquals(0, profile.Posts);
    }
}
