package com.zaltalio.onlinegame.utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One POST to the game server. The response body goes to Success, a failure to Error with a
 * message to show. When the system property "onlinegame.server" is set (e.g.
 * http://127.0.0.1:8080), it takes the place of the url's scheme and host, and the path
 * /onlinegame_17/endpoint/ is kept.
 */
public class VolleyApi {
    private static RequestQueue requestQueue;
    private static Context queueContext;

    private Context context;
    private String url;
    private HashMap<String, String> params;
    private VolleyResultListner listener;

    public VolleyApi(Context context, String url, HashMap<String, String> params, VolleyResultListner listener) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void getResponse() {
        StringRequest request = new StringRequest(Request.Method.POST, serverUrl(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.Success(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    listener.Error("Server not reachable. Check your internet connection.");
                } else {
                    listener.Error("Some issue found. Please try again.");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley refuses null values; a value not known yet is sent empty.
                HashMap<String, String> body = new HashMap<>();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
                return body;
            }
        };
        request.setShouldCache(false);
        getQueue(context.getApplicationContext()).add(request);
    }

    private static synchronized RequestQueue getQueue(Context appContext) {
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            // Built as Volley.newRequestQueue builds it on every current Android, without its
            // branch for old versions that needs Apache's HTTP client.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(appContext.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
            queueContext = appContext;
        }
        return requestQueue;
    }

    static String serverUrl(String url) {
        String server = System.getProperty("onlinegame.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server + Uri.parse(url).getEncodedPath();
    }
}
