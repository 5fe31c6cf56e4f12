/*
 * Extends ApiResponse with a list of question-and-answer entries, null until assigned.
 */
package com.belretor.advance.api.questions;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class QuestionsResponse extends ApiResponse {
  public List<QuestionsAnswersApiModel> questionsAnswers;
}
