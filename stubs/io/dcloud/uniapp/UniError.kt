// Stand-in for io.dcloud.uniapp.UniError of the DCloud uni-app SDK (not served by any registry):
// an error with a subject, a code and a message, which the failure types set in their constructors.
package io.dcloud.uniapp

open class UniError : IUniError {
    open var errSubject: String = ""
    override var errCode: Number = 0
    open var errMsg: String = ""
}
