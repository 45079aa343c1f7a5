/*
 * Searches for cameras on the local network. It multicasts a search command through SimpleClient
 * and turns each parseable reply into a DataBundle for Callback.onDiscovered. start() sets a busy
 * flag, reports onStart and sends the request with a repeat count derived from the constructor
 * timeout. SimpleClient then delivers replies to onResponse and ends with onFinished, which clears
 * the flag so a new search can start.
 */
package com.renvetro.everio_sync_v3.middle;

import com.renvetro.everio_sync_v3.middle.webapi.CommandBuilder;
import com.renvetro.everio_sync_v3.middle.webapi.CommandParser;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.multicast.SimpleClient;

import java.net.UnknownHostException;

public class ServiceDiscovery implements SimpleClient.Callback {

	private static final String TAG = "EVERIO ServiceDiscovery";

	private static final boolean D = false;

	private static final String ADDR = "239.255.255.249";
	// setting that points discovery elsewhere (this machine, for a stand-in camera); ADDR by default
	private static final String ADDR_SETTING = "everio.discovery.addr";
	private static final int PORT = 7872;
	private static final int RX_SIZE = 256;
	private static final int TTL = 3;
	/**
	 * Wait per attempt; the overall timeout is split into attempts of this length.
	 */
	private static final int TO_MILLIS = 1000;

	private final SimpleClient client;
	private boolean isBusy;
	private int retryCount;

	///////////////////////////////////////////////////////////////////////////
	//
	public interface Callback {

		void onStart();
		void onDiscovered(DataBundle hwinfo);
		void onFinished();

	}

	private final Callback callback;

	///////////////////////////////////////////////////////////////////////////
	//
	public ServiceDiscovery(int timeout_millis, Callback callback)
		throws IllegalArgumentException
	{
		// A host lookup failure is recorded and rethrown as IllegalArgumentException only after
		// the final fields are assigned.
		boolean except = false;
		SimpleClient clientObj = null;
		try {
			clientObj = new SimpleClient(System.getProperty(ADDR_SETTING, ADDR), PORT,
					TO_MILLIS, RX_SIZE, TTL, this);
		} catch(UnknownHostException e) {
			except = true;
		}
		this.client = clientObj;

		this.callback = callback;

		isBusy = false;

		if(except)
			throw new IllegalArgumentException();

		// Integer division: 5000 ms gives 5 attempts, while anything under 1000 ms gives 0.
		retryCount = timeout_millis / TO_MILLIS;
	}

	///////////////////////////////////////////////////////////////////////////
	//
	public boolean start() {
		// Returns false while a search runs; the busy flag is cleared again if there is no client
		// to send with.
		if(!isBusy) {
			setBusyFlag(true);

			if(null != client) {
				if(null != callback) this.callback.onStart();

				client.request(CommandBuilder.toStringSearch(), retryCount);

				return true;
			}

			setBusyFlag(false);
		}

		return false;
	}

	public void abort() {
		if(null != client)
			client.abort();
	}

	///////////////////////////////////////////////////////////////////////////
	public synchronized boolean isBusy() {
		return isBusy;
	}

	///////////////////////////////////////////////////////////////////////////
	//
	@Override
	public void onResponse(String data) {
		CommandParser p = null;
		try {
			// Replies that CommandParser rejects with IllegalArgumentException are dropped without
			// notice.
			p = new CommandParser(data);
		} catch(IllegalArgumentException e){
			p = null;
		}

		if(null != p)
			if(null != callback)
				this.callback.onDiscovered(p.getSearchData());
	}

	@Override
	public void onFinished() {
		// Cleared before the listener runs, so onFinished may start a new search right away.
		setBusyFlag(false);

		if(null != callback)
			this.callback.onFinished();
	}

	///////////////////////////////////////////////////////////////////////////
	//
	private synchronized void setBusyFlag(boolean flag) {
		isBusy = flag;
	}

}
