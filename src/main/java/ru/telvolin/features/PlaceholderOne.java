/*
 * Empty final class in this package, declaring no members at all.
 */
package ru.telvolin.features;

public final class PlaceholderOne {}
