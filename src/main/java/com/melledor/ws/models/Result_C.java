package com.melledor.ws.models;

/**
 * One app in the exit screen's result_c list, with the name of the account that publishes it.
 */
public class Result_C {

    private String icon;
    private String application_name;
    private String application_link;
    private String account_name;

    public String getIcon() {
        return icon;
    }

    public String getApplication_name() {
        return application_name;
    }

    public String getApplication_link() {
        return application_link;
    }

    public String getAccount_name() {
        return account_name;
    }
}
