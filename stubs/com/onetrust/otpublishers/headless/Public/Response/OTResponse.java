/* Stand-in for the OneTrust consent SDK, which is not served: only the members the app calls. */
package com.onetrust.otpublishers.headless.Public.Response;

public class OTResponse {
    private final String type;
    private final int code;
    private final String message;
    private final String data;

    public OTResponse(String type, int code, String message, String data) {
        this.type = type;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public String getResponseType() {
        return type;
    }

    public int getResponseCode() {
        return code;
    }

    public String getResponseMessage() {
        return message;
    }

    public String getResponseData() {
        return data;
    }
}
