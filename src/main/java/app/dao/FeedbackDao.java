/*
 * Contract for the feedback store. It covers bulk and single upserts, deletion by entity, by
 * company or of the whole table, a rate update, paged reads of replies, company entries and user
 * entries, and lookups of a company's rating and one entry's details.
 */
package app.dao;

import java.util.List;

import model.CompanyFeedbackEntry;
import model.CompanyRating;
import model.FeedbackDetail;
import model.FeedbackItem;
import model.FeedbackReply;
import ru.telvolin.i_database.entity.Feedback;

public interface FeedbackDao {
  void insert(List<Feedback> feedback);

  void deleteAll(List<Feedback> feedback);

  int deleteByCompanyId(int id);

  List<FeedbackReply> getReplies(int main_id, int offset);

  void delete();

  int getCompanyId(int feedback_id);

  void insertOne(Feedback feedback);

  void updateRate(int rate, int id);

  List<CompanyFeedbackEntry> getCompanyFeedback(int company_id, int offset);

  CompanyRating getCompanyRating(int company_id);

  FeedbackDetail getFeedbackDetails(int id);

  List<FeedbackItem> getUserFeedback(int user_id, int offset);
}
