/*
 * Base for a Firebase messaging service that gets its dependencies from a Hilt service component.
 * onCreate calls injectIfNeeded before super.onCreate; this builds the ServiceComponentManager on
 * first use, casts its component to NoticeServiceInjector and injects this instance as an
 * FBMNoticeService, once per instance.
 */
package ru.telvolin.features;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseNoticeService extends FirebaseMessagingService implements GeneratedComponentManager<Object> {

	private final Object componentLock = new Object();
	private volatile ServiceComponentManager componentManager;
	private boolean injected = false;

	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}

	@Override
	public void onCreate() {
		injectIfNeeded();
		super.onCreate();
	}

	public final ServiceComponentManager getComponentManager() {
		// Double-checked locking: once the volatile field is set, callers skip the lock, and the
		// recheck under componentLock stops two threads from each creating a manager.
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	protected ServiceComponentManager createComponentManager() {
		return new ServiceComponentManager(this);
	}

	protected void injectIfNeeded() {
		if (!injected) {
			injected = true;
			((NoticeServiceInjector) generatedComponent()).inject(
					UnsafeCasts.<FBMNoticeService>unsafeCast(this));
		}
	}
}
