package com.calvalio.base.interfaces;

/**
 * A module that Provider.init starts along with the application.
 */
public interface IApplication {
    void onCreate();
}
