package ru.telvolin.f_loyalty;

/** The loyalty screen's layouts, under the names the adapters use. */
public final class LoyaltyViewIds {
    public static final int advertising = R.layout.item_advertising_driver;
    public static final int advertisingPlaceholder = R.layout.loyalty_advertising_placeholder;
    public static final int amount = R.layout.item_history;
    public static final int cashbackIcons = R.layout.item_cashback_icons;
    public static final int cashbackIconItem = R.layout.item_cashback;
    public static final int stockPager = R.layout.item_stock;
    public static final int stockIconItem = R.layout.item_stock_icon;
}
