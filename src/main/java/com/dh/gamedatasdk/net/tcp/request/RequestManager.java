/*
 * Tracks sent requests by sequence number until they are acknowledged or given up. addRequest
 * stores a request and starts its countdown. When the countdown finishes, RetryListener either
 * resends the request and restarts it, or removes it and passes its bytes to
 * TcpSender.saveMessage. removeRequest stops the timer before dropping the entry, and
 * getActiveRequests stops every timer as it collects the entries. The single instance is created
 * on the first getInstance call.
 */
package com.dh.gamedatasdk.net.tcp.request;

import android.content.Context;
import android.util.SparseArray;

import com.dh.gamedatasdk.utils.CountdownController;
import com.dh.gamedatasdk.net.tcp.sender.TcpSender;
import com.dh.logsdk.log.Log;

import java.util.ArrayList;
import java.util.List;

public final class RequestManager {

    private static RequestManager instance;
    private Context appContext;
    private SparseArray<MessageRequest> requests = new SparseArray<MessageRequest>(8);

    private RequestManager(Context context) {
        // Only the application context is kept, because the static instance outlives callers and
        // the listener needs a context to resend and save.
        this.appContext = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance.
     */
    public static RequestManager getInstance(Context context) {
        if (null == instance) {
            instance = new RequestManager(context);
        }
        return instance;
    }


    public final void addRequest(MessageRequest request) {
        if (null != request) {
            // A request whose sequence number is already tracked is ignored, so the first request
            // and its timer stay in place.
            if (null == this.requests.get(request.getSequenceNumber())) {
                request.markStarted(true);
                Log.d("add --> " + request.getSequenceNumber());
                this.requests.put(request.getSequenceNumber(), request);
                startRequest(request);
            }
        }
    }

    /**
     * Stops the request's retry timer before dropping it, so an acknowledged request is not sent
     * again.
     */
    public final void removeRequest(int messageId) {
        Log.d("delete --> " + messageId);
        MessageRequest messageRequest = requests.get(messageId);
        if (null != messageRequest) {
            messageRequest.stopTimer(true);
            requests.remove(messageId);
        }
    }

    /**
     * Despite the name, every returned request has its retry timer stopped while it stays in the
     * table.
     */
    public final List<MessageRequest> getActiveRequests() {
        List<MessageRequest> tempRequests = new ArrayList<MessageRequest>();
        if (this.requests.size() > 0) {
            for (int i = 0; i < requests.size(); i++) {
                MessageRequest mr = requests.valueAt(i);
                mr.stopTimer(true);
                tempRequests.add(mr);
            }
        }
        return tempRequests;
    }

    /**
     * Each start attaches a fresh RetryListener before starting the timer, so the restart in
     * onFinish replaces the previous listener.
     */
    private void startRequest(MessageRequest request) {
        request.markStarted(true);
        request.setListener(new RetryListener(request));
        request.startTimer();
    }

    final class RetryListener implements CountdownController.Listener {

        private MessageRequest request;

        public RetryListener(MessageRequest request) {
            this.request = request;
        }

        @Override
        public void onTick() {
        }

        @Override
        public void onFinish() {
            if (null != this.request) {
                if (this.request.canResend()) {
                    this.request.resend(appContext);
                    startRequest(this.request);
                    Log.d("重发 --> " + this.request.getSequenceNumber());
                } else {
                    // Removing the request first stops its timer and frees its sequence number
                    // before its bytes are saved through TcpSender.
                    removeRequest(this.request.getSequenceNumber());
                    TcpSender.getInstance();
                    TcpSender.saveMessage(appContext, this.request.getSequenceNumber(), this.request.getBytes());
                }
            }
        }
    }
}
