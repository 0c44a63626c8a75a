package com.base.jigsaw.event;

import android.content.Context;

import com.base.jigsaw.parser.TrackData;

import java.util.Map;

/**
 * An action a component's method names (see EventPool); parameters come from the page description.
 */
public abstract class BaseEvent {
    public abstract void call(Context context, Map<String, Object> parameters, TrackData trackData);
}
