package ru.telvolin.f_tools;

import ru.telvolin.R;

public final class ToolsDrawableRes {
    public static final int icAgreement = R.drawable.ic_tool_agreement;
    public static final int icContacts = R.drawable.ic_tool_contacts;
    public static final int icDrivers = R.drawable.ic_tool_drivers;
    public static final int icMaintenance = R.drawable.ic_tool_maintenance;
    public static final int icOrders = R.drawable.ic_tool_orders;
    public static final int icReservation = R.drawable.ic_tool_reservation;
    public static final int icReviews = R.drawable.ic_tool_reviews;
    public static final int icStatistics = R.drawable.ic_tool_statistics;
    public static final int icToolbar = R.drawable.ic_tools_toolbar;
    public static final int icVehicles = R.drawable.ic_tool_vehicles;

    private ToolsDrawableRes() {
    }
}
