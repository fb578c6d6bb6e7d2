/*
 * Empty class declaring no fields or methods.
 */
package com.zennolix.privacy.free.module.privacygallery.base;

public class Placeholder {
}
