// Stand-in for io.dcloud.uts.UTSArray of the DCloud uni-app SDK (not served by any registry):
// the UTS array type, a plain list here.
package io.dcloud.uts

open class UTSArray<E> : ArrayList<E>()
