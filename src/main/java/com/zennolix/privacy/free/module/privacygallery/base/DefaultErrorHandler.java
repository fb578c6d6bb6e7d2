package com.zennolix.privacy.free.module.privacygallery.base;

public class DefaultErrorHandler implements me.jessyan.rxerrorhandler.b.a.a_2 {
}
