package resources;

/** Language flags. */
public final class LanguageIconResIds {
    public static final int armenian = ru.telvolin.R.drawable.ic_flag_armenian;
    public static final int deutsche = ru.telvolin.R.drawable.ic_flag_deutsche;
    public static final int english = ru.telvolin.R.drawable.ic_flag_english;
    public static final int georgian = ru.telvolin.R.drawable.ic_flag_georgian;
    public static final int kazakh = ru.telvolin.R.drawable.ic_flag_kazakh;
    public static final int kyrgyz = ru.telvolin.R.drawable.ic_flag_kyrgyz;
    public static final int russian = ru.telvolin.R.drawable.ic_flag_russian;
    public static final int tajik = ru.telvolin.R.drawable.ic_flag_tajik;
    public static final int turkish = ru.telvolin.R.drawable.ic_flag_turkish;
    public static final int uzbekistan = ru.telvolin.R.drawable.ic_flag_uzbekistan;
    public static final int arab = ru.telvolin.R.drawable.ic_flag_arab;
}
