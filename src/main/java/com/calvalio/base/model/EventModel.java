package com.calvalio.base.model;

import java.io.Serializable;

/**
 * Anti-addiction event from the heartbeat: action 2 stops the game; view is the text shown.
 */
public class EventModel implements Serializable {
    public int action;
    public String view;
    public int touristMark;
}
