package com.soldelor.ask.event;

/**
 * A course was added to or removed from the user's customised courses; the home page reloads
 * that list.
 */
public class HandleCustomCurriculumEvent {
}
