/*
 * Declares the operations on company addresses: inserting and deleting lists of them, clearing
 * rows by company or entirely, reading one company's full address, and counting region and
 * settlement names that match a search text.
 */
package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.Address;

import model.CityCount;

/**
 * Описание: Методы для работы с адресами компаний.
 */
public interface AddressDao {
    void insertAll(List<Address> places);

    void removeAll(List<Address> places);

    int deleteByCompanyId(int companyId);

    List<CityCount> getCityCountsByService(int propertyId, String region);

    void delete();

    String getFullAddress(int companyId);

    List<CityCount> getCityCountsByPartner(int serviceType, String region);
}
