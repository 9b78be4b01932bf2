package com.soldelor.ask.event;

/**
 * A follow-up list was expanded; the question details screen scrolls down to show it.
 */
public class SmoothScrollEvent {
}
