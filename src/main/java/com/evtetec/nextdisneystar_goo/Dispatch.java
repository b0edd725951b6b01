/*
 * Keeps, per event name, a list of weakly held Callback listeners and calls them when the event is
 * raised. addCallback and removeCallback edit one event's list by object identity. alertAll calls
 * every listener still alive and prunes collected ones, and checkRemoveList drops a list once it
 * is empty after a removal or an alert. kill empties and nulls the map, so it must be the last
 * call on an instance.
 */
package com.evtetec.nextdisneystar_goo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Dispatch {
	
	private HashMap<String, ArrayList<WeakReference<Callback>>> callbackLists = new HashMap<String, ArrayList<WeakReference<Callback>>>();

	public Dispatch() {
		callbackLists.clear();
	}
	
	public boolean addCallback(String eventName, Callback cb) {
		if (cb == null) {
			return false;
		}
				
		ArrayList<WeakReference<Callback>> cbList = callbackLists.get(eventName);
		if (cbList == null) {
			cbList = new ArrayList<WeakReference<Callback>>();
			callbackLists.put(eventName, cbList);
		}
		
		boolean found = false;
		// Comparison is by identity, so the same listener is stored once per event, and a second
		// add returns false.
		int len = cbList.size();
		for (int i=0;i<len;i++) {
			Callback c = cbList.get(i).get();
			if (cb == c) {
				found = true;
				break;
			}
		}
		
		if (!found) {
			cbList.add(new WeakReference<Callback>(cb));
			return true;
		} else {
			return false;
		}
		
	}


	public boolean removeCallback(String eventName, Callback cb) {
		if (cb == null) {
			return false;
		}
		
		boolean didRemove = false;
		
		ArrayList<WeakReference<Callback>> cbList = callbackLists.get(eventName);
		if (cbList != null) {
			int len = cbList.size();
			WeakReference<Callback> match = null;
			for (int i=0; i<len; i++) {
				Callback c = cbList.get(i).get();
				if (cb == c) {
					// Only the first matching reference is removed, and it is cleared as well.
					match = cbList.get(i);
					break;
				}
			}
			
			if (match != null) {
				cbList.remove(match);
				match.clear();
		    	
				didRemove = true;
			}
		}
		 
		checkRemoveList(eventName);
		
		return didRemove;
		
	}
	
	/**
	 * Returns false when the event has no list.
	 */
	public boolean removeAll(String eventName) {
		ArrayList<WeakReference<Callback>> cbList = callbackLists.get(eventName); 
		if (cbList != null) {
			int len = cbList.size();
			for (int i=len-1;i>=0;i--) {
				WeakReference<Callback> c = cbList.get(i);
				c.clear();
				cbList.remove(i);
			}
			
			cbList.clear();
			callbackLists.remove(eventName);
			
			return true;
		} else {
			return false;
		}
	}

	
	// returns number of alerted listeners
	public int alertAll(String eventName, Object... data) {
		
		int len = 0;
		
		ArrayList<WeakReference<Callback>> cbList = callbackLists.get(eventName); 
		if (cbList != null) {
			// a copy, so a listener may add or remove listeners of this event while it is alerted
			ArrayList<WeakReference<Callback>> alerted = new ArrayList<WeakReference<Callback>>(cbList);
			// E.g. with three listeners of which one was collected, two are called, the stale
			// reference is removed from the live list and 2 is returned; if all were collected,
			// the emptied list is dropped below.
			for (int i=0;i<alerted.size();i++) {
				WeakReference<Callback> c = alerted.get(i);
				Callback cb = c.get();
				if (cb != null) {
					cb.callbackFxn(eventName, data);
					len++;
				} else {
					// drop listeners that have been collected (or removed meanwhile)
					cbList.remove(c);
				}
			}
		}
		
		checkRemoveList(eventName);
		
		return len;
	}
	
	
	private void checkRemoveList(String eventName) {
		ArrayList<WeakReference<Callback>> cbList = callbackLists.get(eventName);
		if (cbList != null) {
			if (cbList.size() == 0) {
				cbList.clear();
				callbackLists.remove(eventName);
			}
		}
	}
	
	public void kill() {
		
		Set<String> keys = callbackLists.keySet();
		
		Iterator<String> itr = keys.iterator();
		while (itr.hasNext()) {
			String k = itr.next();
			
			ArrayList<WeakReference<Callback>> cbList = callbackLists.get(k);
			if (cbList != null) {
				cbList.clear();
			}
			// Removing through the key set's iterator deletes the map entry without a
			// ConcurrentModificationException.
			itr.remove();
		}
		callbackLists = null;
		
	}
	
}
