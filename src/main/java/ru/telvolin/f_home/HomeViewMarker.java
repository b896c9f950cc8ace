/*
 * Declares an empty final class that has no members.
 */
package ru.telvolin.f_home;

public final class HomeViewMarker {
}
