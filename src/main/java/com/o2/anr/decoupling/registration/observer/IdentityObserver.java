package com.o2.anr.decoupling.registration.observer;

import com.o2.anr.decoupling.registration.subject.IdentitySubject;
import com.o2.anr.decoupling.rest.util.RESTClientProperties;
import com.o2.anr.decoupling.service.CreateIdentityInOIDService;
import com.o2.anr.decoupling.service.IdentityCreationService;
import com.o2.identity.vo.IdentityVO;
import com.o2.orange.exception.rest.RestBusinessException;
import com.o2.orange.exception.rest.RestException;
import com.o2.orange.exception.rest.RestTechnicalException;
import com.o2.registration.util.LogHelper;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Receives notifications from IdentitySubject and creates each queued identity on a fixed pool,
 * off the notifying thread.
 */
public class IdentityObserver implements Observer {

	/**
	 * Pool size is read once from RESTClientProperties when the singleton is built; the threads
	 * keep running after that.
	 */
	private final Executor executor = Executors.newFixedThreadPool(RESTClientProperties.getInstance().getThreadPoolSize());

	private IdentityCreationService service;

	/**
	 * Creates an instance of this class using private constructor.<br/>
	 * No other instances of this class will be created or injected to the
	 * client code.
	 */
	private IdentityObserver() {
	}

	/**
	 * Holds the singleton instance, which is created lazily on the first
	 * call to {@link #getInstance()}.
	 */
	private static final class SingletonHolder {
		private static final IdentityObserver INSTANCE = new IdentityObserver();
	}

	/**
	 * This is the instance returning method for the private static class
	 * {@link SingletonHolder}
	 * 
	 * @return The reference of the singelton instance
	 */

	public static IdentityObserver getInstance() {

		return SingletonHolder.INSTANCE;
	}

	@Override
	public void update(Observable o, Object arg) {

		LogHelper.logDebugMessage("[IdentityObserver.update] Start");

		IdentitySubject subject = (IdentitySubject) o;

		// One notification takes one entry; the poll returns null if another poll already emptied
		// the queue.
		IdentityVO identity = subject.pollTheQueue();

		executor.execute(new TaskExecutor(identity));

		LogHelper.logDebugMessage("[IdentityObserver.update] End");

	}

	public IdentityCreationService getService() {

		// With no service set, each call builds a new CreateIdentityInOIDService.
		if (service != null)
				return service;

		return new CreateIdentityInOIDService();
	}

	public void setService(IdentityCreationService service) {
		this.service = service;
	}

	class TaskExecutor implements Runnable {

		private IdentityVO vo;

		public TaskExecutor(IdentityVO vo) {

			this.vo = vo;

		}

		@Override
		public void run() {

			// A null identity from the queue fails here on vo.getId().
			LogHelper.logDebugMessage("[IdentityObserver.TaskExecutor.run] Start - " + vo.getId());

			try {

				// Only the REST exceptions are caught and logged; any other exception ends this
				// task and is not retried.
				getService().createIdentity(vo);

			} catch (RestBusinessException e) {

				logException(e);

			} catch (RestTechnicalException e) {

				logException(e);

			}

			LogHelper.logDebugMessage("[IdentityObserver.TaskExecutor.run] End ");

		}

	}

	private void logException(RestException re) {

		StringBuffer errMsg = new StringBuffer();
		errMsg.append("\n==================================");
		errMsg.append("\n" + re.getDescription());
		errMsg.append("\n==================================");
		LogHelper.logSystemError(errMsg.toString(), re);

	}

}
