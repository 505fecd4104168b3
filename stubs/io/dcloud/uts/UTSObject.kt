// Stand-in for io.dcloud.uts.UTSObject of the DCloud uni-app SDK (not served by any registry):
// the base class of the UTS option and result types; they call none of its members.
package io.dcloud.uts

open class UTSObject
