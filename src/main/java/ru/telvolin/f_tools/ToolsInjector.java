/*
 * ToolsBaseFragment casts its generated component to this to inject ToolsScreenFragment.
 */
package ru.telvolin.f_tools;

public interface ToolsInjector {

    void injectFragment(ToolsScreenFragment fragment);

}
