package com.yandex.mapkit.user_location;

import com.yandex.mapkit.map.CameraPosition;

/**
 * Stand-in for Yandex MapKit (not served here): the user-location layer. The stand-in never knows
 * the user's position, so cameraPosition() is null as the real one is before a fix.
 */
public class UserLocationLayer {

    private boolean visible;
    private boolean headingEnabled;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setHeadingEnabled(boolean enabled) {
        this.headingEnabled = enabled;
    }

    public CameraPosition cameraPosition() {
        return null;
    }
}
