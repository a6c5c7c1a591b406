// Stand-in for com.inmobi.ads.InMobiAdRequestStatus, why an InMobi ad request failed. The InMobi
// ad service is not rebuilt here: every load fails with NO_FILL (no ad to show).
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    /**
     * Only three codes, where InMobi's enum has many more, such as NETWORK_UNREACHABLE.
     */
    public enum StatusCode {
        NO_ERROR,
        NO_FILL,
        INTERNAL_ERROR
    }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return statusCode + ": " + message;
    }

    /** The answer of the stand-ins to every load. */
    static InMobiAdRequestStatus noFill() {
        return new InMobiAdRequestStatus(StatusCode.NO_FILL, "No ad: the ad service is not available");
    }
}
