// Stand-in for the ValreRex video authorization SDK's ResultCode: callers compare a result code string
// with SUCCESS.name().
package cn.valrerex.sdk.common.constants;

public enum ResultCode {
    SUCCESS,
    /** The authorization service can't be reached (always the case for this stand-in). */
    SERVICE_UNAVAILABLE
}
