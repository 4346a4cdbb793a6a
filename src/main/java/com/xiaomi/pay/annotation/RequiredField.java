/*
 * Marks a field that checkRequiredFields rejects when it is null; runtime retention is what lets
 * reflection see the mark.
 */
package com.xiaomi.pay.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequiredField {
}
