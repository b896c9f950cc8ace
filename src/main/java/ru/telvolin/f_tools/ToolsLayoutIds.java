/*
 * Index 1 for fragment_tools_screen, used by DataBinderMapperImpl in layoutIds and in its switch.
 */
package ru.telvolin.f_tools;

public class ToolsLayoutIds {

  public final static int fragmentToolsScreenLayout = 1;

}
