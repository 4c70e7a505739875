/*
 * Holds a list of OpcodeRegistry entries in the order they were added, with a lazily created
 * shared instance next to the public constructor, which builds an independent, empty registry.
 */
package com.dh.gamedatasdk.net.tcp.util;

import com.dh.gamedatasdk.net.tcp.dispatch.OpcodeRegistry;

import java.util.ArrayList;
import java.util.List;

public final class ListenerRegistry {

	private static ListenerRegistry instance;
	private List<OpcodeRegistry> listeners;

	public ListenerRegistry() {
		listeners = new ArrayList<OpcodeRegistry>();
	}

	private static ListenerRegistry getInstance() {
		if (instance == null){
			instance = new ListenerRegistry();
		}
		return instance;
	}
	
	private List<OpcodeRegistry> getListeners(){
		return listeners;
	}

	private void addListener(OpcodeRegistry registry){
		listeners.add(registry);
	}

	private void removeListener(OpcodeRegistry registry){
		// List.remove(Object) removes only the first equal entry, so a registry added twice must
		// be removed twice.
		listeners.remove(registry);
	}
}
