/*
 * Resource ids used as layoutIds keys; they map to binding indexes 1 and 2.
 */
package ru.telvolin.f_tools;

public final class ToolsLayoutRes {
  public final static int fragmentToolsScreenLayout = 2131493006;
  public final static int itemToolLayout = 2131493057;
}
