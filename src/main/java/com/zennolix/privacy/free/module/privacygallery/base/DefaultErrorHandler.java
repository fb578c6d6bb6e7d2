/*
 * Error listener given to BasePresenter's RxErrorHandler; it declares no members of its own.
 */
package com.zennolix.privacy.free.module.privacygallery.base;

public class DefaultErrorHandler implements me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener {
}
