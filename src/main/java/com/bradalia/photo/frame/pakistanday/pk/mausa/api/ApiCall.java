/*
 * Fetches JSON over HTTP with Volley and turns its "frames" array into Frames objects stored in
 * Constant.mFrameResponce. getApiData creates one static RequestQueue on first use and queues a
 * GET whose caching is set by the device rather than by the server's headers. For 3 minutes a
 * cached copy is served without a network call, then it is served while being refreshed in the
 * background, and after 24 hours it is dropped. Get supplies the parsing listener, so the static
 * field fills only when that callback runs, not when Get returns.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bradalia.photo.frame.pakistanday.pk.mausa.model.Frames;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.Constant;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCall {

    private static RequestQueue queue;

    /**
     * The request is asynchronous, so the returned array is always a new, empty one;
     * results arrive only through itemsResponds.
     */
    public static JSONArray getApiData(Context context, String url, Response.Listener<JSONObject> itemsResponds, Response.ErrorListener errorListener) {

        // One queue, built on the first call, serves every later call.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, itemsResponds, errorListener) {


            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // parseCacheHeaders returns null when the headers forbid caching, for example
                    // with no-store; a new Entry is made so the response is cached anyway.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 3 * 60 * 1000;     //3 minutes cache will be hit,but also refreshed on background
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int, so the product
                    // does not overflow before it is widened to long.
                    final long cacheExpired = 24 * 60 * 60 * 1000;
                    long now = System.currentTimeMillis();
                    // Both deadlines are absolute epoch millis; for example now = 1,000,000 gives
                    // softTtl 1,180,000 and ttl 87,400,000.
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    // Keeping the server's Date and Last-Modified lets Volley send conditional
                    // headers when it revalidates this entry.
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // Without a charset in Content-Type, Volley's parseCharset falls back to
                    // ISO-8859-1.
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException | JSONException e) {
                    // A bad charset or malformed JSON reaches the error listener instead of
                    // throwing.
                    return Response.error(new ParseError(e));
                }
            }
        };

// Add the request to the RequestQueue.
        queue.add(jsonRequest);
        return new JSONArray();
    }


    public static void Get(Context context, String url) {
        getApiData(context, url,
                response -> {

                    try {

                        List<Frames> frames = new ArrayList<>();
                        // Expects {"frames":[{"id":int,"path":string,"premium":bool},...]}; a
                        // missing key or wrong type stops the whole parse, and
                        // Constant.mFrameResponce keeps its previous value.
                        JSONArray jsonArray = response.getJSONArray("frames");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int id = jsonObject.getInt("id");
                            String path = jsonObject.getString("path");
                            boolean premium = jsonObject.getBoolean("premium");

                            frames.add(new Frames(id, path, premium));
                        }

                        // An empty array still replaces any earlier list with an empty one.
                        Constant.mFrameResponce = frames;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }, (VolleyError error) -> {
                });
    }
}
