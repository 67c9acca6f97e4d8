// Stand-in for the Hyphenate IM SDK's EMMessage (one message received from another IM user).
package com.hyphenate.chat;

public class EMMessage {
    private final String from;
    private final EMMessageBody body;

    EMMessage(String from, EMMessageBody body) {
        this.from = from;
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
