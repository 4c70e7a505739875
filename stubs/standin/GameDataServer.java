// This file is a stand-in for the game-data TCP server that the game data SDK reports to.
package standin;

import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger;
import com.google.protobuf.MessageLite;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Game-data server on 127.0.0.1: reads the frames the SDK writes (bytes 0-1 length = total - 2,
 * 2-3 message type, 4-7 sequence number, 8-11 body length, 12.. protobuf body), parses each body
 * by its type, keeps what it received and answers each frame with its acknowledgement (type
 * 0x800 | message type, the same sequence number).
 */
public final class GameDataServer {

    /** One frame as received. */
    public static final class Frame {
        public final int type;
        public final int sequence;
        /** The parsed body, or null for a type the server does not know. */
        public final MessageLite message;

        Frame(int type, int sequence, MessageLite message) {
            this.type = type;
            this.sequence = sequence;
            this.message = message;
        }

        @Override
        public String toString() {
            return "type=" + type + " seq=" + sequence + " " + message;
        }
    }

    private final List<Frame> received = new ArrayList<Frame>();
    private final List<Socket> clients = new ArrayList<Socket>();
    private volatile boolean answering = true;
    private ServerSocket serverSocket;

    public int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptThread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket socket = serverSocket.accept();
                        synchronized (clients) {
                            clients.add(socket);
                        }
                        Thread reader = new Thread(new Runnable() {
                            public void run() {
                                serve(socket);
                            }
                        }, "GameDataServer-client");
                        reader.setDaemon(true);
                        reader.start();
                    }
                } catch (IOException closed) {
                    // stop() closed the server socket
                }
            }
        }, "GameDataServer-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return port();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** false: frames are still read and kept, but no acknowledgement is sent. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** A copy of the frames received so far, in arrival order. */
    public List<Frame> received() {
        synchronized (received) {
            return new ArrayList<Frame>(received);
        }
    }

    public void stop() throws IOException {
        serverSocket.close();
        synchronized (clients) {
            for (Socket socket : clients) {
                socket.close();
            }
            clients.clear();
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                int length = in.readUnsignedShort();
                byte[] frame = new byte[length + 2];
                in.readFully(frame, 2, length);
                ByteBuffer buf = ByteBuffer.wrap(frame);
                int type = buf.getShort(2) & 0xFFFF;
                int sequence = buf.getInt(4);
                byte[] body = new byte[frame.length - 12];
                System.arraycopy(frame, 12, body, 0, body.length);
                synchronized (received) {
                    received.add(new Frame(type, sequence, parse(type, body)));
                }
                if (answering) {
                    ByteBuffer ack = ByteBuffer.allocate(12);
                    ack.putShort((short) 10).putShort((short) (0x800 | type)).putInt(sequence).putInt(0);
                    out.write(ack.array());
                    out.flush();
                }
            }
        } catch (IOException closed) {
            // the client or stop() closed the connection
        }
    }

    private static MessageLite parse(int type, byte[] body) throws IOException {
        switch (type) {
            case 1: return AlGamedataMessenger.AlGameStatus.parseFrom(body);
            case 2: return AlGamedataMessenger.AlAccountInfo.parseFrom(body);
            case 3: return AlGamedataMessenger.AlChargeInfo.parseFrom(body);
            case 4: return AlGamedataMessenger.AlRewardInfo.parseFrom(body);
            case 5: return AlGamedataMessenger.AlPurchaseInfo.parseFrom(body);
            case 6: return AlGamedataMessenger.AlPropsUseInfo.parseFrom(body);
            case 7: return AlGamedataMessenger.AlGameTaskInfo.parseFrom(body);
            case 8: return AlGamedataMessenger.AlAppDownloadInfo.parseFrom(body);
            case 9: return AlGamedataMessenger.AlSelfEventInfo.parseFrom(body);
            default: return null;
        }
    }
}
