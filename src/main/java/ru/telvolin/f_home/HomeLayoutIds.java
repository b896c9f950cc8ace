package ru.telvolin.f_home;

/** The home module's data-binding layouts. */
public final class HomeLayoutIds {
    public static final int flexboxForIconServiceLayoutId = R.layout.flexbox_for_icon_service;
    public static final int fragmentMainScreenLayoutId = R.layout.fragment_main_screen;
    public static final int fragmentQrModalLayoutId = R.layout.fragment_qr_modal;
    public static final int itemAdvertisingLayoutId = R.layout.item_advertising;
    public static final int itemAdvertisingDriverLayoutId = R.layout.item_advertising_driver;
    public static final int itemInformationLayoutId = R.layout.item_information;
    public static final int itemLoyaltyLayoutId = R.layout.item_loyalty;
    public static final int itemServiceLayoutId = R.layout.item_service;
    public static final int linerForIconInformationLayoutId = R.layout.liner_for_icon_information;
}
