/*
 * Runs one background thread that takes queued BytesProvider items in order and writes each to the
 * session from ConnectionManager. A written MessageRequest is handed to RequestManager; when no
 * session can be had or the device has no network, MessageRequest items are saved through
 * TcpSender instead. The lifecycle lives in the static state field: getInstance builds a thread in
 * Created, startSending starts it once, and run leaves it in Runned, after which getInstance
 * builds a replacement. A queued ShutdownMessage, loss of network, drainRequests or an exception
 * ends the loop.
 */
package com.dh.gamedatasdk.net.tcp.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dh.gamedatasdk.net.tcp.sender.TcpSender;
import com.dh.gamedatasdk.net.tcp.client.Session;
import com.dh.gamedatasdk.net.tcp.dispatch.MessageDispatcher;
import com.dh.gamedatasdk.net.tcp.request.MessageRequest;
import com.dh.gamedatasdk.net.tcp.request.RequestManager;
import com.dh.gamedatasdk.net.tcp.source.BytesProvider;
import com.dh.logsdk.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 使用一个队列来维护所有的需要发送的消息, 待连接建立之后, 队列线程就会发送队列中的所有消息
 */
public final class MessageSender extends Thread {

    private static MessageSender instance;

    /**
     * Unbounded queue, so enqueue does not wait for space; run takes items in FIFO order.
     */
    private LinkedBlockingQueue<BytesProvider> queue;

    /**
     * Static, so it is shared by every instance; startSending sets it, and the shutdown sentinel,
     * a lost network and drainRequests clear it.
     */
    private static boolean running = false;

    /**
     * Static so it outlives one thread; getInstance reads it to decide whether a new thread is
     * needed.
     */
    private static ConnectionState state = ConnectionState.None;

    private Context context;

    private MessageSender(String name, Context context) {
        queue = new LinkedBlockingQueue<BytesProvider>();
        // The application context is kept so the long-running thread holds no reference to the
        // shorter-lived Context passed in.
        this.context = context.getApplicationContext();
        state = ConnectionState.Creating;
        setName(name);
        instance = this;
        state = ConnectionState.Created;
    }

    public static MessageSender getInstance(Context context) {
        if (context == null){
            Log.e("SendMessage context is null");
            return null;
        }
        MessageDispatcher.getInstance(context);
        // A Thread can be started only once, so after run has finished (Runned) a fresh instance
        // with a fresh queue replaces the old one.
        if (instance == null || state == ConnectionState.None || state == ConnectionState.Runned) {
            Log.d("发送消息线程 建立");
            instance = new MessageSender("sendMessageThread", context);
        }
        return instance;
    }

    public static ConnectionState currentState() {
        return state;
    }

    public void startSending() {
        running = true;
        synchronized (state) {
            // start is called only from Created and state then moves to Starting, so a second
            // startSending on the same instance does not call start again.
            if (state == ConnectionState.Created) {
                start();
                state = ConnectionState.Starting;
            }
        }
    }

    /**
     * 线程安全队列
     */
    public void enqueue(BytesProvider request) {
        // Null requests are dropped without a log entry.
        if (request == null) {
            return;
        }
        try {
            queue.put(request);
        } catch (Exception e) {
            e.printStackTrace();
            // If put is interrupted the request is logged and not queued.
            Log.e("Send Msg err: " + e.getMessage());
        }
    }

    /**
     * Sentinel whose getBytes returns null; run recognises it by type and stops before any write.
     */
    private final class ShutdownMessage implements BytesProvider {
        @Override
        public byte[] getBytes() {
            return null;
        }
    }

    public void shutdown() {
        try {
            // The sentinel goes to the tail, so items queued before shutdown are taken first.
            queue.put(new ShutdownMessage());
        } catch (InterruptedException ex) {
            Log.d("shutdown() interrupted! err:" + ex.getMessage());
        }
    }

    @Override
    public void run() {
        BytesProvider request = null;
        state = ConnectionState.Running;
        try {
            // Each taken message is written when a session is up, otherwise stored by storeRequest.
            while (running) {
                // the method is blocking.
                request = queue.take();
                if (request instanceof ShutdownMessage) {
                    running = false;
                    return;
                }
                final ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = conMan.getActiveNetworkInfo();
                // The network counts as up when an active network exists and is connected or
                // connecting.
                boolean networkState = (network != null && network.isConnectedOrConnecting());
                // With no network the message and those still queued go to storeRequest and the
                // thread stops; a later getInstance call builds a new one with a new queue.
                if (!networkState) { // no network
                    storeRequest(request);
                    for (MessageRequest left : drainRequests()) {
                        storeRequest(left);
                    }
                    running = false;
                    return;
                }
                // Returns the open session, or tries a new connection; null means that attempt
                // failed.
                Session conn = ConnectionManager.getInstance().connect(context);
                // If drainRequests cleared running meanwhile, the write is skipped and the request
                // falls through to storeRequest, after which the loop exits.
                if (running && conn != null && conn.isConnected()) {
                    conn.write(request.getBytes());
                    // Only MessageRequest items are registered with RequestManager; other
                    // BytesProvider types are written and not tracked.
                    if (request instanceof MessageRequest) {
                        RequestManager.getInstance(context).addRequest((MessageRequest) request);
                    }
                    continue;
                }
                // With no usable session the request is stored and the loop continues with the
                // next item.
                storeRequest(request);
            }
        } catch (Exception ex) {
            // Any exception, including an interrupted take, ends the thread; items still in the
            // queue stay there.
            Log.e("run error " + ex.toString());
            Log.e(getName(), ex.toString());
        } finally {
            Log.d("发送消息线程结束");
            // Runned makes the next getInstance call build a replacement thread.
            state = ConnectionState.Runned;
        }
    }

    private void storeRequest(BytesProvider request) {
        // Only MessageRequest items can be saved; null and other types, including the shutdown
        // sentinel, are dropped.
        if (request == null || !(request instanceof MessageRequest)){
            return;
        }
        MessageRequest message = (MessageRequest) request;
        // Saved under the request's sequence number together with its freshly encoded frame.
        TcpSender.getInstance().saveMessage(context, message.getSequenceNumber(), message.getBytes());
    }

    /**
     * drainTo 一次取出并移除 queue 中的全部消息, 其间入队的消息不会丢失
     */
    public List<MessageRequest> drainRequests() {
        // Clearing running stops the sender loop, but only when it next checks the flag, which
        // happens after take returns an item.
        running = false;
        List<MessageRequest> list = new ArrayList<MessageRequest>();
        try {
            if (queue.size() <= 0) {
                return list;
            }
            List<BytesProvider> msgs = new ArrayList<BytesProvider>();
            queue.drainTo(msgs);
            if (msgs.size() > 0) {
                for (Object obj : msgs) {
                    // Items of other types, such as the shutdown sentinel, are removed from the
                    // queue but left out of the returned list.
                    if (obj instanceof MessageRequest) {
                        list.add((MessageRequest) obj);
                    }
                }
            }
        }catch (Exception e){
            Log.e(e.getMessage());
        }
        return list;
    }
}
