/*
 * Declares an empty final class with no fields or methods.
 */
package ru.telvolin.f_auth.screen.sms.view;

public final class SmsViewMarker {
}
