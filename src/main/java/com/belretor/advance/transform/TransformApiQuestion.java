/*
 * Maps one API question into a business-model Question, taking its id, text and required flag from
 * the API object.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.questions.QuestionsAnswersApiModel;
import com.belretor.advance.business_model.booking_item.Question;

public class TransformApiQuestion {

    public static Question toQuestions(QuestionsAnswersApiModel apiQuestion) {
        Question question = new Question(apiQuestion.questionID, apiQuestion.question, apiQuestion.required);

        // The API answer becomes the question's hint, with null replaced by an empty string.
        question.hint = apiQuestion.answer == null ? "" : apiQuestion.answer;

        return question;
    }
}
