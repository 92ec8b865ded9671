package com.o2.anr.decoupling.registration.subject;

import com.o2.anr.decoupling.registration.observer.IdentityObserver;
import com.o2.identity.vo.IdentityVO;

import java.util.Observable;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Singleton Observable that queues identities and hands them to IdentityObserver.
 */
public class IdentitySubject extends Observable {

	private Queue<IdentityVO> queue;

	/**
	 * Creates an instance of this class using private constructor.<br/>
	 * No other instances of this class will be created or injected to the
	 * client code.
	 */
	private IdentitySubject() {

		// Concurrent queue, so add and poll from different threads need no outer lock.
		queue = (Queue<IdentityVO>) new ConcurrentLinkedQueue<IdentityVO>();

	}

	/**
	 * Holds the singleton instance, which is created lazily on the first
	 * call to {@link #getInstance()}.
	 */
	private static final class SingletonHolder {
		private static final IdentitySubject INSTANCE = new IdentitySubject();
	}

	/**
	 * This is the instance returning method for the private static class
	 * {@link SingletonHolder}
	 * 
	 * @return The reference of the singelton instance
	 */

	public static IdentitySubject getInstance() {

		return SingletonHolder.INSTANCE;
	}

	/**
	 * For thread safety add synchronized on method
	 * returns object reference of the configured queue
	 * @return the queue of identities waiting to be created
	 */
	public synchronized Queue<IdentityVO> getQueue() {
		return queue;
	}

	public void setIndentityToAdd(IdentityVO indentityToAdd) {

		/*
		 * If observer not registered, registered
		 */
		if (countObservers() == 0) {

			// The check and the add are not atomic, so two first callers could both register;
			// addObserver ignores an observer that is already registered.
			addObserver(IdentityObserver.getInstance());

		}
		synchronized (this) {
		// adds IdentityVO to queue
		getQueue().add(indentityToAdd);
		// must call setChanged
		setChanged();
		// here we are notifying Observers -- IdentityObserver -- which
		// we have registered
		notifyObservers();
		}

	}

	public synchronized IdentityVO pollTheQueue() {

		// Returns null when the queue is empty.
		return getQueue().poll();

	}

}
