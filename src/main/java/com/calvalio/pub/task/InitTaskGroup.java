package com.calvalio.pub.task;

import plugin.cache.TaskGroup;

/**
 * The tasks that run before init goes on when cobbler priority is on.
 */
public class InitTaskGroup extends TaskGroup {
}
