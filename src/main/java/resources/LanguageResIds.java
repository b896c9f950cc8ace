package resources;

/** Language names, and the flag of the default country. */
public final class LanguageResIds {
    public static final int armenian = ru.telvolin.R.string.language_armenian;
    public static final int deutsche = ru.telvolin.R.string.language_deutsche;
    public static final int english = ru.telvolin.R.string.language_english;
    public static final int georgian = ru.telvolin.R.string.language_georgian;
    public static final int kazakh = ru.telvolin.R.string.language_kazakh;
    public static final int kyrgyz = ru.telvolin.R.string.language_kyrgyz;
    public static final int russian = ru.telvolin.R.string.language_russian;
    public static final int tajik = ru.telvolin.R.string.language_tajik;
    public static final int turkish = ru.telvolin.R.string.language_turkish;
    public static final int uzbekistan = ru.telvolin.R.string.language_uzbekistan;
    public static final int arab = ru.telvolin.R.string.language_arab;
    public static final int defaultCountry = ru.telvolin.R.drawable.ic_country_default;
}
