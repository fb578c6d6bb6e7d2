/*
 * Empty EventBus marker, posted after intercept records are saved or reflagged.
 */
package com.zennolix.privacy.free.module.intercept.event;

public class RecordChangedEvent {
}
