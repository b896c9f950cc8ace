package ru.telvolin.f_advertising.modalMTS;

/**
 * Fully qualified class name of the modal view model.
 */
public final class ModalViewModelNames{
    public static String getClassName(){
        // A plain string, not a class reference, so renaming the view model leaves it stale.
        return "ru.telvolin.f_advertising.modalMTS.ModalViewModel";
    }
}
