package com.calvalio.base.model;

import com.google.gson.JsonElement;

/**
 * Answer whose payload is read as a JSON tree.
 */
public class BaseRespModel {
    public String code;
    public String message;
    public JsonElement data;
}
