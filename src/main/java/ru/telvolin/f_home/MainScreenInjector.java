/*
 * Declares the inject call BaseHomeFragment makes once on its component for MainScreenFragment.
 */
package ru.telvolin.f_home;

public interface MainScreenInjector {
	void inject(MainScreenFragment customfragment);
}
