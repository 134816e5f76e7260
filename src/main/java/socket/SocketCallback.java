package socket;

import android.content.Context;

import message.ReceivedMessage;

/**
 * Events of a push socket, called on its reader thread.
 */
public interface SocketCallback {
    void onOpen();

    void onMessage(ReceivedMessage msg);

    void onReconnect();

    /** Codes: 2 connect failed, 3 read failed, 5 closed by the server, 6 write failed, or the CONNACK's refusal code (9 ticket invalid, 10 ticket expired). */
    void onClose(int code);

    void onScreenOff();

    Context getContext();
}
