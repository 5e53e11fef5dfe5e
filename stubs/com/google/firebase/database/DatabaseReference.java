/* Stand-in for the Firebase Realtime Database client: a path in the in-memory tree of FirebaseDatabase. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

	private final FirebaseDatabase database;
	private final List<String> path;

	DatabaseReference(FirebaseDatabase database, List<String> parent, String pathString) {
		this.database = database;
		this.path = new ArrayList<>(parent);
		// Keys aren't checked here, whereas the real client rejects paths containing . # $ [ or ].
		for (String key : pathString.split("/")) {
			if (!key.isEmpty()) {
				path.add(key);
			}
		}
	}

	public DatabaseReference child(String pathString) {
		return new DatabaseReference(database, path, pathString);
	}

	/** Sets the given children of this node, creating the node when it is missing. */
	public void updateChildren(Map<String, Object> update) {
		// copy drops null values, so a null in the update leaves that child as it was, unlike the
		// real client, where a null deletes the child.
		Object values = FirebaseDatabase.copy(update);
		database.change(() -> {
			TreeMap<String, Object> node = database.root;
			for (String key : path) {
				if (!(node.get(key) instanceof TreeMap)) {
					node.put(key, new TreeMap<String, Object>());
				}
				node = (TreeMap<String, Object>) node.get(key);
			}
			node.putAll(FirebaseDatabase.children(values));
		});
	}

	public void removeValue() {
		database.change(() -> {
			if (path.isEmpty()) {
				database.root.clear();
			} else {
				FirebaseDatabase.children(database.find(path.subList(0, path.size() - 1))).remove(path.get(path.size() - 1));
			}
		});
	}

	/** Registers the listener; it first gets onChildAdded for each child that the node has now. */
	public ChildEventListener addChildEventListener(ChildEventListener listener) {
		FirebaseDatabase.Registration registration = database.new Registration(path, listener);
		database.registrations.add(registration);
		TreeMap<String, Object> children = FirebaseDatabase.children(FirebaseDatabase.copy(database.find(path)));
		for (String key : children.keySet()) {
			DataSnapshot snapshot = new DataSnapshot(key, children.get(key));
			registration.post(() -> listener.onChildAdded(snapshot, children.lowerKey(key)));
		}
		return listener;
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), FirebaseDatabase.copy(database.find(path)));
		FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
	}

	public void removeEventListener(ChildEventListener listener) {
		database.registrations.removeIf(registration -> registration.listener == listener && registration.path.equals(path));
	}
}
