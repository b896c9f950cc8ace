package app.res;

/** The view id of the sheet inside material's BottomSheetDialog, under the names its callers use. */
public final class BottomSheetIds {
    public static final int bottom_sheet = app.R.id.design_bottom_sheet;
    public static final int bottomSheet = bottom_sheet;
    public static final int BOTTOM_SHEET = bottom_sheet;
}
