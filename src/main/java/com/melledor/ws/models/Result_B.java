package com.melledor.ws.models;

/**
 * One app in the exit screen's result_b list.
 */
public class Result_B {

    private String icon;
    private String application_name;
    private String application_link;

    public String getIcon() {
        return icon;
    }

    public String getApplication_name() {
        return application_name;
    }

    public String getApplication_link() {
        return application_link;
    }
}
