package com.melledor.ws.models;

/**
 * One app in the exit screen's result_b list; its fields are those of a result_a app.
 */
public class Result_B extends Result_A {
}
