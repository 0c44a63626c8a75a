package com.calvalio.base.model;

public class UpDataModel {
}
