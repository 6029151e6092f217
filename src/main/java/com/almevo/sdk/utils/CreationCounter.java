/*
 * Counts distinct integer ids recorded under each name in one static map. Callers record pairs
 * with either put overload, and getStats reduces each name's id set to its size.
 */
package com.almevo.sdk.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CreationCounter {
	/**
	 * Keyed by name, holding ids in a set, so recording the same id twice under one name counts
	 * once.
	 */
	static HashMap<String, Set<Integer>> creationMap = new HashMap<String, Set<Integer>>();
	
	/**
	 * Builds a new name-to-count map on each call, so changing the returned entries does not touch
	 * creationMap.
	 */
	public static Set<Map.Entry<String, Integer>> getStats() {
		HashMap<String, Integer> counts = new HashMap<String, Integer>();
		for(Map.Entry<String, Set<Integer>> entry : creationMap.entrySet()) {
			counts.put(entry.getKey(), entry.getValue().size());
		}
		return counts.entrySet();
	}
	
	/**
	 * Keys by the class's simple name, so two classes with the same simple name in different
	 * packages share one bucket.
	 */
	public static <T> void put(Class<T> cls, int id) {
		if(!creationMap.containsKey(cls.getSimpleName())) {
			creationMap.put(cls.getSimpleName(), new HashSet<Integer>());
		}
		creationMap.get(cls.getSimpleName()).add(id);
	}
	
	public static void put(String name, int id) {
		if(!creationMap.containsKey(name)) {
			creationMap.put(name, new HashSet<Integer>());
		}
		creationMap.get(name).add(id);
	}
	
}
