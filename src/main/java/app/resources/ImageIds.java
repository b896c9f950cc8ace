package app.resources;

/** The complex modal's drawables: rating stars and the photo placeholder. */
public final class ImageIds {
    public static final int FULL_STAR = ru.telvolin.R.drawable.fill_star;
    public static final int HALF_STAR = ru.telvolin.R.drawable.half_star;
    public static final int EMPTY_STAR = ru.telvolin.R.drawable.unfill_star;
    public static final int PHOTO_PLACEHOLDER = ru.telvolin.R.drawable.empty_photo_icon;
}
