/*
 * A single push-server connection: connect opens it with the app's credentials, address and
 * CONNECT packet and reports events to a SocketCallback; send writes a message and disconnect
 * closes it.
 */
package socket;

import cn.dradaria.neopush.protocol.NeoPushException;

import message.PushMessage;
import message.ServerUri;
import packet.ConnectPacket;

/**
 * One connection to a push socket server.
 */
public interface PushSocket {
    void connect(String appId, String appKey, ServerUri uri, ConnectPacket connectPacket, SocketCallback callback,
                 ConnectOptions options) throws NeoPushException;

    void send(PushMessage message) throws NeoPushException;

    void disconnect();
}
