package com.pelrolor.govpn.utils

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Keeps one live instance per activity class: a second one finishes itself.
 */
class SingleInstanceActivity private constructor(private val activity: ComponentActivity) : LifecycleEventObserver {
    companion object {
        private val active = HashSet<Class<*>>()

        /**
         * Null, after finishing the activity, while another instance of its class is alive;
         * otherwise a registration that ends when the activity is destroyed.
         */
        fun register(activity: ComponentActivity): SingleInstanceActivity? = synchronized(active) {
            if (active.add(activity.javaClass)) SingleInstanceActivity(activity).also { activity.lifecycle.addObserver(it) } else {
                activity.finish()
                null
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) synchronized(active) { active.remove(activity.javaClass) }
    }
}
