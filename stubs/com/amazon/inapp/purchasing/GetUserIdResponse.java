// Stand-in for the Amazon In-App Purchasing GetUserIdResponse (billing service; not rebuilt).
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
    final String requestId;

    GetUserIdResponse(String requestId) {
        this.requestId = requestId;
    }
}
