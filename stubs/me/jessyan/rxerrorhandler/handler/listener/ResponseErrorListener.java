// Stand-in for RxErrorHandler's ResponseErrorListener (me.jessyan:rxerrorhandler, which Maven
// Central does not serve). The project's DefaultErrorHandler implements it without methods, so the
// stand-in declares none.
package me.jessyan.rxerrorhandler.handler.listener;

public interface ResponseErrorListener {
}
