package com.melledor.ws.models;

/**
 * Reply to the push-token upload, e.g. {"status":"true","message":"stored"}.
 */
public class Response {

    /**
     * status arrives as a string such as "true", so it is compared as text.
     */
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
