/* Stand-in for the Firebase Realtime Database client: a copy of one node's value at one moment. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

	private final String key;
	private final Object value;

	DataSnapshot(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> children = new ArrayList<>();
		for (Map.Entry<String, Object> child : FirebaseDatabase.children(value).entrySet()) {
			children.add(new DataSnapshot(child.getKey(), child.getValue()));
		}
		return children;
	}

	/** The node's children as a new HashMap, nested nodes as maps; a leaf as it is. */
	@SuppressWarnings("unchecked")
	public <T> T getValue(GenericTypeIndicator<T> type) {
		// The type argument is ignored and the cast unchecked, whereas the real client converts to
		// the named type or throws.
		return (T) hashMaps(value);
	}

	private static Object hashMaps(Object value) {
		if (!(value instanceof Map)) {
			return value;
		}
		HashMap<String, Object> map = new HashMap<>();
		for (Map.Entry<String, Object> child : FirebaseDatabase.children(value).entrySet()) {
			map.put(child.getKey(), hashMaps(child.getValue()));
		}
		return map;
	}
}
