/*
 * Presenter lifecycle contract: destroy is called when the owning view is torn down.
 */
package com.zennolix.privacy.free.module.privacygallery.base;

public interface Presenter {
    void destroy();
}
