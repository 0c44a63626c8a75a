package com.base.router.facade.template;

/**
 * A generated *$$Router$$Autowired class: fills the routed fields of its target.
 */
public interface ISyringe {
    void inject(Object target);
}
