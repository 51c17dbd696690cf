package com.torberio.fontsdk.net;

/** Errors of the SDK's HTTP calls. */
public class HttpErrors {

    /** A request that failed, or that the server answered with another status than 200. */
    public static class HttpException extends Exception {
        /**
         * Carries only a message; there is no status code field.
         */
        public HttpException(String message) {
            super(message);
        }
    }
}
