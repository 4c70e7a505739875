/*
 * Sends SDK messages through the MessageSender queue and keeps unsent ones in MsgStore so they
 * outlive the process. sendMessage starts the sender unless its state is Running, then enqueues.
 * resendStored decodes stored rows back into requests and sends them, once per instance.
 * flushQueues and storeAll write the sender's drained queue and the RequestManager's active
 * requests into the database. The initialized flag is the only state the instance holds.
 */
package com.dh.gamedatasdk.net.tcp.sender;

import android.content.Context;

import com.dh.gamedatasdk.db.MsgStore;
import com.dh.gamedatasdk.db.entities.GdDbMsg;
import com.dh.gamedatasdk.net.tcp.connection.ConnectionState;
import com.dh.gamedatasdk.net.tcp.connection.MessageSender;
import com.dh.gamedatasdk.net.tcp.request.GamedataMessageDecoder;
import com.dh.gamedatasdk.net.tcp.request.MessageRequest;
import com.dh.gamedatasdk.net.tcp.request.RequestManager;
import com.dh.gamedatasdk.net.tcp.source.BytesProvider;
import com.dh.logsdk.log.Log;

import java.util.List;

public final class TcpSender {
    private static TcpSender instance;
    /**
     * Becomes true after the first resendStored, whether or not any rows were loaded, so later
     * calls skip the database.
     */
    private boolean initialized;

    {
        this.initialized = false;
    }

    public static TcpSender getInstance() {
        if (instance == null) {
			instance = new TcpSender();
		}
        return instance;
    }

    private static boolean isConnected() {
        return MessageSender.currentState() == ConnectionState.Running;
    }

    /**
     * Any state other than Running leads to a startSending call before the message is enqueued.
     */
    private void connectIfNeeded(Context context) {
        if (TcpSender.isConnected()) {
			;
		} else {
            MessageSender.getInstance(context).startSending();
        }
    }

    public final int sendMessage(Context context, BytesProvider message) {
        int result = 0;
        // Returns 0 once the message is queued and -1 when context or message is null; a 0 does not
        // mean the message was delivered.
        if (context != null && message != null) {
            this.connectIfNeeded(context);
            MessageSender.getInstance(context).enqueue(message);
        } else {
            result = -1;
        }
        return result;
    }

    public final void resendStored(Context context) {
        if (this.initialized) {
			;
		} else {
            // Rows are only read here, not deleted; a row for which decodeMessage returns null is
            // skipped.
            List<GdDbMsg> msgs = MsgStore.getInstance().loadAll(context);
            if (msgs != null && msgs.size() > 0) {
				for (GdDbMsg msg : msgs) {
					// The sequence number that saveMessage stored as the row key is passed back to
					// the decoder as the message id; for example, key 17 is saved as "17" and
					// decoded as 17.
					final MessageRequest provider = GamedataMessageDecoder
							.decodeMessage(Integer.valueOf(msg.getMsgId()), msg.getDataBytes());
					if (provider != null) {
						this.sendMessage(context, provider);
					}
				}
			}
        }
		// Set even when loadAll returned null for a null context, so a failed first call is not
		// retried by this instance.
		this.initialized = true;
    }

    /**
     * 序列化该TCP消息，并进行保存
     *
     * @param context
     * @param key
     * @param value
     */
	public static void saveMessage(Context context, final int key,
			final byte[] value) {
		// A null context or byte array stores nothing; otherwise the int key becomes the row's
		// msgId string.
		if (context == null || value == null) {
			return;
		}
		GdDbMsg msg = GdDbMsg.newInstance(String.valueOf(key), value);
		if (msg != null) {
			MsgStore.getInstance().save(context, msg);
		}
    }

    /**
     * 序列化该TCP消息，并进行保存
     *
     * @param context
     * @param request
     */
	private void storeRequest(Context context, MessageRequest request) {
		if (context == null || request == null) {
			return;
		}
		TcpSender.saveMessage(context,
				request.getSequenceNumber(), request.getBytes());
    }

    /**
     * 将请求逐个序列化并保存到数据库
     * @param messageRequests
     */
    public final void storeAll(Context mContext,List<MessageRequest> messageRequests) {
    	// Requests are stored in list order; a null list throws NullPointerException from the
    	// for-each loop.
    	for (MessageRequest messageRequest : messageRequests) {
				storeRequest(mContext, messageRequest);
		}
    }

	/**
	 * 倾泻队列中的数据到数据库进行保存
	 * 
	 * @param mContext
	 */
	public final void flushQueues(Context mContext) {
		if (mContext != null) {
			MessageSender messageSender = MessageSender
					.getInstance(mContext);
			List<MessageRequest> queuedRequests = messageSender
					.drainRequests();
			Log.e("请求队列数量:" + queuedRequests.size());
			// Both lists are only written to the database, not sent; they come back through
			// resendStored on a later start.
			this.storeAll(mContext, queuedRequests);

			List<MessageRequest> msgRequests = RequestManager.getInstance(
					mContext).getActiveRequests();
			Log.e("重发队列数量:" + msgRequests.size());
			this.storeAll(mContext, msgRequests);
		}
	}
}
