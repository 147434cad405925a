package com.inmobi.ads;

/**
 * Stand-in for the InMobi SDK's InMobiAdRequestStatus (not the vendor's code): the reason a
 * stand-in ad request failed.
 */
public class InMobiAdRequestStatus {

    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
