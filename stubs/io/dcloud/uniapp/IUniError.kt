// Stand-in for io.dcloud.uniapp.IUniError of the DCloud uni-app SDK (not served by any registry):
// the error type of the uni APIs, with the code that the failure types override.
package io.dcloud.uniapp

interface IUniError {
    val errCode: Number
}
