/*
 * Holds one integer state and guards every read and write with the object's lock, so threads see a
 * consistent value.
 */
package com.renvetro.everio_sync_v3.middle.camera;

public class StateMachine {
	private int state;

	public StateMachine(int initState)
	{
		state = initState;
	}

	/**
	 * Changes the state only when it currently equals requiredstate, as one atomic step: with
	 * state 1, set(2, 1) returns true and set(3, 1) then returns false.
	 */
	public synchronized boolean set(int newstate, int requiredstate)
	{
		boolean set = false;

		if (state == requiredstate)
		{
			state = newstate;
			set = true;
		}

		return set;
	}

	public synchronized void set(int newstate)
	{
		state = newstate;
	}

	public synchronized int get()
	{
		return state;
	}

	public synchronized boolean isThisState(int thistates)
	{
		return (state == thistates);
	}

	@Override
	public String toString()
	{
		return getClass().getName() + "[state=" + get() + "]";
	}
}
