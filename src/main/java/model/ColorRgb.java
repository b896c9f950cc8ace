package model;

/** A colour sent by the server as its red, green and blue parts (0..255). */
public class ColorRgb {

    private final int red;
    private final int green;
    private final int blue;

    public ColorRgb(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
