// Stand-in for the Hyphenate IM SDK's EMChatManager: message listeners, and the one way in for a
// text message sent by the driver side (receiveTextMessage), delivered off the UI thread as the SDK does.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Loads stored conversations into memory; this stand-in stores none, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /**
     * A text message from IM user {@code from} arrives: every registered listener's onMessageReceived
     * is called on a worker thread. The started thread is returned so a caller may join it.
     */
    public Thread receiveTextMessage(String from, String text) {
        final List<EMMessage> messages =
                Collections.singletonList(new EMMessage(from, new EMTextMessageBody(text)));
        Thread worker = new Thread(() -> {
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(messages);
            }
        }, "EMChatManager-receive");
        worker.start();
        return worker;
    }
}
