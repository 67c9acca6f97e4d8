// Stand-in for the Hyphenate IM SDK's EMMessageBody (the content of an EMMessage).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
