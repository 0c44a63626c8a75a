package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;

/**
 * Security provider at /gsc_security_library/SecurityInterface, handed to the real-name submit.
 */
public interface ISecurityService extends IProvider {
}
