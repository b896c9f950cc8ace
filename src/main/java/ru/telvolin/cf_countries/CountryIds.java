package ru.telvolin.cf_countries;

/** View ids of the country picker. */
public final class CountryIds {
    public static final int appBar = ru.telvolin.R.id.app_bar;
    public static final int toolbar = ru.telvolin.R.id.toolbar;
    public static final int searchLayout = ru.telvolin.R.id.search_layout;
    public static final int searchInput = ru.telvolin.R.id.search_input;
    public static final int countryList = ru.telvolin.R.id.country_list;
    public static final int iconView = ru.telvolin.R.id.icon_view;
    public static final int titleView = ru.telvolin.R.id.title_view;
    public static final int subtitleView = ru.telvolin.R.id.subtitle_view;
}
