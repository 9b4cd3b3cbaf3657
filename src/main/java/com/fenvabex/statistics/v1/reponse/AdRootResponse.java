/*
 * Gson target for the server's ad-event reply; Gson fills the private fields by reflection from
 * the keys act and message, and an act missing from the JSON stays 0.
 */
package com.fenvabex.statistics.v1.reponse;

/**
 * The statistics server's answer to an ad event; act 0 is success, else message says why.
 */
public class AdRootResponse {

    private int act;
    private String message;

    public int getAct() {
        return act;
    }

    public String getMessage() {
        return message;
    }
}
