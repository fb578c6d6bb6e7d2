/*
 * Empty EventBus marker, posted after intercept-list flags are changed.
 */
package com.zennolix.privacy.free.module.intercept.event;

public class InterceptListChangedEvent {
}
