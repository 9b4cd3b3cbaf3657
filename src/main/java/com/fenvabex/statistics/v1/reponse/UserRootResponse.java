/*
 * Gson target for the user-active reply, where message is a nested object rather than text; a
 * reply without message leaves getMessage returning null.
 */
package com.fenvabex.statistics.v1.reponse;

/**
 * The statistics server's answer to a user-active report; act 0 is success.
 */
public class UserRootResponse {

    private int act;
    private Message message;

    public int getAct() {
        return act;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Static, so Gson can create it without an outer instance.
     */
    public static class Message {

        private int adIntervalTime;

        public int getAdIntervalTime() {
            return adIntervalTime;
        }
    }
}
