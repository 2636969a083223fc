package in.mellavo;

import d.a.b.a.h_2;
import d.a.b.m;
import d.a.b.p;
import d.a.b.r;

import java.util.HashMap;
import java.util.Map;

class VolleyFileRequest extends p<byte[]> {

    private final r.b_2<byte[]> mListener;
    private Map<String,String> mParams;
    public Map<String, String> responseHeaders;
    public VolleyFileRequest(String url, r.b_2<byte[]> listener, r.a errorListener, HashMap<String, String> params) {
        // 0 is the GET request method
        super(0, url, errorListener);
        // Caching is turned off so each request goes to the network.
        setShouldCache(false);
        mListener = listener;
        mParams = params;


    }

    /**
     * Returns the map given to the constructor as is, including null.
     */
    protected Map<String, String> getParams() {
        return mParams;
    }

    protected r<byte[]> parseNetworkResponse(m response) {
        responseHeaders = response.c;
        return r.a(response.b, h_2.a(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // The bytes reach the listener unchanged.
        mListener.onResponse(response);
    }
}
