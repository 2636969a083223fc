/*
 * Volley request that GETs a URL and delivers the raw response body as bytes to a listener,
 * keeping the response headers in a public field. Caching is turned off, so each request goes to
 * the network; parseNetworkResponse stores the headers before Volley calls deliverResponse.
 */
package in.mellavo;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

class VolleyFileRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;
    private Map<String,String> mParams;
    public Map<String, String> responseHeaders;
    public VolleyFileRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, HashMap<String, String> params) {
        super(Method.GET, url, errorListener);
        // Cache disabled so each download fetches fresh bytes.
        setShouldCache(false);
        mListener = listener;
        mParams = params;


    }

    protected Map<String, String> getParams() {
        return mParams;
    }

    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Assigned while parsing, which Volley does before delivery, so the listener can read the
        // headers of this response.
        responseHeaders = response.headers;
        // Body bytes are passed through as they are, with no decoding.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
