// Stand-in for the Facebook SDK's GraphResponse (com.facebook): the JSON a request was answered with.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
