/*
 * Wraps one answer with the display flags the adapter checks, in the order correct, incorrect,
 * then submitting.
 */
package app.geocaching.questions;

import eu.oblalix.skanzen.api.entities.geocaching.GeocachingAnswer;

public class AnswerItem {

    public GeocachingAnswer answer;
    public boolean incorrect;
    public boolean correct;
    public boolean submitting;

    public AnswerItem(GeocachingAnswer answer) {
        this.answer = answer;
    }
}
