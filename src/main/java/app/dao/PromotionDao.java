/*
 * Declares batch insert, per-company deletion and a full clear of promotions.
 */
package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.Promotion;

public interface PromotionDao {
    void insertAll(List<Promotion> Promotions);

    int deleteByCompany(int companyId);

    void delete();
}
