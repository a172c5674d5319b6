/*
 * Returns a new list with only the remotes whose type does not contain the given substring, in
 * their original order, and leaves the input list unchanged.
 */
package app.remote.filter

import com.welvazo.generalremotelib.remotes.RemoteObj

object RemoteObjFilter {
    fun filterOutByType(lst : ArrayList<RemoteObj>, stringToFilter : String) : ArrayList<RemoteObj> {
        var arr : MutableList<RemoteObj> = mutableListOf()

        for (remote in lst) {
            if (!remote.type.contains(stringToFilter)) {
                arr.add(remote)
            }
        }
        return ArrayList(arr)
    }
}
