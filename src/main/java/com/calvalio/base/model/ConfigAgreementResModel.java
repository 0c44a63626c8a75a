package com.calvalio.base.model;

/**
 * Answer of the agreement config request.
 */
public class ConfigAgreementResModel extends BaseResModel {
}
