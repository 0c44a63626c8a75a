package com.base.router.facade.service;

import com.base.router.facade.template.IProvider;

/**
 * Service that the injectors ask for to turn objects into extras and back; no route provides one.
 */
public interface SerializationService extends IProvider {
}
