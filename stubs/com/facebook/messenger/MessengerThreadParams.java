// Stand-in: the Messenger SDK's thread parameters: the metadata a reply request carries.
package com.facebook.messenger;

public class MessengerThreadParams {
    public final String metadata;

    public MessengerThreadParams(String metadata) {
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return "MessengerThreadParams{metadata=" + metadata + "}";
    }
}
