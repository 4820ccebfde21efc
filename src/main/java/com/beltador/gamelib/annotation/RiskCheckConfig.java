package com.beltador.gamelib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the server APIs, or single calls, that SdkInterceptor's captcha check leaves alone: the
 * risk and captcha calls themselves and those no user types in (config, tlogs, guest login, youth).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface RiskCheckConfig {
}
