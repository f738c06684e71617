package ar.com.syvalix.goteddy;

import java.util.ArrayList;

/**
 * Keeps released objects for reuse, up to capacity, so the world does not allocate while it
 * scrolls. A borrowed object still carries its old values: callers reset it through initialize.
 */
public class ObjectPool<T> {

	public interface Pooled {
	}

	public interface PooledCreator {
		Pooled create();
	}

	private final ArrayList<T> freeObjects;
	private final int capacity;
	private final PooledCreator creator;

	public ObjectPool(int capacity, PooledCreator creator) {
		this.capacity = capacity;
		this.creator = creator;
		this.freeObjects = new ArrayList<T>(capacity);
	}

	@SuppressWarnings("unchecked")
	public T borrow() {
		if (freeObjects.isEmpty())
			return (T) creator.create();
		return freeObjects.remove(freeObjects.size() - 1);
	}

	public void release(T object) {
		if (freeObjects.size() < capacity)
			freeObjects.add(object);
	}

}
