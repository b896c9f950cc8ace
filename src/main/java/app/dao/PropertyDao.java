/*
 * Declares the operations on property names: inserting and deleting lists of them, clearing and
 * counting the table, and reading icons and settings per service type, per company, or for rows
 * flagged visible_main.
 */
package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.SelectProperty;

import model.PartnerProperty;
import model.PropertyIcon;

/**
 * Описание: Методы для работы со свойствами компании.
 */
public interface PropertyDao {
    void insertAll(List<SelectProperty> properties);

    void removeAll(List<SelectProperty> properties);

    List<PropertyIcon> getByService(int serviceId);

    List<PartnerProperty> getPartnerProperties(int companyId);

    void delete();

    List<PropertyIcon> getPropertyIcons();

    List<SelectProperty> getAll();

    int getCount();
}
