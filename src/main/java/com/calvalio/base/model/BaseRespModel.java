package com.calvalio.base.model;

import copy.google.json.JsonElement;

/**
 * Answer whose payload is read as a JSON tree.
 */
public class BaseRespModel {
    public String code;
    public String message;
    public JsonElement data;
}
