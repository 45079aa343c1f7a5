package com.renvetro.everio_sync_v3.platform.multicast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

/**
 * UDP request/response client: sends one datagram per round to addr:port
 * (multicast or unicast) and reports every reply datagram.
 */
public class SimpleClient {
	private static final String TAG = "EVERIO SimpleClient";
	private static final boolean D = false;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public interface Callback {
		/** one reply datagram as text */
		void onResponse(String data);
		/** the request ended (all rounds done, failed or aborted); called once per request */
		void onFinished();
	}

	private final InetAddress address;
	private final int port;
	private final int timeoutMillis;
	private final int rxSize;
	private final int ttl;
	private final Callback callback;

	private Thread worker = null;
	private MulticastSocket socket = null;
	private boolean isAborted = false;

	public SimpleClient(String addr, int port, int timeoutMillis, int rxSize, int ttl, Callback cb) throws UnknownHostException {
		this.address = InetAddress.getByName(addr);
		this.port = port;
		this.timeoutMillis = timeoutMillis;
		this.rxSize = rxSize;
		this.ttl = ttl;
		this.callback = cb;
	}

	/**
	 * Starts the request on a worker thread.
	 * @param data payload, sent as UTF-8
	 * @param retry number of rounds (at least one); each round sends once and
	 *        receives for timeoutMillis
	 * @return true:started / false:a request is still running
	 */
	public synchronized boolean request(final String data, final int retry) {
		if ((null != worker) || (null == data)) {
			return false;
		}
		isAborted = false;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					exchange(data.getBytes(UTF8), Math.max(1, retry));
				} finally {
					finish();
				}
			}
		}, TAG);
		worker.setDaemon(true);
		worker.start();
		return true;
	}

	/**
	 * Stops the running request; onFinished() still follows.
	 */
	public void abort() {
		MulticastSocket current;
		synchronized (this) {
			isAborted = true;
			current = socket;
		}
		if (null != current) {
			// unblocks receive()
			current.close();
		}
	}

	private void exchange(final byte[] payload, final int rounds) {
		MulticastSocket sock = null;
		try {
			sock = new MulticastSocket();
			sock.setTimeToLive(ttl);
			synchronized (this) {
				if (isAborted) {
					sock.close();
					return;
				}
				socket = sock;
			}
			final byte[] buffer = new byte[rxSize];
			for (int round = 0; (round < rounds) && !isAbortedNow(); round++) {
				sock.send(new DatagramPacket(payload, payload.length, address, port));
				final long deadline = System.currentTimeMillis() + timeoutMillis;
				while (!isAbortedNow()) {
					long remain = deadline - System.currentTimeMillis();
					if (remain <= 0) {
						break;
					}
					sock.setSoTimeout((int) remain);
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						sock.receive(packet);
					} catch (SocketTimeoutException e) {
						break;
					}
					if ((null != callback) && !isAbortedNow()) {
						callback.onResponse(new String(packet.getData(), packet.getOffset(), packet.getLength(), UTF8));
					}
				}
			}
		} catch (IOException e) {
			// socket closed by abort() or network failure: the request ends
		} finally {
			synchronized (this) {
				socket = null;
			}
			if (null != sock) {
				sock.close();
			}
		}
	}

	private synchronized boolean isAbortedNow() {
		return isAborted;
	}

	private void finish() {
		synchronized (this) {
			worker = null;
		}
		if (null != callback) {
			callback.onFinished();
		}
	}
}
