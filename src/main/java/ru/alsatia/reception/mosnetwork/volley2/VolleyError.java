package ru.alsatia.reception.mosnetwork.volley2;

/**
 * Volley's error with the server's error code (errorCode of the reply, or the HTTP status).
 */
public class VolleyError extends com.android.volley.VolleyError {
    private int errorCode;

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
