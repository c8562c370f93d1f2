/*
 * Part of the backend stand-in (see StubServer): a refused call, answered with errorCode 1 and
 * this short message.
 */
package com.raldeno.stubserver;

public class Refusal extends Exception {
    public Refusal(String message) {
        super(message);
    }
}
