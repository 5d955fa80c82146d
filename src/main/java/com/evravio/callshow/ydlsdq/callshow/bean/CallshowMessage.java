/*
 * Carries a single string through EventBus to tell listeners what happened, such as "callshow",
 * "pickUp" or "hangUp".
 */
package com.evravio.callshow.ydlsdq.callshow.bean;

public class CallshowMessage {
    public final String message;

    public CallshowMessage(String message) {
        this.message = message;
    }

    /**
     * Builds a new object on every call; nothing is cached.
     */
    public static CallshowMessage getInstance(String message){
        return new CallshowMessage(message);
    }

}
