package resources;

/** Car number type pictures. */
public final class CarNumberIcons {
    public static final int russia = ru.telvolin.R.drawable.ic_car_number_russia;
    public static final int other = ru.telvolin.R.drawable.ic_car_number_other;
}
