/*
 * Keeps one TCP connection to a host and port and routes its traffic through a codec and an event
 * handler. connect opens the socket with a 10 second timeout, sets its options and starts a daemon
 * reader thread that reads up to 512 bytes per read, copies them into a fresh IoBuffer and passes
 * it to the decoder with a message sink for this session. End of stream, a read timeout or any
 * read error calls close, which sets the closing flag that ends the reader loop. send encodes
 * through a byte sink or falls back to write, which sends each call on a new thread.
 */
package com.dh.gamedatasdk.net.tcp.client;

import com.dh.gamedatasdk.net.tcp.client.codec.IoBuffer;
import com.dh.gamedatasdk.net.tcp.handler.IoHandler;
import com.dh.gamedatasdk.net.tcp.codec.ProtocolCodecFactory;
import com.dh.gamedatasdk.net.tcp.codec.SessionByteSink;
import com.dh.gamedatasdk.net.tcp.codec.SessionMessageSink;
import com.dh.logsdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

final public class Session {

    private static final String TAG = "Dh_TcpClient";

    /**
     * Per-session key/value store backed by a HashMap, so storing a key again replaces its old
     * value.
     */
    private Map<String, Object> attributes = new HashMap<String, Object>();
    /**
     * Set by connect and set back to null by close or by a failed connect; the reader thread and
     * write check it before each use.
     */
    Socket socket = null;

    /**
     * Fetched from the socket by the first write and then reused by later writes.
     */
    OutputStream outputStream;
    /**
     * Fetched again from the socket on every pass of the reader loop.
     */
    InputStream inputStream;
    private Thread listenThread = null;



    /**
     * Set to true by close and read by the reader thread as its loop condition; volatile so that
     * thread sees the change.
     */
    volatile Boolean closing = false;



    /*处理粘包粘包使用的变量*/
    int readOffset=0 ;

    /**
     * Only stores the address; no socket exists until connect is called.
     */
    public Session(String host, int port) {
        this.host = host;
        this.port = port;
        Log.d(TAG, "init dh tcp client");
        if (ioHandler != null) {
            try {
                ioHandler.sessionCreated(this);
            } catch (Exception e) {
                Log.e(TAG, "ioHandler.tcpClientCreated -->> " + e.toString());

            }
        }
    }

    /**
     * Blocks the caller for up to 10 seconds while connecting; returns true once the socket is
     * connected and the reader thread has started, and false after any exception, which is printed
     * rather than thrown.
     */
    public final boolean connect() {
        try {
            Log.v(TAG, "try to connect tcp server " + "ip:" + host + "  port:" + port);
            socket = new Socket();
            // An unresolvable host throws UnknownHostException here, which the catch below turns
            // into a false result.
            SocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(host),
                    port);
            // A connect that takes longer than 10000 ms throws SocketTimeoutException, an
            // IOException, so connect returns false.
            socket.connect(socketAddress, 10000);

            if (ioHandler != null) {
                // The handler hears of the open before the socket options below are set and before
                // the reader thread exists; an exception thrown here falls to the catch blocks and
                // makes connect return false.
                ioHandler.sessionOpened(this);
            }
            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);
            // A read that waits 20000 ms with no data throws SocketTimeoutException, which the
            // reader loop handles by closing the session, so an idle connection ends after 20
            // seconds.
            socket.setSoTimeout(20000);
            // Linger on with zero seconds makes close discard unsent data and reset the connection
            // rather than wait for it to drain.
            socket.setSoLinger(true, 0);

            if (isConnected()) {
                // 开启线程,去获取服务器数据

                if (isConnected()) {
                    listenThread = new Thread(new Runnable() {
                        public void run() {
                            Log.d(TAG, "DhTcpClient Enter Thread,Start Listen");
                            // Reused by every read; its bytes are copied into a new IoBuffer each
                            // pass before decoding.
                            byte[] data = new byte[512];
                            while (!closing) {
                                try {
                                   /*---- Socket关闭标准 Start ----*/
                                    synchronized (closing) {
                                        if (closing) {//如果正在关闭，立刻返回
                                            return;
                                        }
                                    }


                                    // A null or closed socket means close has already run, so the
                                    // thread just ends without closing again.
                                    if (socket == null || (socket == null ||  socket.isClosed())) {
                                        return;// 不要关闭，我们是要下次继续从这里跳出去的。
                                    }
                                    /*---- Socket关闭标准 End ----*/
                                    inputStream = socket.getInputStream();
                                    if(inputStream==null)
                                    {
                                        if (ioHandler != null) {
                                            ioHandler.exceptionCaught(Session.this, new Throwable("socket.getInputStream() is null"));
                                        }
                                        Log.e(TAG, "获取数据为空，需要重新连接" );
                                        return;// 不要关闭，我们是要下次继续从这里跳出去的。
                                    }
                                    // Blocks until data arrives, the stream ends (-1) or the 20
                                    // second read timeout fires; with readOffset 0 it asks for up
                                    // to 512 bytes.
                                    int size = inputStream .read(data,readOffset,512-readOffset);
                                    // 没网络时，此处将捕获异常
                                    if (size != -1) { // 流未结束
                                        // With no codec factory the bytes just read are dropped.
                                        if (protocolCodecFactory != null) {
                                            IoBuffer ioBuffer = IoBuffer.allocate(
                                                        size);
                                            ioBuffer.setAutoExpand(true);// it must be invoke!!!
                                            ioBuffer.put(data, 0, size);
                                            // flip sets the limit to the bytes put and the
                                            // position to 0, so the decoder reads from the first
                                            // received byte.
                                            ioBuffer.flip();
                                            // The decoder gets this session and a message sink for
                                            // it; a false return leaves readOffset unchanged.
                                            if (protocolCodecFactory.getDecoder().decode(Session.this,
                                                    ioBuffer, SessionMessageSink.getInstance(Session.this))) {
                                                readOffset = 0;
                                            }

                                        }

                                    } else {// 流结束时，需要关闭socket。

                                        Log.i(TAG, "read msg over ,push server will restart");

                                        // close notifies the handler through sessionClosed; the
                                        // return then ends the thread.
                                        close();
                                        return;
                                    }
                                    continue;
                                } catch (SocketTimeoutException ste) {
                                    // close has set closing to true, so the continue leads to the
                                    // loop test, which ends the loop.
                                    Log.i("socket time out -->> over");
                                    close();
                                    continue;
                                } catch (Exception e) {
                                    Log.e(TAG, "read socket data err : " + e.toString());

                                    close();
                                    continue;
                                }
                            }// while over;
                            Log.d(TAG, "readStreamthread over");
                        }
                    });
                    listenThread.setDaemon(true);
                    listenThread.start();
                }
                return true;
            }

        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure after the socket was made (e.g. in sessionOpened) leaves it open; close it.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        return false;
    }

    /**
     * Returns the socket only when it exists and has been connected, otherwise null.
     */
    private Socket getConnectedSocket() {
        if ((socket != null) && (socket.isConnected()))
            return socket;
        else
            return null;
    }

    /**
     * Synchronized on the session; can run on the reader thread after end of stream or a read
     * error, or on a caller's thread. Each call sets closing and calls sessionClosed again, even
     * when the socket is already null.
     */
    public final synchronized void close() {
        try {
            synchronized (closing) {
                closing = true;
            }

            if (socket != null) {
                try {
                    socket.shutdownOutput();
                    socket.shutdownInput();
                } finally {
                    socket.close();
                    socket = null;// socket 会释放掉
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // Drops only the reference; the thread ends by itself when it next sees closing or a
        // missing socket.
        listenThread=null;
        if (ioHandler != null) {
            try {
                // A throwing sessionClosed is reported through exceptionCaught; a throwing
                // exceptionCaught is only logged.
                ioHandler.sessionClosed(this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "ioHandler.tcpClientClosed -->> " + e.toString());
                try {
                    ioHandler.exceptionCaught(this, new Throwable("ioHandler.tcpClientClosed -->> "
                            + e.toString()));

                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e(TAG, "ioHandler.exceptionCaught -->> " + e1.toString());
                }
            }
        }
    }

    /**
     * Socket.isConnected stays true after a once-connected socket is closed, so this turns false
     * only when close or a failed connect has set the field to null.
     */
    public final boolean isConnected() {
        return socket != null ? socket.isConnected() : false;
    }

    /**
     * True means only that a send thread was started; the outcome arrives later through
     * messageSent or exceptionCaught. Each call gets its own thread, so two quick writes are not
     * held to call order.
     */
    public final boolean write(final byte[] bs) {
        if (socket != null && !socket.isClosed()) {
            new Thread(new Runnable() {

                public final void run() {
                    try {
                        // The socket may have been closed between the check above and this thread
                        // running, in which case getOutputStream throws an IOException that goes
                        // to the handler.
                        if (outputStream == null && socket != null) {
                            outputStream = socket.getOutputStream();
                            Log.v(TAG, "write ,get socket sendstrem");

                        }
                        if (outputStream != null) {
                            outputStream.write(bs);
                            outputStream.flush();
                            // messageSent receives the byte array exactly as it was written.
                            notifyMessageSent(bs);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "send msg fail " + e.toString());
                        if (ioHandler != null) {
                            try {
                                ioHandler.exceptionCaught(Session.this, new Throwable(e
                                        .toString()));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Log.e(TAG, "ioHandler.exceptionCaught -->> " + e.toString());
                            }
                        }
                    }

                }
            }).start();
            return true;
        } else {
            Log.e(TAG, "write ,but the socke is null or close");

        }

        return false;
    }



    /**
     * A throwing messageSent is turned into exceptionCaught; a throwing exceptionCaught is only
     * printed and logged.
     */
    private void notifyMessageSent(Object obj) {
        if (ioHandler != null) {
            try {
                ioHandler.messageSent(this, obj);
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    ioHandler.exceptionCaught(this, new Throwable("send message fail -->> "
                            + e.toString()));

                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e(TAG, "ioHandler.exceptionCaught -->> " + e.toString());
                }
            }
        }
    }

    /**
     * Passes a message to the handler's messageReceived; a throwing handler is reported through
     * exceptionCaught in the same way as notifyMessageSent.
     */
    public final void messageReceived(Object obj) {
        if (ioHandler != null) {
            try {
                ioHandler.messageReceived(this, obj);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ioHandler.exceptionCaught(this, new Throwable("send message fail -->> "
                            + e.toString()));

                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e(TAG, "ioHandler.exceptionCaught -->> " + e.toString());
                }
            }
        }
    }

    /**
     * A null message is logged and dropped. With a codec, the encoder writes its output into a
     * byte sink for this session; if encode throws, or there is no codec, the raw bytes go to
     * write instead.
     */
    public final void send(byte[] message) {
        if (message == null) {
            Log.e("message is null");
            return;

        } else {
            if (protocolCodecFactory != null) {
                try {
                    protocolCodecFactory.getEncoder().encode(message, SessionByteSink.getInstance(this));
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.e(TAG, "protocolCodecFactory.getEncoder -->> " + e.toString());
                    write(message);
                }
            } else {
                Log.d(TAG, "protocolCodecFactory is null ,send message fail");

                write(message);
            }
        }

    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public final Object getAttribute(String key) {
        return attributes.get(key);
    }

    public final void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    /**
     * Source of the decoder used by the reader thread and the encoder used by send.
     */
    ProtocolCodecFactory protocolCodecFactory;
    private String host;

    private int port;

    private ProtocolCodecFactory getProtocolCodecFactory() {
        return protocolCodecFactory;
    }

    /**
     * Set before connect so the reader thread decodes from its first read.
     */
    public final void setProtocolCodecFactory(ProtocolCodecFactory protocolCodecFactory) {
        this.protocolCodecFactory = protocolCodecFactory;

    }

    /**
     * Every call site checks for null, so a session without a handler still reads and writes.
     */
    IoHandler ioHandler;

    private IoHandler getIoHandler() {
        return ioHandler;
    }

    /**
     * Set before connect so sessionOpened and the reader thread's error reports reach it.
     */
    public final void setIoHandler(IoHandler ioHandler) {
        this.ioHandler = ioHandler;
    }

}
