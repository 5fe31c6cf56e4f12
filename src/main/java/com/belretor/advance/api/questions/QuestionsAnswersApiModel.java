/*
 * Holds one question with its answer, display order and last-modified time.
 */
package com.belretor.advance.api.questions;

public class QuestionsAnswersApiModel {
  /**
   * Boxed Long, so it can be null, unlike the primitive displayOrder.
   */
  public Long questionID;
  public long displayOrder;
  public String question;
  public String answer;
  public String lastModified;
  public boolean required = false;
}
