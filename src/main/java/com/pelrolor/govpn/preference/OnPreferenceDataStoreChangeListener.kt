/*
 * Callback that PublicStore runs after each write, with the key written.
 */
package com.pelrolor.govpn.preference

import androidx.preference.PreferenceDataStore

interface OnPreferenceDataStoreChangeListener {
    fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String)
}
