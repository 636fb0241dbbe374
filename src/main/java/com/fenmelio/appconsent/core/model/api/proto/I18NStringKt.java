/*
 * Converts an I18NString into an I18NStringCore by passing its getValues() result to the
 * constructor.
 */
package com.fenmelio.appconsent.core.model.api.proto;

import com.fenmelio.appconsent.core.model.I18NStringCore;

import kotlin.jvm.internal.Intrinsics;

public final class I18NStringKt {
    public static final I18NStringCore toCoreModel(I18NString i18nString) {
        // A null argument throws here, before any conversion.
        Intrinsics.checkNotNullParameter(i18nString, "<this>");
        return new I18NStringCore(i18nString.getValues());
    }
}
