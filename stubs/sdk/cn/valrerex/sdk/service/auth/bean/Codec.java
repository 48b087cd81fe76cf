// Stand-in for the ValreRex video authorization SDK's Codec: the codec asked for in serviceAuth.
package cn.valrerex.sdk.service.auth.bean;

public enum Codec {
    normal
}
