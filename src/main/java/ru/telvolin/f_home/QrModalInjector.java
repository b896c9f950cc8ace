/*
 * Declares the inject call BaseQrModalFragment makes once on its component for QRModalFragment.
 */
package ru.telvolin.f_home;

public interface QrModalInjector {
  void inject(QRModalFragment customFragment);
}
