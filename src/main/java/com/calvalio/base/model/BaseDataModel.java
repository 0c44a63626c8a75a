package com.calvalio.base.model;

/**
 * Answer whose payload sits under "data".
 */
public class BaseDataModel<T> extends BaseResModel {
    public T data;
}
