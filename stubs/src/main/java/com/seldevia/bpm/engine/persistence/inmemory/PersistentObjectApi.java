// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.persistence.inmemory;

import com.seldevia.bpm.engine.persistence.exceptions.ObjectNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** Stores one kind of engine object in memory, keyed by its id. */
public class PersistentObjectApi<T> {
	private final String kind;
	private final Function<T, String> idOf;
	private final Map<String, T> objects = new ConcurrentHashMap<String, T>();

	PersistentObjectApi(String kind, Function<T, String> idOf) {
		this.kind = kind;
		this.idOf = idOf;
	}

	public void create(T object) {
		objects.put(idOf.apply(object), object);
	}

	/** Stores the object's current fields; it must have been created before. */
	public void update(T object) throws ObjectNotFoundException {
		String id = idOf.apply(object);
		if (!objects.containsKey(id)) {
			throw new ObjectNotFoundException(kind + " " + id + " not found");
		}
		objects.put(id, object);
	}

	public T get(String id) throws ObjectNotFoundException {
		T object = id == null ? null : objects.get(id);
		if (object == null) {
			throw new ObjectNotFoundException(kind + " " + id + " not found");
		}
		return object;
	}

	public List<T> getAll() {
		return new ArrayList<T>(objects.values());
	}

}
