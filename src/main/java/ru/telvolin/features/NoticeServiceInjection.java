package ru.telvolin.features;

import ru.telvolin.i_initialization.InitializationRepository;

public final class NoticeServiceInjection {
	/**
	 * Injects the {@link InitializationRepository} into the service.
	 */

	public static void injectRepository(FBMNoticeService instance, InitializationRepository repository) {
		// Assigned directly, so a null repository is stored as null.
		instance.initializationRepository = repository;
	}
}
