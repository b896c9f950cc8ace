package com.yandex.mapkit;

/** Stand-in for Yandex MapKit (not served here): a camera move's animation (not drawn). */
public class Animation {

    public enum Type { SMOOTH, LINEAR }

    public final Type type;
    public final float duration;

    public Animation(Type type, float duration) {
        this.type = type;
        this.duration = duration;
    }
}
