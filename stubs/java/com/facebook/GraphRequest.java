// Stand-in for the Facebook SDK's GraphRequest (com.facebook): the "me" request of a token is
// answered, on the main looper, with the token's account as JSON: id, name, email,
// picture {data {url}}, limited to the "fields" parameter when one is set.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public static void executeBatchAsync(GraphRequest... requests) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (final GraphRequest request : requests) {
            handler.post(new Runnable() {
                public void run() {
                    JSONObject me = request.me();
                    request.callback.onCompleted(me, new GraphResponse(me));
                }
            });
        }
    }

    /**
     * The answer is built from the token's own fields without any network call, unlike the
     * Facebook SDK, which asks the Graph API for them.
     */
    private JSONObject me() {
        try {
            JSONObject all = new JSONObject()
                    .put("id", accessToken.userId)
                    .put("name", accessToken.name)
                    .put("email", accessToken.email)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", accessToken.pictureUrl)));
            String fields = parameters.getString("fields");
            if (fields == null)
                return all;
            JSONObject me = new JSONObject();
            for (String field : fields.split(","))
                if (all.has(field))
                    me.put(field, all.get(field));
            return me;
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
