/*
 * Checks the pieces the reports rest on, with no server: the frame byte layout through
 * MessageRequest and GamedataMessageDecoder, and RequestDecoder rebuilding frames that are split
 * across reads or share one. It also checks the countdown listener and MsgStore's upsert and
 * delete. setUp resets the SDK's statics with GDSDKHelperTest.newProcess, so the store and
 * singletons start empty.
 */
package com.dh.gamedatasdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dh.gamedatasdk.db.MsgStore;
import com.dh.gamedatasdk.db.entities.GdDbMsg;
import com.dh.gamedatasdk.net.tcp.client.Session;
import com.dh.gamedatasdk.net.tcp.client.codec.IoBuffer;
import com.dh.gamedatasdk.net.tcp.coder.RequestDecoder;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlRewardInfo;
import com.dh.gamedatasdk.net.tcp.request.GamedataMessageDecoder;
import com.dh.gamedatasdk.net.tcp.request.MessageRequest;
import com.dh.gamedatasdk.utils.CountdownController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the game-data reports rest on: frame layout, stored-frame decoding, split/stuck frames, the store. */
@RunWith(RobolectricTestRunner.class)
public class GamedataRulesTest {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		GDSDKHelperTest.newProcess();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds one whole frame of the given type and sequence around a fixed AlRewardInfo body.
	 */
	private static byte[] frame(int type, int seq) {
		MessageRequest request = MessageRequest.obtain();
		request.setMessageType(type);
		request.setSequenceNumber(seq);
		request.setMessage(AlRewardInfo.newBuilder().setAppId(7).setAccountId("u1").setVirtualAmount(2.5).build());
		return request.getBytes();
	}

	@Test
	public void frameLayoutRoundTripsThroughTheDecoder() throws Exception {
		byte[] bytes = frame(4, 1234);
		ByteBuffer b = ByteBuffer.wrap(bytes);
		// The frame is a short holding the length of everything after it (total − 2), a short
		// type, an int sequence and an int body length (total − 12), then the protobuf body from
		// byte 12. A 20-byte body, for example, gives 32 bytes with a first short of 30.
		// ByteBuffer reads these big-endian.
		assertEquals(bytes.length - 2, b.getShort(0));
		assertEquals(4, b.getShort(2));
		assertEquals(1234, b.getInt(4));
		assertEquals(bytes.length - 12, b.getInt(8));
		AlRewardInfo body = AlRewardInfo.parseFrom(Arrays.copyOfRange(bytes, 12, bytes.length));
		assertEquals("u1", body.getAccountId());

		// Decoding with the matching sequence gives back the same bytes.
		MessageRequest decoded = GamedataMessageDecoder.decodeMessage(1234, bytes);
		assertEquals(1234, decoded.getSequenceNumber());
		assertArrayEquals(bytes, decoded.getBytes());
	}

	@Test
	public void decoderRefusesMismatchedHeaderAndUnknownType() {
		byte[] bytes = frame(4, 1234);
		// null when the given sequence differs from the header's 1234, when an extra trailing byte
		// makes the lengths disagree, when the type is 10, and for sequence 0.
		assertNull(GamedataMessageDecoder.decodeMessage(999, bytes));
		assertNull(GamedataMessageDecoder.decodeMessage(1234, Arrays.copyOf(bytes, bytes.length + 1)));
		assertNull(GamedataMessageDecoder.decodeMessage(1234, frame(10, 1234)));
		assertNull(GamedataMessageDecoder.decodeMessage(0, bytes));
	}

	private static byte[] ack(int type, int seq) {
		// A 12-byte header-only frame: a length of 10 (12 − 2), the type with bit 0x800 set, the
		// sequence and a body length of 0.
		return ByteBuffer.allocate(12).putShort((short) 10).putShort((short) (0x800 | type)).putInt(seq).putInt(0).array();
	}

	private static byte[] concat(byte[]... parts) {
		// 64 bytes is room for the three 12-byte acks, 36 bytes, used here.
		ByteBuffer b = ByteBuffer.allocate(64);
		for (byte[] p : parts) {
			b.put(p);
		}
		return Arrays.copyOf(b.array(), b.position());
	}

	/**
	 * Feeds the bytes cut at the given offsets, one decode call per piece, to the same decoder and
	 * session, so any partial frame must be carried over between calls.
	 */
	private static List<byte[]> decode(byte[] all, int... cuts) {
		Session session = new Session("127.0.0.1", 0);
		RequestDecoder decoder = new RequestDecoder();
		List<byte[]> out = new ArrayList<byte[]>();
		for (int i = 0; i <= cuts.length; i++) {
			// With cuts {5, 30} on 36 bytes the pieces are 0–5, 5–30 and 30–36; with {13} they are
			// 0–13 and 13–36.
			byte[] read = Arrays.copyOfRange(all, i == 0 ? 0 : cuts[i - 1], i < cuts.length ? cuts[i] : all.length);
			IoBuffer in = IoBuffer.allocate(read.length).setAutoExpand(true);
			in.put(read);
			in.flip();
			// Each frame the decoder completes reaches this callback as a byte[].
			decoder.decode(session, in, message -> out.add((byte[]) message));
		}
		return out;
	}

	@Test
	public void splitAndStuckFramesAreDecodedWholeAndOnce() {
		byte[] a = ack(1, 11), b = ack(2, 22), c = ack(3, 33);
		byte[] all = concat(a, b, c);
		// a lone piece, the rest of a with b stuck on and part of c, then the rest of c;
		// a with one byte of b stuck on, then the rest
		for (int[] cuts : new int[][] { { 5, 30 }, { 13 } }) {
			List<byte[]> out = decode(all, cuts);
			assertEquals(3, out.size());
			assertArrayEquals(a, out.get(0));
			assertArrayEquals(b, out.get(1));
			assertArrayEquals(c, out.get(2));
		}
	}

	@Test
	public void countdownTicksReachTheListener() {
		int[] calls = new int[2];
		MessageRequest timer = MessageRequest.obtain();
		timer.markStarted(true);
		timer.setListener(new CountdownController.Listener() {
			public void onTick() { calls[0]++; }
			public void onFinish() { calls[1]++; }
		});
		timer.startTimer();
		// Six seconds of main-looper time are enough for at least one tick and exactly one finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(calls[0] > 0);
		assertEquals(1, calls[1]);
	}

	@Test
	public void storeUpsertsByMsgIdAndDeletesById() {
		MsgStore store = MsgStore.getInstance();
		store.save(ctx, GdDbMsg.newInstance("5", new byte[] { 1 }));
		// The same msgId "5" replaces the earlier row instead of adding a second one.
		store.save(ctx, GdDbMsg.newInstance("5", new byte[] { 2 }));
		store.save(ctx, GdDbMsg.newInstance("6", new byte[] { 3 }));
		List<GdDbMsg> rows = store.loadAll(ctx);
		assertEquals(2, rows.size());
		for (GdDbMsg row : rows) {
			assertArrayEquals(row.getMsgId().equals("5") ? new byte[] { 2 } : new byte[] { 3 }, row.getDataBytes());
		}
		// deleteById takes the number 5 and removes the row whose msgId is "5".
		store.deleteById(ctx, 5);
		rows = store.loadAll(ctx);
		assertEquals(1, rows.size());
		assertEquals("6", rows.get(0).getMsgId());
	}
}
