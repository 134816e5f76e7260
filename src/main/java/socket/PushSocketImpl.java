/*
 * Implements a push connection over a plain TCP socket. connect closes any earlier socket,
 * connects within a timeout, writes the CONNECT packet and starts a daemon reader thread. The
 * reader parses frames made of a type byte, a four-byte length and a UTF-8 JSON body. It turns the
 * CONNACK into onOpen or a close and decodes every other type for onMessage. mSocket marks the
 * current connection: disconnect clears it, so the reader of a closed socket exits silently, while
 * the reader of the current socket clears it itself and reports its close code.
 */
package socket;

import cn.dradaria.neopush.protocol.NeoPushException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import message.PushMessage;
import message.ReceivedMessage;
import message.ServerUri;
import packet.ActiveAckMessage;
import packet.ConnectPacket;
import packet.GetSubAckMessage;
import packet.PublishMessage;
import packet.RegAckMessage;
import packet.SetAliasAckMessage;
import packet.SetDeviceAckMessage;
import packet.SubscribeMessage;
import packet.UnregAckMessage;
import packet.UnsubAckMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TCP push socket: sends the CONNECT packet, then reads packets on its own thread. The connection
 * is open once the server's CONNACK (type 2) carries return_code 0.
 */
public class PushSocketImpl implements PushSocket {

    /**
     * Type byte of the server's connect acknowledgement; every other type goes through decode.
     */
    private static final int CONNACK = 2;

    private Socket mSocket;
    private OutputStream mOut;
    /**
     * Set by the reader thread without holding the lock, which is why it is volatile; send refuses
     * to write until it is true.
     */
    private volatile boolean mOpen;

    @Override
    public synchronized void connect(String appId, String appKey, ServerUri uri, ConnectPacket connectPacket,
                                     final SocketCallback callback, ConnectOptions options) throws NeoPushException {
        // Closes any earlier connection first; that connection's reader then finds mSocket changed
        // and exits without calling onClose.
        disconnect();
        final Socket socket = new Socket();
        try {
            // A null options object means a new ConnectOptions, that is, the 15000 ms default.
            int timeout = options == null ? new ConnectOptions().connectTimeoutMs : options.connectTimeoutMs;
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), timeout);
            mOut = socket.getOutputStream();
            mOut.write(connectPacket.encode());
            mOut.flush();
        } catch (IOException e) {
            // On failure the socket is closed, onClose(2) runs on the caller's thread rather than
            // a reader thread, and the exception is still thrown, so callers get both signals.
            closeQuietly(socket);
            callback.onClose(2);
            throw new NeoPushException("connect to " + uri + " failed", e);
        }
        // Published only after the CONNECT write has succeeded; the reader compares against this
        // value to tell its own close from a disconnect().
        mSocket = socket;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(socket, callback);
            }
        }, "push-socket");
        // Daemon, so a read blocked on the socket does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Loops until end of stream, a refused CONNACK or a read or parse error, which leave close
     * code 5, the CONNACK's return_code, or 3 respectively.
     */
    private void read(Socket socket, SocketCallback callback) {
        int closeCode;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // read returns -1 only at end of stream, that is, when the server has closed the
                // connection.
                int type = in.read();
                if (type < 0) {
                    closeCode = 5;
                    break;
                }
                // readInt takes four big-endian bytes; for example 00 00 00 0C allocates 12 bytes,
                // and readFully must fill all of them or it throws EOFException, which ends with
                // code 3.
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                JSONObject body = new JSONObject(new String(payload, "UTF-8"));
                if (type == CONNACK) {
                    // A missing return_code counts as -1, so it is treated as a refusal and the
                    // close code is -1.
                    int code = body.optInt("return_code", -1);
                    if (code != 0) {
                        closeCode = code;
                        break;
                    }
                    // Set before onOpen, so a send made from inside onOpen is accepted.
                    mOpen = true;
                    callback.onOpen();
                } else {
                    // The message length passed on is the payload's byte count, not its character
                    // count.
                    callback.onMessage(decode(type, body, payload.length));
                }
            }
        } catch (IOException | JSONException e) {
            // A truncated frame (EOFException) and malformed JSON both end here.
            closeCode = 3;
        }
        // The check and the clearing happen under the lock, so a disconnect() running at the same
        // time and this reader cannot both act on the close; if mSocket was already cleared or
        // replaced, the reader leaves silently.
        synchronized (this) {
            if (mSocket != socket) {
                // closed by disconnect(): no callback
                return;
            }
            mSocket = null;
            mOpen = false;
        }
        // Runs outside the lock, so other threads calling connect, send or disconnect are not held
        // up while onClose runs.
        closeQuietly(socket);
        callback.onClose(closeCode);
    }

    /**
     * Matches the packet type against each class's TYPE constant; an unknown type still yields a
     * plain ReceivedMessage, so no packet is dropped. For example, type 15 yields a
     * SubscribeMessage.
     */
    static ReceivedMessage decode(int type, JSONObject body, int length) {
        switch (type) {
            case SetDeviceAckMessage.TYPE:
                return new SetDeviceAckMessage(body, length);
            case PublishMessage.TYPE:
                return new PublishMessage(body, length);
            case GetSubAckMessage.TYPE:
                return new GetSubAckMessage(body, length);
            case SubscribeMessage.TYPE:
                return new SubscribeMessage(body, length);
            case UnsubAckMessage.TYPE:
                return new UnsubAckMessage(body, length);
            case SetAliasAckMessage.TYPE:
                return new SetAliasAckMessage(body, length);
            case RegAckMessage.TYPE:
                return new RegAckMessage(body, length);
            case UnregAckMessage.TYPE:
                return new UnregAckMessage(body, length);
            case ActiveAckMessage.TYPE:
                return new ActiveAckMessage(body, length);
            default:
                return new ReceivedMessage(type, body, length);
        }
    }

    @Override
    public void send(PushMessage message) throws NeoPushException {
        OutputStream out;
        // Only the stream is fetched under the lock, so a slow write does not block disconnect;
        // concurrent writers are serialized on the stream itself.
        synchronized (this) {
            if (!mOpen || mSocket == null) {
                throw new NeoPushException("not connected");
            }
            out = mOut;
        }
        try {
            synchronized (out) {
                out.write(message.encode());
                out.flush();
            }
        } catch (IOException e) {
            // A failed write only throws; it neither closes the socket nor calls onClose.
            throw new NeoPushException("send failed", e);
        }
    }

    /**
     * Because mSocket is cleared before the socket is closed, the reader that then wakes with an
     * exception skips onClose, so a disconnect never reports a close code. When not connected,
     * only the flags are reset.
     */
    @Override
    public synchronized void disconnect() {
        Socket socket = mSocket;
        mSocket = null;
        mOpen = false;
        if (socket != null) {
            closeQuietly(socket);
        }
    }

    /**
     * Close errors are ignored because the socket is abandoned either way.
     */
    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
