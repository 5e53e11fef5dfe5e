/*
 * Stand-in for the Firebase Realtime Database client and its server, which can't be had here.
 * One database per process, held in memory as a tree of nodes whose children are in key order.
 * Every listener is called later, on the main thread, in the order of the changes that caused it.
 * At its first use it loads its starting tree from the JSON file that the system property
 * "firebase.database.json" names, when one is set; without it, it starts empty.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class FirebaseDatabase {

	private static FirebaseDatabase instance;

	final TreeMap<String, Object> root = new TreeMap<>();
	final List<Registration> registrations = new ArrayList<>();

	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) {
			instance = new FirebaseDatabase();
			String file = System.getProperty("firebase.database.json");
			if (file != null) {
				try {
					instance.root.putAll(load(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))));
				} catch (IOException | JSONException e) {
					throw new IllegalStateException("cannot load the database from " + file, e);
				}
			}
		}
		return instance;
	}

	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, new ArrayList<>(), path);
	}

	private static TreeMap<String, Object> load(JSONObject json) throws JSONException {
		TreeMap<String, Object> node = new TreeMap<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = json.get(key);
			if (value != JSONObject.NULL) {
				// Numbers keep the type org.json gave them, such as Integer, and an array stays
				// one JSONArray leaf, whereas the real database returns whole numbers as Long and
				// stores arrays as nodes keyed 0, 1 and so on.
				node.put(key, value instanceof JSONObject ? load((JSONObject) value) : value);
			}
		}
		return node;
	}

	/** The stored value at path, or null when there is none. */
	Object find(List<String> path) {
		Object value = root;
		for (String key : path) {
			value = value instanceof TreeMap ? ((TreeMap<?, ?>) value).get(key) : null;
		}
		return value;
	}

	/** A deep copy of a value, nodes as TreeMaps, without empty nodes: they don't exist. */
	static Object copy(Object value) {
		if (!(value instanceof Map)) {
			return value;
		}
		TreeMap<String, Object> node = new TreeMap<>();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
			Object child = copy(entry.getValue());
			if (child != null && !(child instanceof Map && ((Map<?, ?>) child).isEmpty())) {
				node.put(String.valueOf(entry.getKey()), child);
			}
		}
		return node;
	}

	static TreeMap<String, Object> children(Object value) {
		return value instanceof TreeMap ? (TreeMap<String, Object>) value : new TreeMap<>();
	}

	static void post(Runnable call) {
		new Handler(Looper.getMainLooper()).post(call);
	}

	/** Runs a change of the tree, then queues the child events that it causes for each child listener. */
	void change(Runnable mutation) {
		List<Registration> listening = new ArrayList<>(registrations);
		List<Object> before = new ArrayList<>();
		for (Registration registration : listening) {
			before.add(copy(find(registration.path)));
		}
		mutation.run();
		for (int i = 0; i < listening.size(); i++) {
			Registration registration = listening.get(i);
			TreeMap<String, Object> old = children(before.get(i));
			TreeMap<String, Object> now = children(copy(find(registration.path)));
			TreeSet<String> keys = new TreeSet<>(old.keySet());
			keys.addAll(now.keySet());
			for (String key : keys) {
				DataSnapshot snapshot = new DataSnapshot(key, now.containsKey(key) ? now.get(key) : old.get(key));
				ChildEventListener listener = registration.listener;
				if (!now.containsKey(key)) {
					registration.post(() -> listener.onChildRemoved(snapshot));
				} else if (!old.containsKey(key)) {
					registration.post(() -> listener.onChildAdded(snapshot, now.lowerKey(key)));
				} else if (!old.get(key).equals(now.get(key))) {
					registration.post(() -> listener.onChildChanged(snapshot, now.lowerKey(key)));
				}
			}
		}
	}

	/** A child listener on one path; what is queued for it is dropped once it is removed. */
	final class Registration {
		final List<String> path;
		final ChildEventListener listener;

		Registration(List<String> path, ChildEventListener listener) {
			this.path = path;
			this.listener = listener;
		}

		void post(Runnable call) {
			FirebaseDatabase.post(() -> {
				if (registrations.contains(this)) {
					call.run();
				}
			});
		}
	}
}
