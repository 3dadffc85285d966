// Stand-in for Google Play billing's IabResult: the response code and message of a billing call.
package com.mitalio.mousekit.util;

public class IabResult {
    private final int response;
    private final String message;

    /**
     * Message kept as given; Google's IabResult appends the response description.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
