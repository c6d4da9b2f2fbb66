package ru.alsatia.reception.mosnetwork.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Volley's HTTP stack on OkHttp.
 */
public class OkHttpStack extends BaseHttpStack {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        int timeout = request.getTimeoutMs();
        OkHttpClient call = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : headers.entrySet()) builder.header(header.getKey(), header.getValue());
        byte[] body = request.getBody();
        int method = request.getMethod() == Request.Method.DEPRECATED_GET_OR_POST
                ? (body == null ? Request.Method.GET : Request.Method.POST) : request.getMethod();
        if (body == null && (method == Request.Method.POST || method == Request.Method.PUT || method == Request.Method.PATCH)) body = new byte[0];
        builder.method(METHODS[method], body == null ? null : RequestBody.create(MediaType.parse(request.getBodyContentType()), body));
        Response response = call.newCall(builder.build()).execute();
        List<Header> responseHeaders = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        return new HttpResponse(response.code(), responseHeaders, (int) response.body().contentLength(), response.body().byteStream());
    }
}
