package ru.telvolin.f_tools;

public final class ToolsViewModelKey  {

    public static String getKey() {
        // The key is Preconditions.checkNotNull of the name, so renaming the view model changes it.
        return dagger.internal.Preconditions.checkNotNull(ToolsViewModelName.getName());
    }

}
