/*
 * Fieldless event; its type alone carries the signal to receivers.
 */
package com.zennolix.privacy.free.bean.event;

public class ClickDisturbEvent {
}
