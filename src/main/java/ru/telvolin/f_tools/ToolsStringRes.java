package ru.telvolin.f_tools;

import ru.telvolin.R;

public final class ToolsStringRes {
    public static final int toolAgreement = R.string.tool_agreement;
    public static final int toolArchive = R.string.tool_archive;
    public static final int toolContacts = R.string.tool_contacts;
    public static final int toolDrivers = R.string.tool_drivers;
    public static final int toolMaintenance = R.string.tool_maintenance;
    public static final int toolOrders = R.string.tool_orders;
    public static final int toolReservation = R.string.tool_reservation;
    public static final int toolReviews = R.string.tool_reviews;
    public static final int toolShifts = R.string.tool_shifts;
    public static final int toolStatistics = R.string.tool_statistics;
    public static final int toolVehicles = R.string.tool_vehicles;

    private ToolsStringRes() {
    }
}
