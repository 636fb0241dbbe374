/*
 * Each call builds a new ConfigurationDao or ConfigurationProvider for the given context, with no
 * caching.
 */
package com.fenmelio.appconsent.core.di

import android.content.Context
import com.fenmelio.appconsent.core.dao.ConfigurationDao
import com.fenmelio.appconsent.core.provider.ConfigurationProvider

object CoreInjector {
    fun provideConfigDao(context: Context) = ConfigurationDao(context)

    fun provideConfigurationProvider(context: Context) = ConfigurationProvider(context)
}
