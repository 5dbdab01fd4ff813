package com.pelrolor.govpn

import com.pelrolor.govpn.database.Profile

class ProfileSpeedComparator2<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        // Casts both elements to Profile and orders them by ascending speed, the same as
        // ProfileSpeedComparator1.
        return compareValues((o1 as Profile).speed, (o2 as Profile).speed)
    }
}
