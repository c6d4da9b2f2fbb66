package ru.alsatia.reception.mosnetwork.overrided;

import com.android.volley.NetworkResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A network response whose body can also be read as a stream.
 */
public class StreamNetworkResponse extends NetworkResponse {

    public StreamNetworkResponse(NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }
}
