/*
 * Orders elements by ascending Profile speed, casting each argument to Profile.
 */
package com.pelrolor.govpn

import com.pelrolor.govpn.database.Profile

class ProfileSpeedComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Profile).speed, (o2 as Profile).speed)
    }
}
