/*
 * Declares the single inject call that BaseSmsFragment makes on its component, once per instance.
 */
package ru.telvolin.f_auth.screen.sms;

public interface SmsConfirmationInjector {
	void inject(SmsConfirmationFragment customfragment);
}
