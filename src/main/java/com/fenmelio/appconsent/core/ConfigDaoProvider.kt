/*
 * Gives a ConfigurationDao on demand by asking CoreInjector, passing the context held by
 * AppConsentCommon; each invoke repeats that injector call.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.dao.ConfigurationDao
import com.fenmelio.appconsent.core.di.CoreInjector

internal class ConfigDaoProvider(
    private val coreInjector: CoreInjector,
    private val common: AppConsentCommon
) : () -> ConfigurationDao {
    override fun invoke(): ConfigurationDao {
        return coreInjector.provideConfigDao(common.context)
    }
}
