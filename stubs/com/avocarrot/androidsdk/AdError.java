/** Stand-in for the Avocarrot SDK's AdError (not the vendor's code): why a load failed. */
package com.avocarrot.androidsdk;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
