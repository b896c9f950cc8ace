package ru.telvolin.f_contacts;

import ru.telvolin.R;

public final class ContactsIds {
    public static final int TITLE = R.id.title_view;
    public static final int SUBTITLE = R.id.subtitle_view;
    public static final int APP_BAR = R.id.app_bar;
    public static final int TOOLBAR = R.id.toolbar;
    public static final int RECYCLER_VIEW = R.id.recycler_view;

    private ContactsIds() {
    }
}
