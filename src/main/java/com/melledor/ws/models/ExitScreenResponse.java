package com.melledor.ws.models;

import java.util.List;

/**
 * Reply of the exit-screen request: a status string and three lists of apps. Field names match
 * the JSON keys.
 */
public class ExitScreenResponse {

    /**
     * Gson fills these fields by name, so renaming one breaks the mapping. A key missing from the
     * reply leaves its field null.
     */
    private String status;
    private List<Result_A> result_a;
    private List<Result_B> result_b;
    private List<Result_C> result_c;

    public String getStatus() {
        return status;
    }

    public List<Result_A> getResult_a() {
        return result_a;
    }

    public List<Result_B> getResult_b() {
        return result_b;
    }

    public List<Result_C> getResult_c() {
        return result_c;
    }
}
