/*
 * Carries user-entered state from a previous list onto a freshly loaded list whose items share a
 * key. Each method indexes the old list in a HashMap, then walks the new list, copying values onto
 * matches; the new list is changed in place and returned, and old items with no match are dropped.
 * A null list throws NullPointerException from the for-each loop.
 */
package com.belretor.advance.feature.create_booking_item;

import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.AddonOption;
import com.belretor.advance.business_model.booking_item.Person;
import com.belretor.advance.business_model.booking_item.Question;
import com.belretor.advance.business_model.product.Unit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Добавляет значения из <code>old..</code> к <code>new..</code> объектам,
 * если коды равны.
 */
public class MergeExisted {

    /**
     * Matches on participantIndex. If two old persons share an index, the later one wins. Example:
     * old index 2 has number 5, so new index 2 gets number 5 and new index 3 keeps its own.
     */
    public static List<Person> persons(List<Person> oldPersons,
                                       List<Person> newPersons) {
        HashMap<Integer, Person> oldPersonsToIndex = new HashMap<>();
        for (Person oldPerson : oldPersons) {
            oldPersonsToIndex.put(oldPerson.participantIndex, oldPerson);
        }

        for (Person newPerson : newPersons) {
            Person oldPerson = oldPersonsToIndex.get(newPerson.participantIndex);
            if (oldPerson != null) {
                newPerson.number = oldPerson.number;
            }
        }
        return newPersons;
    }

    public static List<Addon> addons(List<Addon> oldAddons,
                                     List<Addon> newAddons) {
        HashMap<Long, Addon> oldAddonsToId = new HashMap<>();
        for (Addon oldAddon : oldAddons) {
            oldAddonsToId.put(oldAddon.addonId, oldAddon);
        }

        for (Addon newAddon : newAddons) {
            Addon oldAddon = oldAddonsToId.get(newAddon.addonId);
            // Only a selection is carried over; an old addon with no selected option leaves the
            // new one unchanged.
            if (oldAddon != null && oldAddon.selectedOption != null) {
                long selectedOptionId = oldAddon.selectedOption.optionId;
                // The option found is taken from the new addon's list, not the old one; if that
                // option id is no longer offered, the new addon's selection stays as it was.
                for (AddonOption option : newAddon.options) {
                    if (option.optionId == selectedOptionId) {
                        newAddon.selectedOption = option;
                        break;
                    }
                }
            }
        }
        return newAddons;
    }

    /**
     * Matches on the question text, so a reworded question loses its answer. HashMap accepts a
     * null key, so questions with null text match each other.
     */
    public static List<Question> questions(List<Question> oldQuestions,
                                           List<Question> newQuestions) {
        Map<String, Question> oldQuestionsToText = new HashMap<>();
        for (Question oldQuestion : oldQuestions) {
            oldQuestionsToText.put(oldQuestion.questionsText, oldQuestion);
        }

        for (Question newQuestion : newQuestions) {
            Question oldQuestion =
                    oldQuestionsToText.get(newQuestion.questionsText);
            if (oldQuestion != null) {
                newQuestion.answerText = oldQuestion.answerText;
            }
        }
        return newQuestions;
    }

    /**
     * Copies only the selection flag, keyed by unitId.
     */
    public static List<Unit> units(List<Unit> oldUnits,
                                   List<Unit> newUnits) {
        Map<Long, Unit> oldUnitsToId = new HashMap<>();
        for (Unit oldUnit : oldUnits) {
            oldUnitsToId.put(oldUnit.unitId, oldUnit);
        }

        for (Unit newUnit : newUnits) {
            Unit oldUnit =
                    oldUnitsToId.get(newUnit.unitId);
            if (oldUnit != null) {
                newUnit.isSelected = oldUnit.isSelected;
            }
        }
        return newUnits;
    }

}
