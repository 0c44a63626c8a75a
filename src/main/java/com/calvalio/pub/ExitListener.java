package com.calvalio.pub;

/**
 * Told when the SDK has closed its screens and the game may exit.
 */
public interface ExitListener {
    void onExit();
}
