/*
 * A Giphy SDK network session that swaps the server. Every query-string call it receives is passed
 * on unchanged except for the server URI, which is parsed once from R.string.gif_api_server in the
 * constructor. Path, method, query strings, headers and response type go through as given, so only
 * the server differs from the SDK's own choice.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.net.Uri;

import com.giphy.sdk.core.network.engine.DefaultNetworkSession;
import com.giphy.sdk.core.network.response.GenericResponse;
import com.giphy.sdk.core.threading.ApiTask;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.util.Map;

/**
 * The Giphy SDK's network session, sending its calls (trending, search) to the GIF server the app's
 * setting R.string.gif_api_server names instead of the address built into the SDK. The paths and
 * query (api_key, q, limit, ...) stay as the SDK builds them.
 */
public class GifServerSession extends DefaultNetworkSession {
    private final Uri server;

    public GifServerSession(Context context) {
        server = Uri.parse(context.getString(R.string.gif_api_server));
    }

    @Override
    public <T extends GenericResponse> ApiTask<T> queryStringConnection(Uri serverUrl, String path, String method,
            Class<T> responseClass, Map<String, String> queryStrings, Map<String, String> headers) {
        return super.queryStringConnection(server, path, method, responseClass, queryStrings, headers);
    }
}
