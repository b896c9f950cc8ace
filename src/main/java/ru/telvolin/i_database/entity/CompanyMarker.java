package ru.telvolin.i_database.entity;

/**
 * A row of company_marker: a partner marker of one service type, drawn in the colour of its three
 * channels.
 */
public class CompanyMarker {
    public int id;
    public String name;
    public int idTypeService;
    public int colorRed;
    public int colorGreen;
    public int colorBlue;
}
