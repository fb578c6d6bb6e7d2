/*
 * Empty EventBus marker, posted after a custom-sound number is stored.
 */
package com.zennolix.privacy.free.module.intercept.event;

public class CustomSoundChangedEvent {
}
