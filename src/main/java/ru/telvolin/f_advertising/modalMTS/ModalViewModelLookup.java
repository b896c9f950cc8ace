/*
 * Returns the modal view model's class name, throwing if it is null.
 */
package ru.telvolin.f_advertising.modalMTS;

import dagger.internal.Preconditions;

public final class ModalViewModelLookup {
    public static String getLookupName(){
        return Preconditions.checkNotNull(ModalViewModelNames.getClassName());
    }
}
