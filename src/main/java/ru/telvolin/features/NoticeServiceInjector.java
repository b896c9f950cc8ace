/*
 * Interface the service component is cast to, for injecting FBMNoticeService.
 */
package ru.telvolin.features;

public interface NoticeServiceInjector {

	void inject(FBMNoticeService service);
}
