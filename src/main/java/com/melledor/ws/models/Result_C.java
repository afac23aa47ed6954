package com.melledor.ws.models;

/**
 * One app in the exit screen's result_c list, with the name of the account that publishes it.
 */
public class Result_C extends Result_A {

    /**
     * Filled from the account_name key, and null when the reply lacks it.
     */
    private String account_name;

    public String getAccount_name() {
        return account_name;
    }
}
